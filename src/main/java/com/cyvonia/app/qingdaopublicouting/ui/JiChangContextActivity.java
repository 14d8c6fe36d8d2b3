/*
 * Shows the details of an airport bus line from a list of JichangEntity passed in the intent extra
 * "list". initView shows entry 0. Tapping start_or_end switches to entry 1 when there are at least
 * two entries and entry 0 is showing; otherwise it goes back to entry 0. The field flag ("one" or
 * "two") records which entry is shown. The fields TOTALTIME, MIDDLESTATION and SERVICEPHONE are
 * shown empty when they hold the literal text "null".
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.JichangEntity;

import java.util.ArrayList;

/**
 * 机场大巴详情界面
 *
 */
public class JiChangContextActivity extends BaseActivity {

	private JichangEntity bean;
	private TextView bus_line_name;
	private TextView bus_line_start;
	private TextView bus_line_end;
	private TextView line_one_time;
	private TextView line_money;
	private TextView line_all_time;
	private TextView line_zhongjian;
	private TextView line_phone;
	private ImageView start_or_end;
	/**
	 * Starts as an empty list; it is replaced by the "list" extra when an intent is present.
	 */
	private ArrayList<JichangEntity> intentEntityData = new ArrayList<>();
	/**
	 * "one" while entry 0 is displayed, "two" while entry 1 is.
	 */
	private String flag = "one";
	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jichang_context);
		setCustomTitle("机场大巴");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();
	}

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		bus_line_name = (TextView) getView(R.id.bus_line_name);
		bus_line_start = (TextView) getView(R.id.bus_line_start);
		bus_line_end = (TextView) getView(R.id.bus_line_end);
		line_one_time = (TextView) getView(R.id.line_one_time);
		line_money = (TextView) getView(R.id.line_money);
		line_all_time = (TextView) getView(R.id.line_all_time);
		line_zhongjian = (TextView) getView(R.id.line_zhongjian);
		line_phone = (TextView) getView(R.id.line_phone);
		start_or_end = (ImageView) getView(R.id.start_or_end);
		start_or_end.setOnClickListener(this);

		Intent intent = getIntent();
		if(intent!=null){
			intentEntityData = (ArrayList<JichangEntity>) intent.getSerializableExtra("list");
		}

		// With an empty list no view is filled and the layout's defaults stay.
		if(intentEntityData.size()>0){
			// A failure partway, such as a null field reached by equals, stops filling; views
			// already set keep their values and the trace is printed.
			try {
				bean = new JichangEntity();
				bean = intentEntityData.get(0);
				bus_line_name.setText(bean.LINENAME);
				bus_line_name.setText(bean.LINENAME);
				bus_line_start.setText(bean.STARTSTATION);
				bus_line_end.setText(bean.DESCSTATION);
				// Only these three fields are checked for "null"; price and operating times are
				// shown as they are.
				if(bean.TOTALTIME.equals("null")){
					line_one_time.setText("");
				}else{
					line_one_time.setText(bean.TOTALTIME);
				}
				line_money.setText(bean.SINGLEPRICE);
				line_all_time.setText(bean.OPERTIMEANDPLAN);
				if(bean.MIDDLESTATION.equals("null")){
					line_zhongjian.setText("");
				}else{
					line_zhongjian.setText(bean.MIDDLESTATION);
				}
				if(bean.SERVICEPHONE.equals("null")){
					line_phone.setText("");
				}else{
					line_phone.setText(bean.SERVICEPHONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Nothing is requested from the network; all data comes from the intent.
	 */
	@Override
	protected void onNetRequest() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		case R.id.start_or_end://在两条线路之间切换显示
			// Trace with two entries: the first tap shows entry 1 and sets flag to "two", and the
			// next tap goes to the else branch and shows entry 0 again. With one entry, every tap
			// takes the else branch and shows entry 0 again.
			if(intentEntityData.size()>1&&flag.equals("one")){
				flag = "two";
				try {
					bean = new JichangEntity();
					bean = intentEntityData.get(1);
					bus_line_name.setText(bean.LINENAME);
					bus_line_name.setText(bean.LINENAME);
					bus_line_start.setText(bean.STARTSTATION);
					bus_line_end.setText(bean.DESCSTATION);
					if(bean.TOTALTIME.equals("null")){
						line_one_time.setText("");
					}else{
						line_one_time.setText(bean.TOTALTIME);
					}
					line_money.setText(bean.SINGLEPRICE);
					line_all_time.setText(bean.OPERTIMEANDPLAN);
					if(bean.MIDDLESTATION.equals("null")){
						line_zhongjian.setText("");
					}else{
						line_zhongjian.setText(bean.MIDDLESTATION);
					}
					if(bean.SERVICEPHONE.equals("null")){
						line_phone.setText("");
					}else{
						line_phone.setText(bean.SERVICEPHONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Any state other than "entry 0 shown with a second entry available" falls back to
				// entry 0.
				flag = "one";
				try {
					bean = new JichangEntity();
					bean = intentEntityData.get(0);
					bus_line_name.setText(bean.LINENAME);
					bus_line_name.setText(bean.LINENAME);
					bus_line_start.setText(bean.STARTSTATION);
					bus_line_end.setText(bean.DESCSTATION);
					if(bean.TOTALTIME.equals("null")){
						line_one_time.setText("");
					}else{
						line_one_time.setText(bean.TOTALTIME);
					}
					line_money.setText(bean.SINGLEPRICE);
					line_all_time.setText(bean.OPERTIMEANDPLAN);
					if(bean.MIDDLESTATION.equals("null")){
						line_zhongjian.setText("");
					}else{
						line_zhongjian.setText(bean.MIDDLESTATION);
					}
					if(bean.SERVICEPHONE.equals("null")){
						line_phone.setText("");
					}else{
						line_phone.setText(bean.SERVICEPHONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back-press plays the same transition as the back button after finishing.
		super.onBackPressed();
		openOrCloseActivity();
	}

	@Override
	protected void onHandleResponsePost(String tag, String result) {
		super.onHandleResponsePost(tag, result);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
