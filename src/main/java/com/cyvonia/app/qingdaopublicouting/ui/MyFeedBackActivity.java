/*
 * Shows the user's submitted feedback from a serializable ArrayList passed in the Intent extra
 * "list"; nothing is loaded from the network. FeedbackAdapter binds each entry's content, accept
 * state, submit time, reply and reply time, and shows "---" where reply fields hold the text
 * "null". Back navigation finishes the screen and calls openOrCloseActivity.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.MyFeedBackEntityData;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.Sleep;

import java.util.ArrayList;

/**
 * 我的意见界面
 *
 */
public class MyFeedBackActivity extends BaseActivity {
	private ListView my_feedback_lv;
	private FeedbackAdapter adapter;
	private Button btnback;
	private ArrayList<MyFeedBackEntityData> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_feedback);
		setCustomTitle("我的意见");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		initView();
	}

	@Override
	protected void initView() {
		btnback = (Button) getView(R.id.btn_actionbar_back);
		btnback.setOnClickListener(this);
		my_feedback_lv = (ListView) getView(R.id.my_feedback_lv);
		Intent intent = this.getIntent();
		// If the extra is absent, list stays null, and list.size() throws inside the try, so the
		// list view gets no adapter.
		if (intent != null) {
			list = (ArrayList<MyFeedBackEntityData>) intent
					.getSerializableExtra("list");

		}
		try {
			// An empty list also leaves the list view without an adapter.
			if (list.size() > 0) {
				adapter = new FeedbackAdapter(list, this);
				my_feedback_lv.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}

	}

	class FeedbackAdapter extends BaseAdapter {
		LayoutInflater inflater;
		private Context context;
		/**
		 * Holds the same list the activity passed in, not a separate one.
		 */
		private ArrayList<MyFeedBackEntityData> list;

		public FeedbackAdapter(ArrayList<MyFeedBackEntityData> list,
				Context context) {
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
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder holder = null;
			// New rows are inflated once and their TextViews cached in a ViewHolder tag; recycled
			// rows reuse the cached views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_feedback, null);
				holder.text_content = (TextView) convertView
						.findViewById(R.id.text_content);
				holder.text_state = (TextView) convertView
						.findViewById(R.id.text_state);
				holder.text_time = (TextView) convertView
						.findViewById(R.id.text_time);
				holder.text_huifu = (TextView) convertView
						.findViewById(R.id.text_huifu);
				holder.text_huifu_time = (TextView) convertView
						.findViewById(R.id.text_huifu_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null field, for example REPLY, throws on equals; the exception is logged and
			// binding stops at that field.
			try {
				holder.text_content.setText(list.get(position).CONTENT);
				holder.text_state.setText(list.get(position).ACCEPT);
				holder.text_time.setText(list.get(position).SUBMITTIME);
				//返回的数据，若是空值返回的不是null，是String类型的"null"
				if(list.get(position).REPLY.equals("null")){
					holder.text_huifu.setText("---"); 
				}else{
					holder.text_huifu.setText(list.get(position).REPLY);
				}
				//返回的数据，若是空值返回的不是null，是String类型的"null"
				if(list.get(position).REPLYTIME.equals("null")){
					holder.text_huifu_time.setText("---");
				}else{
					holder.text_huifu_time.setText(list.get(position).REPLYTIME);
				}
			} catch (Exception e) {
				L.i("BaseActivity", "错误信息 :" + e);
			}

			return convertView;
		}

		class ViewHolder {
			private TextView text_content, text_state, text_time, text_huifu,
					text_huifu_time;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			try {
				// Pauses 200 ms through Sleep before finishing; if interrupted, the trace is
				// printed and finishing still follows.
				Sleep.sleepDurationTime(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			finish();
			openOrCloseActivity();
			break;
		}
	}

	@Override
	protected void onNetRequest() {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

}
