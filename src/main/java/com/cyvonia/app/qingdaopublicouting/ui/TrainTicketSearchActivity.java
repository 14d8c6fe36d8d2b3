/*
 * Lets the user pick a departure or arrival city by typing, using the trianName extra to decide
 * which. Each text change clears the result list and refilters the city string array by substring.
 * The matches, or the typed text itself when nothing matches, are shown in a ListView. A tapped
 * row goes to forResult with key start_name and 1, or end_name and 2. flag must be read in
 * setIntentTitleName before initView runs, because the hint, the item click and the row icons all
 * branch on it.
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

/**
 * 火车票城市搜索
 */
public class TrainTicketSearchActivity extends BaseActivity{

	/**
	 * Chosen from flag: start gives the departure label, end gives the arrival label.
	 */
	private static String title_name; 							// 出发城市/ 到达城市
	/**
	 * Read from the trianName extra; every branch in this class compares it with start or end.
	 */
	private static String flag; 								// 标识: start / end
	
	private EditText et_train_search; 							// 城市输入框
	/**
	 * Text read by onNetRequest on each change; it also becomes the only row when no city matches.
	 */
	private String et_str; 										// EditText 里面输入展示的数据
	private String[] citys; 									// 城市
	/**
	 * The adapter shares this list by reference, so filling it and calling notifyDataSetChanged
	 * updates the rows.
	 */
	private List<String> list = new ArrayList<String>(); 	// 搜索结果
	private Button btnBack; 									// back按钮
	private ListView lv_train_search; 							// 搜索结果列表
	/**
	 * Created on the first non-empty search and reused afterwards.
	 */
	private SearchLineAdapter adapter; 							// adapter
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_search);
		
		// 获得上个Activity传回来的值 设置TitleName
		setIntentTitleName();
	
		// 设置自定义 ActionBar 的 TitleName
		setCustomTitle(title_name);
		// 关闭右边按钮
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
	
		// Swaps the inherited back button's left drawable for a close icon.
		btn_actionbar_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_close_activity, 0, 0, 0);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		// 初始化控件
		initView();

	}
	
	
	@Override
	protected void initView() {
		
		
		// 读取city
		citys = getResources().getStringArray(R.array.city);
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		lv_train_search = (ListView) getView(R.id.lv_train_search);
		et_train_search = (EditText) getView(R.id.et_train_search);
		et_train_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// onNetRequest only appends to list, so the list is reset first; otherwise results
				// from earlier keystrokes would pile up.
				clearListAndAdapter(adapter, list);
				onNetRequest();
			
			}
		});
		
		// 点击ListView Item
		lv_train_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes list directly, because the adapter shows that same list.
				if(flag.equals("start")){
					forResult(list, 1, position, "start_name", TrainTicketSearchActivity.this);
				} else if(flag.equals("end")){
					forResult(list, 2, position, "end_name", TrainTicketSearchActivity.this);
				}
			}
		});
		
		
		// Safe to branch on flag here because onCreate sets it before calling initView.
		setEditTextHint();
	}

	/**
	 * 设置EditText hint 信息
	 */
	private void setEditTextHint() {
		if(flag.equals("start")){
			et_train_search.setHint("输入出发城市");
		} else if(flag.equals("end")){
			et_train_search.setHint("输入到达城市");
		}
	}

	

	private void setIntentTitleName() {
		Intent intent = getIntent();
		if(intent!=null){
			// If there is no intent, flag keeps whatever value the static field already held.
			flag = intent.getStringExtra("trianName");
		}
		
		if(flag.equals("start")){
			title_name = "出发城市";
		} else if(flag.equals("end")){
			title_name = "到达城市";
		}
	}
	
	/**
	 * 系统返回按钮
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies the bottom close transition after the superclass has handled back.
		openOrCloseActivityBottom();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_actionbar_back){
			// Hides the keyboard before finishing, then uses the same transition as the system
			// back key.
			closeInput();
			finish();
			openOrCloseActivityBottom();
		}
	}
	
	
	@Override
	protected void onNetRequest() {
		et_str = etString(et_train_search);	
		
		// Empty input hides the list entirely instead of showing a fallback row.
		if(et_str.equals("")){
			clearListAndAdapter(adapter, list);
			lv_train_search.setVisibility(View.GONE);
			return;
		} 
		
		// 条件查询 获得对应城市
		for (int i = 0, length = citys.length; i < length; i++) {
			if(citys[i].contains(et_str)){
				list.add(citys[i]);
			}
		}
		
		lv_train_search.setVisibility(View.VISIBLE);
		
		
		// 没有匹配的城市时显示输入内容
		if(list.size() <= 0) {
			// Lets the user still pick exactly what they typed, such as a city that is not in the
			// array.
			list.add(et_str);
		}
		
		if(adapter == null){
			adapter = new SearchLineAdapter(list, getApplicationContext());
			lv_train_search.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
		
	}
	
	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() {
		clearListAndAdapter(adapter, list);
		super.onDestroy();
	}


	/**
	 * Renders each string in the shared list as a row with a start or end location icon.
	 */
	class SearchLineAdapter extends BaseAdapter {

		LayoutInflater inflater;
		private List<String> list;
		private Context context;


		public SearchLineAdapter(List<String> list, Context context) {
			super();
			// Stores the activity's list reference, so changes made in onNetRequest show up here.
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(this.context);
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			// Inflates a row only when no recycled view is given, and caches its child views in
			// the tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_train_search, null);
				holder.tv_train = (TextView) convertView.findViewById(R.id.tv_train);
				holder.train_search_icon = (ImageView) convertView.findViewById(R.id.train_search_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			try {
				holder.tv_train.setText(list.get(position));
				// The icon follows flag, matching the direction being picked.
				if(flag.equals("end")){
					holder.train_search_icon.setImageResource(R.drawable.location_end);
				} else if (flag.equals("start")){
					holder.train_search_icon.setImageResource(R.drawable.location_start);
				}
			} catch (Exception e) {
			}
			
			
			return convertView;
		}

		class ViewHolder{
			private TextView tv_train;
			private ImageView train_search_icon;
		}
		
	}



	

}
