/*
 * Lets the user pick up to three expressway names, or a single "所有" (all) option, and hands the
 * choice back to the calling screen. Each row tap toggles a check icon and a string field that
 * holds either the road's name or "" when unselected, while number tracks how many individual
 * roads are on. The "all" option and the individual roads exclude each other: choosing one side
 * clears the other. The confirm button turns the fields into up to three extras, name1 to name3,
 * returned with result code 99, and initView must run after setContentView so the views it looks
 * up exist.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;

/**
 * 高速名称
 */
public class GaosuMingchengActivity extends BaseActivity {
	private Button btnBack;
	private Button btnRight;
	private RelativeLayout rela_all,rela_qingyin,rela_qinglan,rela_qingxin,rela_shenhai,rela_rongwu,rela_longqing,rela_weiqing,rela_xinwei;
	private RelativeLayout rela_jichang,rela_jiaozhouwan,rela_one_hao,rela_two_hao,rela_three_hao;
	private ImageView iv_all,iv_qingyin,iv_qinglan,iv_qingxin,iv_shenhai,iv_rongwu,iv_longqing,iv_weiqing,iv_xinwei;
	private ImageView iv_jichang,iv_jiaozhouwan,iv_one_hao,iv_two_hao,iv_three_hao;
	/**
	 * Every selection field uses "" to mean unselected and the display name to mean selected, and
	 * the confirm logic and the toggle checks both test against "".
	 */
	private String all="",qingyin="",qinglan="",qingxin="",shenhai="",rongwu="",longqing="",weiqing="",xinwei="",jichang="";
	private String jiaozhouwan="",one_hao="",two_hao="",three_hao="";
	/**
	 * Count of selected individual roads, kept from 0 to 3 by the toggle cases; tapping "all" on
	 * resets it to 0.
	 */
	private int number=0;
	/**
	 * Rebuilt from the fields on every confirm tap, so it only matters during that one click.
	 */
	ArrayList<String>info=new ArrayList<String>();

	/**
	 * Empty because this screen makes no network requests.
	 */
	@Override
	protected void onNetRequest() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		// Inflated without a parent because the view becomes the whole content view on the next
		// line.
		View view = inflater.inflate(R.layout.activity_gaosu_mingcheng, null);
		setContentView(view);
		setCustomTitle("选择高速名称");
		// Shows both action bar buttons; the right one, labelled 确定, is the confirm button handled
		// in onClick.
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		setCustomButtonText(getResources().getString(R.string.main_page),"确定");
		initView();
	}

	@SuppressLint("CutPasteId")
	@Override
	protected void initView() {
		// Passing this as the listener routes every button and row tap to the single onClick
		// switch below.
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		btnRight = (Button) getView(R.id.btn_actionbar_right);
		btnRight.setOnClickListener(this);
		rela_all = (RelativeLayout) getView(R.id.rela_all);
		rela_qingyin = (RelativeLayout) getView(R.id.rela_qingyin);
		rela_qinglan = (RelativeLayout) getView(R.id.rela_qinglan);
		rela_qingxin = (RelativeLayout) getView(R.id.rela_qingxin);
		rela_shenhai = (RelativeLayout) getView(R.id.rela_shenhai);
		rela_rongwu = (RelativeLayout) getView(R.id.rela_rongwu);
		rela_longqing = (RelativeLayout) getView(R.id.rela_longqing);
		rela_weiqing = (RelativeLayout) getView(R.id.rela_weiqing);
		rela_xinwei = (RelativeLayout) getView(R.id.rela_xinwei);
		rela_jichang = (RelativeLayout) getView(R.id.rela_jichang);
		rela_jiaozhouwan = (RelativeLayout) getView(R.id.rela_jiaozhouwan);
		rela_one_hao = (RelativeLayout) getView(R.id.rela_one_hao);
		rela_two_hao = (RelativeLayout) getView(R.id.rela_two_hao);
		rela_three_hao = (RelativeLayout) getView(R.id.rela_three_hao);
		rela_all.setOnClickListener(this);
		rela_qingyin.setOnClickListener(this);
		rela_qinglan.setOnClickListener(this);
		rela_qingxin.setOnClickListener(this);
		rela_shenhai.setOnClickListener(this);
		rela_rongwu.setOnClickListener(this);
		rela_longqing.setOnClickListener(this);
		rela_weiqing.setOnClickListener(this);
		rela_xinwei.setOnClickListener(this);
		rela_jichang.setOnClickListener(this);
		rela_jiaozhouwan.setOnClickListener(this);
		rela_one_hao.setOnClickListener(this);
		rela_two_hao.setOnClickListener(this);
		rela_three_hao.setOnClickListener(this);
		// The check icons are only fetched here; onClick toggles their visibility to mirror the
		// matching string field.
		iv_all = (ImageView) getView(R.id.iv_all);
		iv_qingyin = (ImageView) getView(R.id.iv_qingyin);
		iv_qinglan = (ImageView) getView(R.id.iv_qinglan);
		iv_qingxin = (ImageView) getView(R.id.iv_qingxin);
		iv_shenhai = (ImageView) getView(R.id.iv_shenhai);
		iv_rongwu = (ImageView) getView(R.id.iv_rongwu);
		iv_longqing = (ImageView) getView(R.id.iv_longqing);
		iv_weiqing = (ImageView) getView(R.id.iv_weiqing);
		iv_xinwei = (ImageView) getView(R.id.iv_xinwei);
		iv_jichang = (ImageView) getView(R.id.iv_jichang);
		iv_jiaozhouwan = (ImageView) getView(R.id.iv_jiaozhouwan);
		iv_one_hao = (ImageView) getView(R.id.iv_one_hao);
		iv_two_hao = (ImageView) getView(R.id.iv_two_hao);
		iv_three_hao = (ImageView) getView(R.id.iv_three_hao);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Leaves without calling setResult, so the caller gets the default cancelled result and no
		// names.
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		case R.id.btn_actionbar_right:
			// Cleared first so that pressing confirm twice does not add the same names again.
			info.clear();
			// number > 0 means at least one individual road is selected, and in that case all is
			// always "", because every road tap clears it.
			if (number>0) {//有值
				// The names are collected in this fixed field order, not in tap order: tapping
				// 机场高速 and then 青银高速 returns name1 = 青银高速 and name2 = 机场高速.
				if (!qingyin.equals("")) {
					info.add(qingyin);
				}
				if (!qinglan.equals("")) {
					info.add(qinglan);
				}
				if (!qingxin.equals("")) {
					info.add(qingxin);
				}
				if (!shenhai.equals("")) {
					info.add(shenhai);
				}
				if (!rongwu.equals("")) {
					info.add(rongwu);
				}
				if (!longqing.equals("")) {
					info.add(longqing);
				}
				if (!weiqing.equals("")) {
					info.add(weiqing);
				}
				if (!xinwei.equals("")) {
					info.add(xinwei);
				}
				if (!jichang.equals("")) {
					info.add(jichang);
				}
				if (!jiaozhouwan.equals("")) {
					info.add(jiaozhouwan);
				}
				if (!one_hao.equals("")) {
					info.add(one_hao);
				}
				if (!two_hao.equals("")) {
					info.add(two_hao);
				}
				if (!three_hao.equals("")) {
					info.add(three_hao);
				}
				intent = new Intent();
				// Unused slots are filled with "", so the caller always receives all three keys;
				// with two roads selected, name3 is "".
				if (info.size()==3) {
					intent.putExtra("name1", info.get(0));
					intent.putExtra("name2", info.get(1));
					intent.putExtra("name3", info.get(2));
				} else if (info.size()==2) {
					intent.putExtra("name1", info.get(0));
					intent.putExtra("name2", info.get(1));
					intent.putExtra("name3", "");			
				} else if (info.size()==1) {
					intent.putExtra("name1", info.get(0));
					intent.putExtra("name2", "");
					intent.putExtra("name3", "");
				}
				// Result code 99 is the value the caller must check for to read name1 to name3.
				setResult(99, intent);
				finish();
				openOrCloseActivity();
			} else {
				//单独所有
				if (!all.equals("")) {
					 // When "all" is chosen, it travels as name1 and the other two slots are
					 // empty.
					 intent = new Intent();
					 intent.putExtra("name1", all);
					 intent.putExtra("name2", "");
					 intent.putExtra("name3", "");
					 setResult(99, intent);
					 finish();
					 openOrCloseActivity();
				} else {
					// Shown when neither "all" nor any road is selected, and the screen stays
					// open.
					T.showShort(GaosuMingchengActivity.this, "请选择");
				}
			}
			
			break;
		case R.id.rela_all:
			// Turning "all" on hides every road icon, empties every road field and resets number,
			// so the two kinds of selection never coexist.
			if (all.equals("")) {//判断所有选中状态
				iv_all.setVisibility(View.VISIBLE);
				all = "所有";
				iv_qingyin.setVisibility(View.GONE);
				iv_qinglan.setVisibility(View.GONE);
				iv_qingxin.setVisibility(View.GONE);
				iv_shenhai.setVisibility(View.GONE);
				iv_rongwu.setVisibility(View.GONE);
				iv_longqing.setVisibility(View.GONE);
				iv_weiqing.setVisibility(View.GONE);
				iv_xinwei.setVisibility(View.GONE);
				iv_jichang.setVisibility(View.GONE);
				iv_jiaozhouwan.setVisibility(View.GONE);
				iv_one_hao.setVisibility(View.GONE);
				iv_two_hao.setVisibility(View.GONE);
				iv_three_hao.setVisibility(View.GONE);
				qingyin = "";
				qinglan = "";
				qingxin ="";
				shenhai = "";
				rongwu = "";
				longqing = "";
				weiqing = "";
				xinwei = "";
				jichang = "";
				jiaozhouwan = "";
				one_hao = "";
				two_hao = "";
				three_hao = "";
				number = 0;
			} else {//取消所有选中状态
				iv_all.setVisibility(View.GONE);
				all = "";
			}
			break;
		case R.id.rela_qingyin://青银高速
			// Any road tap first cancels "all", even when the tap is then refused because three
			// roads are already chosen.
			iv_all.setVisibility(View.GONE);
			all = "";
			if (qingyin.equals("")) {
				// A fifth selection attempt, say with three roads already on, only shows the toast
				// and leaves number at 3; deselecting one of the three drops it to 2 and frees a
				// slot.
				if (number<3) {
					iv_qingyin.setVisibility(View.VISIBLE);
					qingyin = "青银高速";
					number+=1;
				} else {
					T.showShort(GaosuMingchengActivity.this, "最多选择3条高速");
				}
				
			}else{
				iv_qingyin.setVisibility(View.GONE);
				qingyin = "";
				// Decrementing only in the deselect branch keeps number equal to the count of
				// non-empty road fields.
				number-=1;
			}
			break;
		case R.id.rela_qinglan://青兰高速
			iv_all.setVisibility(View.GONE);
			all = "";
			if (qinglan.equals("")) {
				if (number<3) {
					iv_qinglan.setVisibility(View.VISIBLE);
					qinglan = "青兰高速";
					number+=1;
				} else {
					T.showShort(GaosuMingchengActivity.this, "最多选择3条高速");
				}
			}else{
				iv_qinglan.setVisibility(View.GONE);
				qinglan = "";
				number-=1;
			}
			break;
		case R.id.rela_qingxin://青新高速
			iv_all.setVisibility(View.GONE);
			all = "";
			if (qingxin.equals("")) {
				if (number<3) {
					iv_qingxin.setVisibility(View.VISIBLE);
					qingxin = "青新高速";
					number+=1;
				} else {
					T.showShort(GaosuMingchengActivity.this, "最多选择3条高速");
				}
			}else{
				iv_qingxin.setVisibility(View.GONE);
				qingxin = "";
				number-=1;
			}
			break;
		case R.id.rela_shenhai://沈海高速
			iv_all.setVisibility(View.GONE);
			all = "";
			if (shenhai.equals("")) {
				if (number<3) {
					iv_shenhai.setVisibility(View.VISIBLE);
					shenhai = "沈海高速";
					number+=1;
				} else {
					T.showShort(GaosuMingchengActivity.this, "最多选择3条高速");
				}
			}else{
				iv_shenhai.setVisibility(View.GONE);
				shenhai = "";
				number-=1;
			}
			break;
		case R.id.rela_rongwu://荣乌高速
			iv_all.setVisibility(View.GONE);
			all = "";
			if (rongwu.equals("")) {
				if (number<3) {
					iv_rongwu.setVisibility(View.VISIBLE);
					rongwu = "荣乌高速";
					number+=1;
				} else {
					T.showShort(GaosuMingchengActivity.this, "最多选择3条高速");
				}
			}else{
				iv_rongwu.setVisibility(View.GONE);
				rongwu = "";
				number-=1;
			}
			break;
		case R.id.rela_longqing://青龙高速
			iv_all.setVisibility(View.GONE);
			all = "";
			if (longqing.equals("")) {
				if (number<3) {
					iv_longqing.setVisibility(View.VISIBLE);
					longqing = "青龙高速";
					number+=1;
				} else {
					T.showShort(GaosuMingchengActivity.this, "最多选择3条高速");
				}
			}else{
				iv_longqing.setVisibility(View.GONE);
				longqing = "";
				number-=1;
			}
			break;
		case R.id.rela_weiqing://威青高速
			iv_all.setVisibility(View.GONE);
			all = "";
			if (weiqing.equals("")) {
				if (number<3) {
					iv_weiqing.setVisibility(View.VISIBLE);
					weiqing = "威青高速";
					number+=1;
				} else {
					T.showShort(GaosuMingchengActivity.this, "最多选择3条高速");
				}
			}else{
				iv_weiqing.setVisibility(View.GONE);
				weiqing = "";
				number-=1;
			}
			break;
		case R.id.rela_xinwei://新潍高速
			iv_all.setVisibility(View.GONE);
			all = "";
			if (xinwei.equals("")) {
				if (number<3) {
					iv_xinwei.setVisibility(View.VISIBLE);
					xinwei = "新潍高速";
					number+=1;
				} else {
					T.showShort(GaosuMingchengActivity.this, "最多选择3条高速");
				}
			}else{
				iv_xinwei.setVisibility(View.GONE);
				xinwei = "";
				number-=1;
			}
			break;
		case R.id.rela_jichang://机场高速
			iv_all.setVisibility(View.GONE);
			all = "";
			if (jichang.equals("")) {
				if (number<3) {
					iv_jichang.setVisibility(View.VISIBLE);
					jichang = "机场高速";
					number+=1;
				} else {
					T.showShort(GaosuMingchengActivity.this, "最多选择3条高速");
				}
			}else{
				iv_jichang.setVisibility(View.GONE);
				jichang = "";
				number-=1;
			}
			break;
		case R.id.rela_jiaozhouwan://胶州湾大桥
			iv_all.setVisibility(View.GONE);
			all = "";
			if (jiaozhouwan.equals("")) {
				if (number<3) {
					iv_jiaozhouwan.setVisibility(View.VISIBLE);
					jiaozhouwan = "胶州湾大桥";
					number+=1;
				} else {
					T.showShort(GaosuMingchengActivity.this, "最多选择3条高速");
				}
			}else{
				iv_jiaozhouwan.setVisibility(View.GONE);
				jiaozhouwan = "";
				number-=1;
			}
			break;
		// Same toggle pattern as the roads above, with a longer display name that is passed
		// through unchanged as an extra.
		case R.id.rela_one_hao:
			iv_all.setVisibility(View.GONE);
			all = "";
			if (one_hao.equals("")) {
				if (number<3) {
					iv_one_hao.setVisibility(View.VISIBLE);
					one_hao = "青岛前湾港1号疏港高速";
					number+=1;
				} else {
					T.showShort(GaosuMingchengActivity.this, "最多选择3条高速");
				}
			}else{
				iv_one_hao.setVisibility(View.GONE);
				one_hao = "";
				number-=1;
			}
			break;
		case R.id.rela_two_hao:
			iv_all.setVisibility(View.GONE);
			all = "";
			if (two_hao.equals("")) {
				if (number<3) {
					iv_two_hao.setVisibility(View.VISIBLE);
					two_hao = "青岛前湾港2号疏港高速";
					number+=1;
				} else {
					T.showShort(GaosuMingchengActivity.this, "最多选择3条高速");
				}
			}else{
				iv_two_hao.setVisibility(View.GONE);
				two_hao = "";
				number-=1;
			}
			break;
		// Follows the same rules: cancel "all", add only while number < 3, and decrement on
		// removal.
		case R.id.rela_three_hao:
			iv_all.setVisibility(View.GONE);
			all = "";
			if (three_hao.equals("")) {
				if (number<3) {
					iv_three_hao.setVisibility(View.VISIBLE);
					three_hao = "青岛前湾港3号疏港高速";
					number+=1;
				} else {
					T.showShort(GaosuMingchengActivity.this, "最多选择3条高速");
				}
			}else{
				iv_three_hao.setVisibility(View.GONE);
				three_hao = "";
				number-=1;
			}
			break;
		// Views not registered in initView never reach here, so nothing is needed for them.
		default:
			break;
		}
	}

	/**
	 * The system back key ends the screen like the action bar back button, with no result set.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}
	
	/**
	 * No requests are made from this screen, so there is nothing here to handle beyond the base
	 * class behaviour.
	 */
	@Override
	protected void onHandleResponsePost(String tag, String result) {
		super.onHandleResponsePost(tag, result);


	}
}
