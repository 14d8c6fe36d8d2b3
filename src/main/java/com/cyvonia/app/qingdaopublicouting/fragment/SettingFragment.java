/*
 * Drives the settings tab: it wires each row and button to one click handler, switches the header
 * between logged-in and logged-out layouts from the shared user field, and runs an app update
 * check. The update path goes from a click behind a storage-permission gate, to onNetRequest
 * posting the installed version name read in initView, to onHandleResponsePost parsing the reply,
 * to a confirm dialog that starts VersionService with the download URL. Login screens are mostly
 * opened for result with request code 2, and onActivityResult refreshes the header when they
 * return result code 2. Logging out clears the stored login state and reopens the login screen.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.app.MyApp;
import com.cyvonia.app.qingdaopublicouting.domain.VersionupdateEntity;
import com.cyvonia.app.qingdaopublicouting.domain.VersionupdateEntityData;
import com.cyvonia.app.qingdaopublicouting.ui.AboutUsActivity;
import com.cyvonia.app.qingdaopublicouting.ui.FeedBackActivity;
import com.cyvonia.app.qingdaopublicouting.ui.GonggaoActivity;
import com.cyvonia.app.qingdaopublicouting.ui.IndividualCenterActivity;
import com.cyvonia.app.qingdaopublicouting.ui.LoginActivity;
import com.cyvonia.app.qingdaopublicouting.ui.PersonalCenterActivity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.cyvonia.app.qingdaopublicouting.utils.VersionService;
import com.cyvonia.app.qingdaopublicouting.utils.WeiXinDialog;

/**
 * Implements OnClickListener itself, so every clickable view registered in initView shares one
 * onClick switch keyed by view id.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener{
	private Context context;
	private RelativeLayout rl_setting_person, rl_event_reporting, rl_setting_update, rl_setting_feedback;
	private RelativeLayout rl_setting_aboutus;
	private RelativeLayout rl_setting_share;
	private Button btn_login_out;
	/**
	 * Filled only from a successful update reply: APP_UPDATE decides whether the dialog shows, and
	 * APP_URL is what the download service receives.
	 */
	private String APP_MEG, APP_URL, APP_VERSION, APP_UPDATE;
	/**
	 * Set once in initView through getCurrentVersionData; if the package lookup fails they hold -1
	 * and an empty string.
	 */
	private int mVersionCode;
	private String mVersionName;
	/**
	 * Starts as an empty object and is replaced by the reply's data block on each successful
	 * check.
	 */
	private VersionupdateEntityData versionupdateEntityDatas = new VersionupdateEntityData();
	private ImageView image_person_icon;// 登录注册头像
	private Button login_or_register;
	private Button welcome;
	private RelativeLayout rl_setting_gg;//公告管理
	private RelativeLayout rl_setting_baosong;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.table_setting, null);

		// The application context is kept so the dialog callback can start VersionService through
		// it.
		context = MyApp.getInstance().mAppContext;
		// initView also reads the installed version, so it runs before any update check can be
		// clicked.
		initView(view);
		return view;
	}
	@Override
	public void onNetRequest() {
			// Builds the update-check payload from the request type, the unit code and the
			// installed version name captured in getCurrentVersionData.
			jo = new JSONObject();
			jo.put("TYPE", "CHECK_UPDATE");
			jo.put("UNITCODE", "001");
			jo.put("VERSION", mVersionName);
			String paramJsonStr = jo.toJSONString();
			executeRequestPost(true,false, "http://app.transit.example:9800/appServlet", getActivity(), paramJsonStr);
	}

	@Override
	protected void onHandleResponsePost(String response) {
		super.onHandleResponsePost(response);
		L.i("BaseFragment", "版本更新返回信息："+response);
		// The reply is acted on only when CODE matches the R.string.One resource; any other code
		// is ignored and no message is shown.
		VersionupdateEntity versionupdateEntity = JSON.parseObject(response,  VersionupdateEntity.class);
		if (versionupdateEntity.CODE.equals(getResources().getString(R.string.One))) {
			versionupdateEntityDatas = versionupdateEntity.data;
			APP_MEG = versionupdateEntity.MSG;
			APP_UPDATE = versionupdateEntityDatas.APP_UPDATE;
			APP_URL = versionupdateEntityDatas.APP_URL;
			APP_VERSION = versionupdateEntityDatas.APP_VERSION;

			// APP_UPDATE is compared as text, so only the exact string true opens the dialog; any
			// other value shows the up-to-date message.
			if(APP_UPDATE.equals("true")){
				updateDialogShow();
	      }else {
					T.showShort(getActivity(),"当前已是最新版本");
	      }
		}
	}

	/**
	 * Shows a confirm/cancel dialog with the server's message; confirming hands APP_URL to
	 * VersionService under the url extra, and cancelling only logs.
	 */
	private void updateDialogShow() {
		dialogShow(getActivity(), "更新提示", APP_MEG, new ConfirmDialogListener() {
			
			@Override
			public void confirmBtnEvent() {
				Intent intent1 = new Intent(context, VersionService.class);
				intent1.putExtra("url", APP_URL);
				context.startService(intent1);
				
			}
		}, new CancelDialogListener() {

			@Override
			public void cancleBtnEvent() {
				L.i("BaseFragment", "取消更新");
			}
		});
	}

	@Override
	public void initView(View view) {
		// Every view looked up here must exist in table_setting, because each one is dereferenced
		// at once to attach the listener.
		rl_setting_person = (RelativeLayout) view.findViewById(R.id.rl_setting_person);
		rl_event_reporting = (RelativeLayout) view.findViewById(R.id.rl_event_reporting);
		rl_setting_update = (RelativeLayout) view.findViewById(R.id.rl_setting_update);
		rl_setting_feedback = (RelativeLayout) view.findViewById(R.id.rl_setting_feedback);
		rl_setting_aboutus = (RelativeLayout) view.findViewById(R.id.rl_setting_aboutus);
		rl_setting_share = (RelativeLayout) view.findViewById(R.id.rl_setting_share);
		rl_setting_gg = (RelativeLayout) view.findViewById(R.id.rl_setting_gg);
		rl_setting_baosong = (RelativeLayout)view.findViewById(R.id.rl_setting_baosong);
		rl_setting_person.setOnClickListener(this);
		rl_event_reporting.setOnClickListener(this);
		rl_setting_update.setOnClickListener(this);
		rl_setting_feedback.setOnClickListener(this);
		rl_setting_aboutus.setOnClickListener(this);
		rl_setting_share.setOnClickListener(this);
		rl_setting_gg.setOnClickListener(this);
		rl_setting_baosong.setOnClickListener(this);
		btn_login_out = (Button) view.findViewById(R.id.btn_exit);
		btn_login_out.setOnClickListener(this);
		image_person_icon = (ImageView) view.findViewById(R.id.image_person_icon);// 头像
		image_person_icon.setOnClickListener(this);
		login_or_register = (Button) view.findViewById(R.id.login_or_register);
		welcome = (Button) view.findViewById(R.id.welcome);
		login_or_register.setOnClickListener(this);

		// Sets the header visibility and the exit button's label; onClick later reads that label
		// to choose between login and logout.
		setVisibleOrGone();
		getCurrentVersionData();

	}
	private void getCurrentVersionData(){
		mVersionName = getCurrentVersionName(getActivity());
		mVersionCode = getCurrentVersionCode(getActivity());
		L.i("BaseFragment", "外部版本号："+mVersionName+" 内部版本更新号："+mVersionCode);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_setting_update://  版本更新
				// The update download needs external-storage write access. Without it, this click
				// only asks for the permission with request code 8 and returns without starting
				// the check.
				int checkSelfPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if(checkSelfPermission != PackageManager.PERMISSION_GRANTED){
					ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
					return;
				}
				onNetRequest();
				break;

			case R.id.rl_setting_person:// 个人中心、登录注册
				// A null user means logged out, so the login screen is opened for result and
				// onActivityResult can refresh the header when it returns.
				if (user == null) {
					T.showShort(getActivity(),getString(R.string.please_login));
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("flag", "settingLogin");
					startActivityForResult(intent, 2);
					openOrCloseActivityBottom();
				} else {
					Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
					startActivity(intent);
					openOrCloseActivity();
				}

				break;

			case R.id.rl_setting_feedback:// 意见反馈
				// Same login gate as the personal-centre row; the break inside the if keeps the
				// feedback screen from opening.
				if (user == null) {
					T.showShort(getActivity(),getString(R.string.please_login));
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("flag", "settingLogin");
					startActivityForResult(intent, 2);
					openOrCloseActivityBottom();
					break;
				}
				Intent feedback = new Intent(getActivity(), FeedBackActivity.class);
				startActivity(feedback);
				openOrCloseActivityBottom();
				break;
			case R.id.rl_setting_aboutus:// 关于我们
				Intent aboutus = new Intent(getActivity(), AboutUsActivity.class);
				startActivity(aboutus);
				openOrCloseActivity();
				break;

			case R.id.rl_setting_share:// 分享APP
				WeiXinDialog.shareDialog(getActivity());
				break;

			case R.id.btn_exit://登录退出
				// The button label, written by setVisibleOrGone and showExitDialog, decides the
				// action here: the logged-out label opens login, and any other label asks to log
				// out.
				if (btn_login_out.getText().toString().equals("登录")) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("flag", "settingLogin");
					startActivityForResult(intent, 2);
					openOrCloseActivityBottom();
					break;
				}
				showExitDialog();
				break;
			case R.id.image_person_icon:
				// Unlike the other login paths, this one uses startActivity, so no result comes
				// back to onActivityResult from here.
				if (user == null) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					openOrCloseActivityBottom();

				} else {
					Intent intent = new Intent(getActivity(), IndividualCenterActivity.class);
					startActivity(intent);
					openOrCloseActivity();
				}
				break;
			// login_or_register is visible only in the logged-out layout, so it always goes to the
			// login screen.
			case R.id.login_or_register:
				T.showShort(getActivity(),getString(R.string.please_login));
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("flag", "settingLogin");
				startActivityForResult(intent, 2);
				openOrCloseActivityBottom();
				break;

			case R.id.rl_setting_gg:// 公告管理
				Intent gg = new Intent(getActivity(), GonggaoActivity.class);
				// Passes an empty flag extra to GonggaoActivity.
				gg.putExtra("flag", "");
				startActivity(gg);
				openOrCloseActivity();
				break;
			default:
				break;
		}
	}

	private void setVisibleOrGone() {
		// Calls getLoginState before branching on this.user, so the layout follows the latest
		// login state.
		getLoginState();// 获取登录状态
		if (this.user != null) {
			welcome.setVisibility(View.GONE);
			image_person_icon.setVisibility(View.VISIBLE);
			login_or_register.setVisibility(View.GONE);
			btn_login_out.setText("退出当前账号");
		} else {
			welcome.setVisibility(View.VISIBLE);
			image_person_icon.setVisibility(View.GONE);
			login_or_register.setVisibility(View.VISIBLE);
			btn_login_out.setText("登录");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked and requestCode is ignored, so any child activity that
		// returns 2 triggers the header refresh; data is read with no null check.
		if (resultCode == 2) {
			L.i("BaseFragment", data.getStringExtra("phone"));
			setVisibleOrGone();

		}
	}

	/**
	 * On confirm, the logout runs in this order: update the header views, call the S clear and set
	 * methods, drop user, then reopen login for result so that a new login refreshes the header
	 * through onActivityResult.
	 */
	private void showExitDialog() {
		new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage("确定要注销账户吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						image_person_icon.setVisibility(View.GONE);
						rl_setting_baosong.setVisibility(View.GONE);
						btn_login_out.setText("登录");
						login_or_register.setVisibility(View.VISIBLE);
						S.clearDenglu();
						S.setMainInfo("main_kybc", "n");
						S.setMainInfo("main_zulin_flag", "n");
						user = null;
						S.clearGdt();
						dialog.dismiss();
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						intent.putExtra("flag", "settingLogin");
						startActivityForResult(intent, 2);
						openOrCloseActivityBottom();
					}
				}).setNegativeButton("取消", null).show();// 显示对话框
	}

	/**
	 * Looks up this app's fixed package name; if the lookup throws NameNotFoundException, the -1
	 * default is returned.
	 */
	public static int getCurrentVersionCode(Context context) {
		int versionCode = -1;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo("com.cyvonia.app.qingdaopublicouting", 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	/**
	 *  获得当前版本名称
	 */
	public static String getCurrentVersionName(Context context) {
		// An empty string is returned when the package lookup fails.
		String versionName = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo("com.cyvonia.app.qingdaopublicouting", 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	Bitmap bmp;

}
