/*
 * Courier-company picker. It lists R.array.kuaidi, and a tap returns the company name and its row
 * index with result code 1, then closes with the bottom transition. The back button and the back
 * key close without calling setResult, so the caller gets the default canceled result.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.cyvonia.app.qingdaopublicouting.R;

/**
 * 选择快递公司：列出 R.array.kuaidi，点选后以结果码 1 返回公司名称 expressCompany 和它在 kd_code 中的位置 company_code
 */
public class ExpressSearchActivity extends BaseActivity {

	private Button btnBack;
	private ListView lv_express_search;
	private String[] kuaidi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_search);
		setCustomTitle("快递公司");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setBtnLeftImage(btn_actionbar_back, R.drawable.icon_close_activity);
		setCustomButtonText(getResources().getString(R.string.Back), "");
		initView();
	}

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		// The same array backs both the list and the click lookup, so a list position always
		// indexes kuaidi.
		kuaidi = getResources().getStringArray(R.array.kuaidi);
		lv_express_search = (ListView) getView(R.id.lv_express_search);
		lv_express_search.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, kuaidi));
		lv_express_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("expressCompany", kuaidi[position]);
				// company_code is the row position, not a code string. The caller resolves it in
				// kd_code, which only works if kd_code lists the companies in the same order as
				// kuaidi.
				intent.putExtra("company_code", position);
				// setResult must come before finish for the caller to receive the data.
				setResult(1, intent);
				finish();
				// Every exit from this page ends with the bottom transition rather than
				// openOrCloseActivity.
				openOrCloseActivityBottom();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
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
		// Matches the action-bar back path, so both exits play the bottom transition.
		openOrCloseActivityBottom();
	}

	@Override
	protected void onNetRequest() {
	}
}
