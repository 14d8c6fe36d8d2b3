/*
 * Screen for choosing up to three highway names and up to three toll station names, then handing
 * them back to the screen that opened it. On creation, initView wires the click listeners and
 * fills the two rows from values returned by S, joining the non-empty ones with spaces. Tapping a
 * row opens a picker screen for a result, and onActivityResult overwrites the matching fields and
 * label. The confirm button checks that at least one row has left its placeholder text, puts the
 * six fields into an Intent with result code 1 and finishes. The six string fields are the state
 * that initView, onActivityResult and onClick all share.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import com.cyvonia.app.qingdaopublicouting.utils.T;

/**
 * 定制主页下的，定制高速页面用来选择所定制的高速的名称
 */
public class GaosuDingZhiActivity extends BaseActivity {

	private Button btnBack;
	private Button btnRight;

	private RelativeLayout rela_mingcheng;
	private RelativeLayout rela_type;

	private TextView gaosu_mingcheng_text;
	private TextView gaosu_zhonglei_text;

	/**
	 * The three highway fields and three station fields hold the current selection, and their
	 * values are what the confirm button returns.
	 */
	String mingcheng = "";
	String mingcheng1 = "";
	String mingcheng2 = "";
	String type = "";
	String shoufeizhan1 = "";
	String shoufeizhan2 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutInflater().inflate(R.layout.activity_gaosu_dingzhi, null));
		this.setCustomTitle("定制");
		this.setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		this.setCustomButtonText(getResources().getString(R.string.main_page), "确定");

		// This call comes after setContentView so that the view lookups in initView find the
		// inflated layout.
		initView();

	}

	@Override
	protected void initView() {
		btnBack = (Button) this.getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		btnRight = (Button) this.getView(R.id.btn_actionbar_right);
		btnRight.setOnClickListener(this);

		rela_mingcheng = (RelativeLayout) this.getView(R.id.rela_mingcheng);
		rela_mingcheng.setOnClickListener(this);

		rela_type = (RelativeLayout) this.getView(R.id.rela_type);
		rela_type.setOnClickListener(this);

		gaosu_mingcheng_text = (TextView) this.getView(R.id.gaosu_mingcheng_text);
		gaosu_zhonglei_text = (TextView) this.getView(R.id.gaosu_zhonglei_text);

		// !!!选择完常用缴费高速名称后再点开始显示在文本框
		try {
			// A value is appended only when every value before it is non-empty. For example, "A",
			// "" and "C" shows just "A", and if all three are empty the row keeps its layout
			// placeholder.
			mingcheng = S.getGaosuName();
			mingcheng1 = S.getGaosuNameOne();
			mingcheng2 = S.getGaosuNameTwo();

			type = S.getShoufeiName();
			shoufeizhan1 = S.getShoufeiNameOne();
			shoufeizhan2 = S.getShoufeiNameTwo();

			if (!mingcheng.equals("") && !mingcheng1.equals("") && !mingcheng2.equals("")) {
				gaosu_mingcheng_text.setText(mingcheng + " " + mingcheng1 + " " + mingcheng2);
			} else if (!mingcheng.equals("") && !mingcheng1.equals("")) {
				gaosu_mingcheng_text.setText(mingcheng + " " + mingcheng1);
			} else if (!mingcheng.equals("")) {
				gaosu_mingcheng_text.setText(mingcheng);
			}

			if (!type.equals("") && !shoufeizhan1.equals("") && !shoufeizhan2.equals("")) {
				gaosu_zhonglei_text.setText(type + " " + shoufeizhan1 + " " + shoufeizhan2);
			} else if (!type.equals("") && !shoufeizhan1.equals("")) {
				gaosu_zhonglei_text.setText(type + " " + shoufeizhan1);
			} else if (!type.equals("")) {
				gaosu_zhonglei_text.setText(type);
			}

			// The literal text "null" is turned into an empty string here, after the label has
			// already been set.
			if (mingcheng == null || mingcheng.equals("null")) {
				mingcheng = "";
			}
			if (mingcheng1 == null || mingcheng1.equals("null")) {
				mingcheng1 = "";
			}
			if (mingcheng2 == null || mingcheng2.equals("null")) {
				mingcheng2 = "";
			}

		} catch (Exception e) {
			e.fillInStackTrace();
		}

		// When the station row still shows its placeholder, the station fields are emptied so that
		// confirming sends blank station values.
		if (gaosu_zhonglei_text.getText().toString().equals("选择收费站名称")) {
			type = "";
			shoufeizhan1 = "";
			shoufeizhan2 = "";
		}

	}

	@Override
	protected void onNetRequest() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// 返回
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;

		// 保存
		case R.id.btn_actionbar_right:
			try {
				// The placeholder texts mark an unselected row. If both rows are unselected, only
				// the message is shown and the screen stays open.
				if (gaosu_mingcheng_text.getText().toString().equals("选择高速名称") && gaosu_zhonglei_text.getText().toString().equals("选择收费站名称")) {
					T.showShort(GaosuDingZhiActivity.this, "至少选择一项");
				} else {
					Intent tjIntent = new Intent();
					// The highway fields are blanked if their row is unselected, even when S
					// supplied values.
					if (gaosu_mingcheng_text.getText().toString().equals("选择高速名称")) {
						tjIntent.putExtra("name", "");
						tjIntent.putExtra("name1", "");
						tjIntent.putExtra("name2", "");
					} else {
						tjIntent.putExtra("name", mingcheng);
						tjIntent.putExtra("name1", mingcheng1);
						tjIntent.putExtra("name2", mingcheng2);
					}

					// The extra keys are shifted by one: type goes under "shoufeizhan1",
					// shoufeizhan1 under "shoufeizhan2", and shoufeizhan2 under "shoufeizhan3".
					tjIntent.putExtra("shoufeizhan1", type);
					tjIntent.putExtra("shoufeizhan2", shoufeizhan1);
					tjIntent.putExtra("shoufeizhan3", shoufeizhan2);
					setResult(1, tjIntent);

					finish();
					openOrCloseActivity();
				}
			} catch (Exception e) {
				e.fillInStackTrace();
			}

			break;

		case R.id.rela_mingcheng:

			Intent mingchengIntent = new Intent(GaosuDingZhiActivity.this, GaosuMingchengActivity.class);
			// Request code 99 is used for the highway picker.
			startActivityForResult(mingchengIntent, 99);
			openOrCloseActivity();
			break;

		case R.id.rela_type:

			Intent typeIntent = new Intent(GaosuDingZhiActivity.this, GaosuZhongleiActivity.class);
			// Request code 999 is used for the station picker.
			startActivityForResult(typeIntent, 999);
			openOrCloseActivity();
			break;

		}
	}

	@Override
	protected void onHandleResponsePost(String flag, String content) {
		super.onHandleResponsePost(flag, content);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by resultCode, not requestCode, and any other result leaves the
		// fields unchanged. Extras name1 to name3 map to mingcheng to mingcheng2, and all three
		// values are joined, empty or not.
		if (resultCode == 99) {
			mingcheng = data.getStringExtra("name1");
			mingcheng1 = data.getStringExtra("name2");
			mingcheng2 = data.getStringExtra("name3");
			gaosu_mingcheng_text.setText(mingcheng + " " + mingcheng1 + " " + mingcheng2);
		} else if (resultCode == 999) {
			type = data.getStringExtra("shoufeizhan1");
			shoufeizhan1 = data.getStringExtra("shoufeizhan2");
			shoufeizhan2 = data.getStringExtra("shoufeizhan3");
			gaosu_zhonglei_text.setText(type + " " + shoufeizhan1 + " " + shoufeizhan2);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}

}
