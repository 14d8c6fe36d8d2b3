/*
 * A search screen that shows a list of suggestion strings and returns the one tapped to the screen
 * that opened it. The list starts from getTouTiao(). Typing replaces it with a single row holding
 * the trimmed text, and clearing the box restores getTouTiao(). Tapping a row sets result code 1
 * with the item in extra "newsType" and closes the screen. The "flag" extra from the launching
 * intent decides, inside the adapter, whether rows show the location icon.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;

import java.util.ArrayList;
import java.util.List;

public class InformationNewsSearchActivity extends BaseActivity {

	private Button btnBack;
	private EditText et_information_news;
	private String et_str;
	private List<String> list = new ArrayList<>();
	private ListView lv_information_news;
	private InformationNewsAdapter adapter;
	/**
	 * Static, so it is shared by every instance. The inner adapter reads it while binding rows.
	 */
	private static String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_news_search);
		setCustomTitle("搜索");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		// The back button shows a close icon here, because this screen opens and closes with the
		// bottom transition.
		btn_actionbar_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_close_activity, 0, 0, 0);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		if(intent!=null){
			flag = intent.getStringExtra("flag");
		}
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);

		lv_information_news = (ListView) getView(R.id.lv_information_news);
		lv_information_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every change to list also rebuilds or notifies the adapter, so position indexes
				// the rows currently on screen.
				String item = list.get(position);//得到listview中的item项。
				Intent intent = new Intent();
				intent.putExtra("newsType", item);
				// Result code 1 with the extra "newsType" carries the chosen string back.
				setResult(1, intent);
				// The keyboard is hidden before finishing so it doesn't stay open over the screen
				// below.
				closeInput();
				finish();
				openOrCloseActivityBottom();
			}
		});

		et_information_news = (EditText) getView(R.id.et_information_news);
		et_information_news.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text that is only whitespace counts as empty and brings back the default list.
				if(!et_information_news.getText().toString().trim().equals("")){
					list.clear();
					list.add( et_information_news.getText().toString().trim());
					// A new adapter is set on every edit instead of notifying the old one.
					adapter = new InformationNewsAdapter(list, getApplicationContext());
					lv_information_news.setAdapter(adapter);
				}else{
					list.clear();
					list = getTouTiao();
					adapter = new InformationNewsAdapter(list, getApplicationContext());
					lv_information_news.setAdapter(adapter);
				}
			}
		});

		refreshAdapter();
	}

	/**
	 * 设置或刷新listView的adapter
	 */
	private void refreshAdapter() {
		// On the first call from initView the adapter is null, so an adapter is built on the fresh
		// list and attached.
		list = getTouTiao();
		if (adapter == null) {
			adapter = new InformationNewsAdapter(list,getApplicationContext());
			lv_information_news.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivityBottom();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			closeInput();
			finish();
			openOrCloseActivityBottom();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNetRequest() {
		et_str = etString(et_information_news);
		// Empty input adds nothing. Otherwise the text is appended as one more row.
		if (et_str == null||et_str.equals("")) {
		}else{
			list.add(et_str);
			if (adapter == null) {
				adapter = new InformationNewsSearchActivity.InformationNewsAdapter(list,
						getApplicationContext());
				lv_information_news.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Keeps the list reference it was given, so adding to that same list and calling
	 * notifyDataSetChanged shows the new rows.
	 */
	class InformationNewsAdapter extends BaseAdapter {
		private List<String> list;
		private Context context;
		LayoutInflater inflater;

		public InformationNewsAdapter(List<String> list, Context context) {
			super();
			this.list = list;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates the row only when no view is recycled and caches its child views in the
			// tag, so later binds skip findViewById.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_infromation_news, null);

				holder.tv_information_news = (TextView) convertView.findViewById(R.id.tv_information_news);
				holder.image_information_news = (ImageView) convertView.findViewById(R.id.image_information_news);

				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Any exception while binding is swallowed. For example, a null flag (no extra sent)
			// makes equals throw, and the row keeps its text but not the icon.
			try {
				holder.tv_information_news.setText(list.get(position));
				if(flag.equals("news")){
					holder.image_information_news.setImageResource(R.drawable.location_place);
				}
			} catch (Exception e) {
			}
			return convertView;
		}

		class ViewHolder{
			private ImageView image_information_news;
			private TextView tv_information_news;
		}

	}

}
