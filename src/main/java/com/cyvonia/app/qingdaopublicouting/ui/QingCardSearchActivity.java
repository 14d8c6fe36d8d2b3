/*
 * Hosts the card search screen. onCreate inflates the layout into view, which initViewTwo passes
 * to TabViewPager together with a pager adapter holding one QingCardOneFragment and two tab
 * labels. initView and onNetRequest are empty, so all setup happens in initViewTwo. The action-bar
 * buttons close the screen, open OneCardActivity, or open the system NFC settings. The public
 * string constants serve as intent extra keys and values; for example, QingCardMainActivity passes
 * FLAG with AREA_WHERE.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.MyFragmentPagerAdapter;
import com.cyvonia.app.qingdaopublicouting.custom.TabViewPager;
import com.cyvonia.app.qingdaopublicouting.fragment.QingCardOneFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class QingCardSearchActivity extends BaseActivity {
	public static final String FLAG = "flag";
	public static final String TYPE = "type";
	public static final String NAME = "name";
	public static final String ADDRESS = "address";
	public static final String AGENT_POINT = "agent_point";
	public static final String AREA_WHERE = "area_where";
	private static String flag;
	
	public static final String STR_NULL = "";
	private static String title_name;
	
	View view;
	private EditText et_qing_card_search;
	private TextView tv_qing_card_search;
	private ListView lv_qing_card_search;
	private List<String> list =new ArrayList<String>();
	private String et_str;
	private String cityName = "青岛";
	
	private Button btnBack,btnEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The inflated root is kept in view because initViewTwo hands it to TabViewPager.showTab.
		view = getLayoutInflater().inflate(R.layout.activity_qindaotong_layout, null);
		setContentView(view);
		setCustomTitle("琴岛通");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");

		initViewTwo();

	}
    private String url = "http://203.0.113.11:8080/bs_app/api/userInfo/registerFromJQ";
	@Override
	protected void initView() {
	}

	@Override
	protected void onNetRequest() {
	}
	 private void initViewTwo() {
		 btnBack = (Button) getView(R.id.btn_actionbar_back);
			btnBack.setOnClickListener(this);
			btnEdit = (Button) getView(R.id.btn_actionbar_right);
			btnEdit.setOnClickListener(this);
		 ArrayList<Fragment> list = new ArrayList<Fragment>();
	      QingCardOneFragment searchHomeFragment = new QingCardOneFragment();
		
	        list.add(searchHomeFragment);
	        MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list);
	        // showTab receives the root view, the main blue color, the two tab labels and the
	        // adapter.
	        TabViewPager.getShareIntance(this).showTab(view, getResources().
	                getColor(R.color.blue_main_home), "充值点查询", "余额查询", fragmentPagerAdapter);
	    }

	@Override
	public void onClick(View v) {
		int resId = v.getId();
    	switch (resId) {
		case R.id.btn_actionbar_right_drawable:
			// Settings.ACTION_NFC_SETTINGS exists from API 16, so older devices get a toast
			// instead.
			if (Build.VERSION.SDK_INT >= 16) {
				  Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
				  startActivity(intent);
				} else {
				  com.cyvonia.app.qingdaopublicouting.utils.T.showShort(QingCardSearchActivity.this,"手机不支持NFC查询功能"); 
				}
			break;
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;
		case R.id.btn_actionbar_right:
			startActivity(new Intent(QingCardSearchActivity.this,OneCardActivity.class));
			openOrCloseActivity();
			break;
		}

	}
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        openOrCloseActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	 @Override
	    protected void onResume() {
	        super.onResume();
	        // Only resume and pause are reported here, with no page start or end, unlike
	        // QingCardMainActivity.
	        MobclickAgent.onResume(this);
	    }
	    
	    @Override
	    protected void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	    }

	

	
}
