/*
 * Lists the logged-in user's saved collection entries, lets each one be deleted, and opens the
 * matching bus screen on tap. initView triggers onNetRequest, which posts a COLLECTION_QUERY.
 * onHandleResponsePost stores the returned list in entity, and refreshAdaper shows either the list
 * or the empty-state text. Each row's delete button queues the row's item in pendingDeletes and
 * posts COLLECTION_DELETE. When a delete reply arrives, the oldest queued item is taken and, on
 * success, removed from entity, so replies are matched to requests purely by their order.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;
import com.cyvonia.app.qingdaopublicouting.domain.BusLineCollection;
import com.cyvonia.app.qingdaopublicouting.domain.BusLineCollectionData;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;

public class CollectionListActivity extends BaseActivity {
	private Button btnBack;
	private ListView collection_list;
	private ArrayList<BusLineCollectionData> entity;
	private CollectionListsAdapter adapter;
	BusLineCollectionData busLineCollectionData;
	private String phone_number;
	private TextView no_shoucang_info_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_list);
		setCustomTitle("我的收藏");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.Back), "我的收藏");
		initView();
	}

	/**
	 * 布局初始化
	 */
	@Override
	protected void initView() {
		no_shoucang_info_text=(TextView) getView(R.id.no_shoucang_info_text);
		collection_list=(ListView) getView(R.id.collection_list);
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		collection_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		onNetRequest();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

	/**
	 * 查询收藏
	 */
	@Override
	protected void onNetRequest() {
		// The phone number is read again from getLoginState on every request, and COLOBJTYPE is
		// sent empty.
		phone_number=getLoginState();
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "COLLECTION_QUERY");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("PHONENUMBER", phone_number);
		jsonObject.put("COLOBJTYPE", "");
		String json=jsonObject.toJSONString();
		executeRequestPost("COLLECTION_QUERY", false, false, "http://app.transit.example:9800/qdjwAppServlet",getApplicationContext(), json);
	}
	/**
	 * 取消收藏
	 */
	private void executeRequestCollectionDelete(String RECID){
		// Identifies the entry to delete by its RECID; the caller has already queued the local
		// item that will be removed.
		phone_number=getLoginState();
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "COLLECTION_DELETE");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("PHONENUMBER", phone_number);
		jsonObject.put("RECID", RECID);
		String json=jsonObject.toJSONString();
		executeRequestPost("COLLECTION_DELETE", false, false, "http://app.transit.example:9800/qdjwAppServlet",getApplicationContext(), json);
		L.i("BaseActivity","取消收藏发送信息："+json);
	}

	@Override
	protected void onHandleResponsePost(String urlTag, String result) {
		super.onHandleResponsePost(urlTag, result);
		if (urlTag.equals("COLLECTION_QUERY")) {
			BusLineCollection entity = JSON.parseObject(result, BusLineCollection.class);
			// On success with a null data list, the screen is left unchanged. Any other code or
			// message clears the adapter and shows the empty text instead.
			if (entity.CODE.equals(getResources().getString(R.string.One))&&entity.MSG.equals("成功")) {
				this.entity=entity.data;
				if(this.entity!=null){
					refreshAdaper();
				}
			}else{
				collection_list.setAdapter(null);
				collection_list.setVisibility(View.GONE);
				no_shoucang_info_text.setVisibility(View.VISIBLE);
			}
			L.i("BaseActivity","查询收藏返回数据："+result);
		}else if(urlTag.equals("COLLECTION_DELETE")){
			L.i("BaseActivity","取消收藏返回数据："+result);
			PublicOutingBaseBen entity = JSON.parseObject(result, PublicOutingBaseBen.class);
			// A queue entry is taken on every delete reply, success or not, so a failed delete
			// does not leave its item waiting to be matched with a later reply.
			BusLineCollectionData deleted = pendingDeletes.poll();
			if (entity.CODE.equals(getResources().getString(R.string.One))) {
				com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), "删除成功");
				if(deleted!=null){
					// Removal is by object. The adapter was built over the list held in entity, so
					// notifyDataSetChanged in refreshAdaper sees the shorter list.
					this.entity.remove(deleted);
					refreshAdaper();
				}		
			}
		}
	}
	/**
	 * The adapter is created only once and afterwards just notified. An empty list, for example
	 * after the last entry is deleted, hides the list and shows the empty text.
	 */
	private void  refreshAdaper(){
		if(entity.size()>0){
			if(adapter==null){
				adapter=new CollectionListsAdapter(entity, getApplicationContext());
				collection_list.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			collection_list.setVisibility(View.VISIBLE);
			no_shoucang_info_text.setVisibility(View.GONE);
		}else{
			collection_list.setVisibility(View.GONE);
			no_shoucang_info_text.setVisibility(View.VISIBLE);
		}
	
	}
	 int pos=999;
	private final LinkedList<BusLineCollectionData> pendingDeletes = new LinkedList<BusLineCollectionData>();
	/**
	 * A row adapter over the collection entries. It shares the list with the activity and reaches
	 * the activity's delete request and pendingDeletes queue directly.
	 */
	class CollectionListsAdapter extends BaseAdapter {
		public static final String TAG = "NewsCenterAdapter";
		Context context;
		LayoutInflater inflater;
		ArrayList<BusLineCollectionData> identity;

		private ImageLoader imageLoader = ImageLoader.getInstance();

		public CollectionListsAdapter(ArrayList<BusLineCollectionData> identity, Context context) {
			this.identity = identity;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return identity.size();
		}

		@Override
		public Object getItem(int position) {
			return identity.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_bus_line_collection, null);
				holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
				holder.btn_delete=(Button) convertView.findViewById(R.id.btn_delete);
				holder.collection_line_item=(RelativeLayout) convertView.findViewById(R.id.collection_line_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final BusLineCollectionData entity = (BusLineCollectionData) getItem(position);
			try {
				holder.tv_line.setText(entity.COLOBJNAME);
			} catch (Exception e) {
			}
			// Listeners are set again on every getView call, so a recycled row acts on its current
			// position rather than the one it was first inflated for.
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is queued before the request is sent, so it is already waiting when
					// the reply is handled.
					pendingDeletes.add(identity.get(position));
					executeRequestCollectionDelete(identity.get(position).RECID);
					pos=position;
				}
			});
			holder.collection_line_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(identity!=null){
						// BUSLINE entries open the real-time bus screen, with the stored name used
						// as both the line number and the title.
						if(identity.get(position).COLOBJTYPE.equals("BUSLINE")){
							Intent intent=new Intent(getApplicationContext(), RealTimeBusActivity.class);
							String lineNumber=identity.get(position).COLOBJNAME;
							if(lineNumber!=null){
								intent.putExtra("lineNumber", lineNumber);
								intent.putExtra("titleName", lineNumber);
								// COLOBJBZ is passed as qiehuanFlag unless it is null or the text
								// "null", in which case "false" is sent.
								if(identity.get(position).COLOBJBZ!=null && !identity.get(position).COLOBJBZ.equals("null")){ 
									intent.putExtra("qiehuanFlag",identity.get(position).COLOBJBZ);
								}else{
									intent.putExtra("qiehuanFlag","false");
								}		
								startActivity(intent);
								openOrCloseActivity();
							}
						}else{
							try {
								Intent intent = new Intent();
								String lineNumber=identity.get(position).COLOBJNAME;
								if(lineNumber!=null){
									// "线路号-标题" 形式跳转实时公交，否则按站点查询线路
									if(lineNumber.indexOf("-")!=-1){
										intent.setClass(CollectionListActivity.this, RealTimeBusActivity.class);
										// For example, "11-Station" gives lineNumber "11" and
										// titleName "Station". A name ending in "-" yields only
										// one piece, so temp[1] throws and the catch leaves the
										// user on this screen.
										String [] temp=lineNumber.split("-");
										intent.putExtra("lineNumber", temp[0]);
										intent.putExtra("titleName", temp[1]);
										if(identity.get(position).COLOBJBZ!=null && !identity.get(position).COLOBJBZ.equals("null")){ 
											intent.putExtra("qiehuanFlag",identity.get(position).COLOBJBZ);
										}else{
											intent.putExtra("qiehuanFlag","false");
										}		
										startActivity(intent);
										openOrCloseActivity();
									}else{
										// The name is sent as end_place and the id is sent empty.
										intent.setClass(CollectionListActivity.this, BusLineNumberActivity.class);
										intent.putExtra("end_place", lineNumber);
										intent.putExtra("id", "");
										startActivity(intent);
										openOrCloseActivity();
									}
								}
							} catch (Exception e) {
								e.fillInStackTrace();
							}
						}
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tv_line;
			Button btn_delete;
			RelativeLayout collection_line_item;
		}
	}
	@Override
	protected void onDestroy() {
		// Drops the adapter reference and empties the stored list before the base teardown runs.
		if(adapter!=null){
			adapter=null;
		}
		if(entity!=null){
			entity.clear();
		}
		super.onDestroy();
	}

}
