/*
 * Lets the user type a bus line and returns the chosen text to the calling screen as an activity
 * result. Every edit clears the backing list and rebuilds the list view from the current text, so
 * the list shows at most one row, the typed text itself. The list is hidden when the box is empty.
 * Tapping that row returns it under the "lineNumber" extra with result code ONE, then hides the
 * keyboard and closes the screen. The inner adapter draws each string into a row layout that holds
 * a text view and an icon.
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
import com.cyvonia.app.qingdaopublicouting.utils.L;

import java.util.ArrayList;
import java.util.List;

public class RealTimeBusSearchLineActivity extends BaseActivity {
	
	private Button btnBack;
	private ListView lv_real_time_bus_search;
	private EditText et_real_time_bus_search_line;
	private String et_str;
	private List<String> list = new ArrayList<String>();
	private SearchLineAdapter adapter;
	private static String search_line;
	/**
	 * This is the result code given to setResult when a row is picked; the caller reads the line
	 * from the "lineNumber" extra.
	 */
	public static final int ONE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_line);
		setCustomTitle("线路搜索");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setBtnLeftImage(btn_actionbar_back, R.drawable.icon_close_activity);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			search_line = intent.getStringExtra("flag");
		}
		
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		lv_real_time_bus_search = (ListView) getView(R.id.lv_real_time_bus_search);
		et_real_time_bus_search_line = (EditText) getView(R.id.et_real_time_bus_search_line);
		
		et_real_time_bus_search_line.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing first stops the list from collecting earlier keystrokes: typing "1" and
				// then "12" leaves only "12". The adapter is dropped here as well, so on this path
				// onNetRequest always builds a new adapter instead of notifying the old one.
				clearListAndAdapter();
				onNetRequest();
			}
		});
		
		lv_real_time_bus_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list object the adapter was built on, so the tapped
				// row's text is read straight from it.
				String str = list.get(position);
				Intent i = new Intent();
				i.putExtra("lineNumber", str);
				setResult(ONE, i);
				closeInput();
				finish();
				// Every way out of this screen (row tap, action-bar close, back button) runs this
				// after finishing, so all exits behave the same.
				openOrCloseActivityBottom();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivityBottom();
	}

	/**
	 * This only nulls the field; the ListView keeps the adapter it was last given until
	 * onNetRequest sets a new one or hides the view. The list is cleared rather than replaced, so
	 * an adapter still attached sees it as empty.
	 */
	private void clearListAndAdapter() {
		if (adapter != null) {
			adapter = null;
		}
		if (list != null) {
			list.clear();
		}
	}
	
	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if (resId == R.id.btn_actionbar_back) {
			closeInput();
			finish();
			openOrCloseActivityBottom();
		}
	}

	@Override
	protected void onNetRequest() {
		et_str = etString(et_real_time_bus_search_line);
		// Empty text hides the list instead of showing an empty row. Otherwise the typed text
		// becomes the list's only entry.
		if (et_str.equals("")) {
			clearListAndAdapter(adapter, list);
			lv_real_time_bus_search.setVisibility(View.GONE);
		} else {
			list.add(et_str);
			lv_real_time_bus_search.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new SearchLineAdapter(list, getApplicationContext());
				lv_real_time_bus_search.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		clearListAndAdapter();
		super.onDestroy();
	}

	class SearchLineAdapter extends BaseAdapter {

		private List<String> list;
		LayoutInflater inflater;
		private Context context;
		public SearchLineAdapter(List<String> list, Context context) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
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
			return position;
		}
		
		/**
		 * Reuses convertView and its ViewHolder tag when the ListView supplies one, so
		 * findViewById runs only for newly inflated rows. An exception while setting the text is
		 * logged, and the row is returned as it is.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder viewholder = null;
			if (convertView == null) {
				viewholder = new ViewHolder();
				view = inflater.inflate(R.layout.adapter_real_time_bus_search, null);
				viewholder.tv_place = (TextView) view.findViewById(R.id.tv_place);
				viewholder.real_time_bus_search_icon = (ImageView) view.findViewById(R.id.real_time_bus_search_icon);
				view.setTag(viewholder);
			} else {
				view = convertView;
				viewholder = (ViewHolder) view.getTag();
			}
			try {
				viewholder.tv_place.setText(list.get(position));
				
			} catch (Exception e) {
				L.i(TAG, "错误信息:" + e);
			}
			return view;
		}

		class ViewHolder {
			private TextView tv_place;
			private ImageView real_time_bus_search_icon;
		
		}
	}
}
