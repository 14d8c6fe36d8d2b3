/*
 * Picker screen for a departure city, an arrival city or an airline, chosen by the "flag" extra.
 * setIntentTitleName must store that extra in a static field before initView runs, because the
 * hint, row icons and click handling all branch on it. In city modes the whole city array is
 * listed at first, and each edit clears the list and refills it by substring match. The airline
 * mode takes its rows from getAirCompany and keeps the field non-focusable. A tapped row goes to
 * forResult with the list, a result code of 1, 2 or 3, and the flag.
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

/**
 * 
 *航空公司，出发城市，到达城市
 *
 */
public class AirSearchActivity extends BaseActivity{
	
	private EditText et_air_search;
	private ListView lv_air_search;
	
	private Button btnBack;
	
	private String et_str;
	
	/**
	 * Static, so the nested adapter reads the same value, and it persists across instances until
	 * the next launch overwrites it.
	 */
	private static String flag;
    
	private static String title_name;
	private List<String> list = new ArrayList<String>();;
	private AirSearchAdapter adapter;
	private String[] citys;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_search);
		
		// Must run before initView, which reads flag and the title chosen here.
		setIntentTitleName();
		setCustomTitle(title_name);
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setBtnLeftImage(btn_actionbar_back, R.drawable.icon_close_activity);
		
		setCustomButtonText( getResources().getString(R.string.main_page), "");
		initView();
	}



	/**
	 * 设置标头,并获取当前flag
	 */
	private void setIntentTitleName() {
		Intent intent = getIntent();
		if(intent != null){
			flag = intent.getStringExtra("flag");
		}
		
		if(flag.equals("start")){
			title_name = "出发城市";
			citys = getResources().getStringArray(R.array.city);
		}else if(flag.equals("end")){
			title_name = "到达城市";
			citys = getResources().getStringArray(R.array.city);
		}else if(flag.equals("company")){
			title_name = "航空公司";
		}
	}
	
	
	@Override
	protected void initView() {
		// Loaded whatever the flag is, so onNetRequest always has an array to filter, even in
		// airline mode.
		citys = getResources().getStringArray(R.array.city);
		
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		
		lv_air_search = (ListView) getView(R.id.lv_air_search);
		lv_air_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1,
					int position, long arg3) {
				// The result code encodes which field was picked: start→1, end→2, company→3.
				// AirTransportActivity.onActivityResult switches on these codes.
				if(flag.equals("start")){
					forResult(list, 1, position, "start", AirSearchActivity.this);
				}else if(flag.equals("end")){
					forResult(list, 2, position, "end", AirSearchActivity.this);
				}else if(flag.equals("company")){
					forResult(list, 3, position, "company", AirSearchActivity.this);
				}
			}
		});
		
		et_air_search = (EditText) getView(R.id.et_air_search);
		et_air_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// Clearing before refiltering keeps only the matches for the current text, rather
				// than adding to the earlier results.
				clearListAndAdapter(adapter, list);
				onNetRequest();
			}
		});
		
		setEditTextHint();
		
		
		
		// On the first pass adapter is still null, so both branches create it. The
		// notifyDataSetChanged paths matter only if an adapter already exists.
		if(flag.equals("company")){//公司适配器
			list = getAirCompany();
			if(adapter == null){
				adapter = new AirSearchAdapter(list, getApplicationContext());
				lv_air_search.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}else {//城市适配器
			for(String str : citys){
				list.add(str);
			}
			if(adapter == null){
				adapter = new AirSearchAdapter(list, getApplicationContext());
				lv_air_search.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}
		
		
	}
	/**
	 * 设置editext提示语言
	 */
	private void setEditTextHint() {
		if(flag.equals("start")){
			et_air_search.setHint("输入出发城市");
		}else if(flag.equals("end")){
			et_air_search.setHint("输入到达城市");
		}else if(flag.equals("company")){
			// The airline field is not editable, so the text watcher and the filter never run from
			// typing in this mode.
			setEditTexFocusable(et_air_search, false);
			et_air_search.setHint("请选择航空公司");
		}
	}

	
	
	@Override
	public void onClick(View v) {
	
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			// The keyboard is closed only in city modes, since the airline field never takes
			// focus.
			if(!flag.equals("company")){
				closeInput();
			}
			finish();
			openOrCloseActivityBottom();
			break;
		default:
			break;
		}
	}

	
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivityBottom();
	}




	@Override
	protected void onNetRequest() {
		
		et_str = etString(et_air_search);
		// Empty text hides the list instead of showing all cities.
		if(et_str.equals("")){
			clearListAndAdapter(adapter, list);
			lv_air_search.setVisibility(View.GONE);
		} else {
			// Each city that contains the typed text is added in array order. For example, with
			// Beijing, Nanjing and Qingdao, the text "jing" yields Beijing and then Nanjing.
			int length = citys.length;
			for(int i = 0 ; i < length ; i++){
				if(citys[i].contains(et_str)){
					list.add(citys[i]);
				}
			}
			lv_air_search.setVisibility(View.VISIBLE);
			
			if(adapter == null){
				adapter = new AirSearchAdapter(list, getApplicationContext());
				lv_air_search.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}
		
		
	}
	
	
	
	/**
	 * Holds the caller's list by reference and never copies it, so the activity's changes to that
	 * list show up here.
	 */
	class AirSearchAdapter extends BaseAdapter{ 
		
		LayoutInflater inflater;
		private List<String> list;
		private Context context;
		
		public AirSearchAdapter(List<String> list, Context context) {
			super();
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused rows keep their ViewHolder in the view tag, which avoids repeating
			// findViewById on scroll.
			ViewHolder viewHolder ;
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=inflater.inflate(R.layout.adapter_air_search, null);
				viewHolder.tv_air=(TextView) convertView.findViewById(R.id.tv_air);
				viewHolder.air_search_icon = (ImageView) convertView.findViewById(R.id.air_search_icon);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			try {
				viewHolder.tv_air.setText(list.get(position));
				// The icon depends on the activity's static flag, not on the row's data.
				if(flag.equals("start")){
					viewHolder.air_search_icon.setImageResource(R.drawable.location_start);
				}else if(flag.equals("end")){
					viewHolder.air_search_icon.setImageResource(R.drawable.location_end);
				}else if(flag.equals("company")){
					viewHolder.air_search_icon.setImageResource(R.drawable.location_place);
				}
				
			} catch (Exception e) {
				// Any exception while binding is only logged, and the row is still returned.
				L.i("BaseActivity", "错误信息 :"+e);
			}
			return convertView;
			
		}
		
		class ViewHolder{
			private TextView tv_air;
			
			private ImageView air_search_icon;
		}
		
	}

	@Override
	protected void onDestroy() {
		// Empties the shared list through clearListAndAdapter before the activity is torn down.
		clearListAndAdapter(adapter, list);
		super.onDestroy();
	}
	
	
}
