/*
 * Closure detail page. initView reads fixed string extras from the Intent and fills one labelled
 * row per field. Rows with no usable value are hidden, and only the back button responds.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;

/**
 * 高速封闭详情：一条封闭路段或收费站的信息，由列表和地图标记传入
 * （RECID, CLOSETYPE, GSMC, BSDW, ZH, WD, JD, FS, YY）
 */
public class GaosuInfoActivity extends BaseActivity {

	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gaosu_info);
		setCustomTitle("封闭详情");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		initView();
	}

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		// Only six of the keys listed above are shown; RECID, WD and JD are not read here.
		Intent intent = getIntent();
		setText(R.id.gaosu_info_gsmc, "高速名称：", intent.getStringExtra("GSMC"));
		setText(R.id.gaosu_info_zh, "位置：", intent.getStringExtra("ZH"));
		setText(R.id.gaosu_info_type, "封闭类型：", intent.getStringExtra("CLOSETYPE"));
		setText(R.id.gaosu_info_fs, "通行方式：", intent.getStringExtra("FS"));
		setText(R.id.gaosu_info_yy, "原因：", intent.getStringExtra("YY"));
		setText(R.id.gaosu_info_bsdw, "报送单位：", intent.getStringExtra("BSDW"));
	}

	/**
	 * 空值和 "null" 不显示该行
	 */
	private void setText(int id, String label, String value) {
		TextView textView = (TextView) getView(id);
		if (value == null || value.equals("") || value.equals("null")) {
			// GONE removes the row from the layout, so the following rows move up with no gap.
			textView.setVisibility(View.GONE);
		} else {
			// The label comes first; for example, "原因：" plus "施工" shows "原因：施工".
			textView.setText(label + value);
		}
	}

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
		}
	}
}
