/*
 * Shows the card home screen: a grid of service tiles and a scrolling notice banner that is filled
 * from a notice query sent at startup. onHandleResponsePost shows the banner only when the first
 * notice is neither overdue nor read. Tapping the banner opens the notice's detail page and,
 * through getTask, reports that notice as read. Tile taps need a logged-in user and a stored user
 * ID. When the ID is missing, setData or onActivityResult posts the phone number to a register
 * endpoint and saves the returned ID through S.setUserID.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrator.bsitblesdk.BleBusiness;
import com.welrator.qdtong.activity.checkbalance.CheckCardBalanceActivity;
import com.welrator.qdtong.activity.eleinvoice.BusCardActivity;
import com.welrator.qdtong.activity.etc.EtcCardListActivity;
import com.welrator.qdtong.activity.nfc.NfcActivity;
import com.welrator.qdtong.activity.order.OrderListActivity;
import com.welrator.qdtong.activity.scanrecharge.ScanActivity;
import com.welrator.qdtong.utils.SdkManage;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.EtcMainGridAdapter;
import com.cyvonia.app.qingdaopublicouting.bean.QingDaoTongBean;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntityData;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.N;
import com.cyvonia.app.qingdaopublicouting.utils.S;
import com.cyvonia.app.qingdaopublicouting.view.AlwaysMarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QingCardMainActivity extends BaseActivity {

	private GridView qdt_main_grid;
	private Button btnBack;
	/**
	 * Stays unset if BleBusiness.getInstance throws in onCreate; the scan tile reads it only
	 * inside a try block.
	 */
	BleBusiness bleBusiness;
	// 公告
	private LinearLayout qindaotong_gonggao_linear;
	private AlwaysMarqueeTextView qindaotong_gonggao_text;

	private EtcMainGridAdapter grid_adapter;

	private String phone_number;
	// 公告列表
	private ArrayList<GonggaoEntityData> Gonggaolist;

	// GridView每个item中添加的内容
	private String[] contentDescs;
	/**
	 * Matched to contentDescs by index: setData builds one map per index, so both arrays must keep
	 * the same length and order.
	 */
	private int[] imageResIds;
	private List<Map<String, Object>> data_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qingcard_main);
		setCustomTitle("琴岛通");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
	
		// A failure to get the Bluetooth helper is only logged, so the screen still builds and
		// only the scan tile is affected.
		try {
			bleBusiness = BleBusiness.getInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
	
	}
	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		
		qdt_main_grid = (GridView) getView(R.id.qdt_main_grid);
		
		qindaotong_gonggao_linear = (LinearLayout) getView(R.id.qindaotong_gonggao_linear);
		qindaotong_gonggao_linear.setOnClickListener(this);
		qindaotong_gonggao_text = (AlwaysMarqueeTextView) getView(R.id.qindaotong_gonggao_text);
		
		// setData runs first because it fills phone_number and may start registration;
		// onNetRequest then sends the notice query, whose reply is matched by its PUBMSG_QUERY tag
		// in onHandleResponsePost.
		setData();
		onNetRequest();
	}
	@Override
	protected void onNetRequest() {
		// 入参
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The device ID from TelephonyManager is sent as DEVREGID; the read report below
			// identifies the device the same way.
			String DEVREGID = mTelephonyManager.getDeviceId();// 设备ID

			jsonObject = new JSONObject();
			jsonObject.put("TYPE", "PUBMSG_QUERY");// 接口类型
			jsonObject.put("UNITCODE", "001");// 单位编码
			jsonObject.put("FILTERCONDI", "");// 过滤条件
			jsonObject.put("DEVREGID", DEVREGID);// 设备ID
			jsonObject.put("DATATYPE", "PUBMSG_NOTICE_QDTICCARD");

			String jsonBody = "";
			jsonBody = jsonObject.toJSONString();
			// The first argument is the tag that onHandleResponsePost compares against to pick its
			// parsing branch.
			executeRequestPost("PUBMSG_QUERY",false,false,"http://app.transit-service.example:9800/qdjwAppServlet",
					this, jsonBody);
			L.i("BaseActivity", "qindaotong公告列表请求数据：" + jsonBody);
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	// 回报公告已读
	protected void onNetRequestIsRead(String recid) {
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String DEVREGID = mTelephonyManager.getDeviceId();// 设备ID

			jsonObject = new JSONObject();
			jsonObject.put("TYPE", "PUBMSG_READBACK");// 接口类型
			jsonObject.put("UNITCODE", "001");// 单位编码
			jsonObject.put("FILTERCONDI", "");// 过滤条件
			jsonObject.put("DEVREGID", DEVREGID);// 设备ID
			jsonObject.put("DEVTYPE", "ANDROID");
			jsonObject.put("RECID", recid);

			String jsonBody = "";
			jsonBody = jsonObject.toJSONString();
			executeRequestPost("PUBMSG_READBACK",false,false,"http://app.transit-service.example:9800/qdjwAppServlet",
					this, jsonBody);
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	@Override
	protected void onHandleResponsePost(String type, String result) {
		super.onHandleResponsePost(type, result);
		try {
			if (type.equals("PUBMSG_QUERY")) {// 公告列表
				L.i("BaseActivity", "qindaotong公告：" + result);
				GonggaoEntity gonggaoEntity = JSON
						.parseObject(result, GonggaoEntity.class);

				// CODE "1" means success, and any other code hides the banner. Only the first
				// notice decides: it is shown as title, source and time joined by two spaces when
				// ISOVERDUE and ISREAD are both "FALSE". In every other case the banner is hidden.
				// For example, if the first entry has ISREAD "TRUE", the banner stays hidden even
				// when later entries are unread.
				if (gonggaoEntity.CODE.equals("1")) {
					Gonggaolist = gonggaoEntity.data;

					if (Gonggaolist.size() > 0) {
						if (Gonggaolist.get(0).ISOVERDUE.equals("FALSE")) {
							if (Gonggaolist.get(0).ISREAD.equals("FALSE")) {
								qindaotong_gonggao_text
										.setText(Gonggaolist.get(0).TITLE
												+ "  "
												+ Gonggaolist.get(0).SOURCE
												+ "  "
												+ Gonggaolist.get(0).BILLTIME);
								qindaotong_gonggao_linear
										.setVisibility(View.VISIBLE);
							} else {
								qindaotong_gonggao_linear
										.setVisibility(View.GONE);
							}
						} else {
							qindaotong_gonggao_linear.setVisibility(View.GONE);
						}
					} else {
						qindaotong_gonggao_linear.setVisibility(View.GONE);
					}
				} else {
					qindaotong_gonggao_linear.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * Builds the tile data, sizes the grid, wires tile clicks, and starts registration when a user
	 * is logged in but no user ID is stored; phone_number from getLoginState is the value later
	 * posted for registration.
	 */
	private void setData() {
		// 已登录用户手机号
		phone_number = getLoginState();

		contentDescs = new String[] { "扫码充值", "余额查询", "电子发票", "隧道ETC充值",
				"NFC查询", "充值记录", "服务网点"};
		imageResIds = new int[] { R.drawable.ic_scan_recharge,
				R.drawable.ic_balance, R.drawable.ic_record,
				R.drawable.ic_etc, R.drawable.ic_nfc,
				R.drawable.ic_invoice,R.drawable.ic_fwwd
		};

		data_list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < contentDescs.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", imageResIds[i]);
			map.put("text", contentDescs[i]);
			data_list.add(map);
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 按条目数调整GridView高度
		if (data_list.size() < 4) {
			linearParams.height = dip2px(this,100);
			qdt_main_grid.setLayoutParams(linearParams);
		} else if (data_list.size() < 7) {
			linearParams.height = dip2px(this,200);
			qdt_main_grid.setLayoutParams(linearParams);
		} else if (data_list.size() < 10) {
			linearParams.height = dip2px(this,300);
			qdt_main_grid.setLayoutParams(linearParams);
		}

		grid_adapter = new EtcMainGridAdapter(this, data_list);
		qdt_main_grid.setAdapter(grid_adapter);
		qdt_main_grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int i,
					long arg3) {
				// With no logged-in user, any tile opens LoginActivity with request code 2, and
				// the outcome comes back through onActivityResult.
				if (user == null) {
					Intent serintent = new Intent(QingCardMainActivity.this,
							LoginActivity.class);
					serintent.putExtra("flag", "settingLogin");
					startActivityForResult(serintent, 2);
					openOrCloseActivityBottom();
				}else{
					// Tiles are dispatched by their label text, so renaming an entry in
					// contentDescs without changing the matching branch leaves that tile doing
					// nothing.
					String clickStr = data_list.get(i).get("text").toString();
					
					
					if (S.getUserID() == null || S.getUserID().equals("")) {
						com.cyvonia.app.qingdaopublicouting.utils.T.showShort(QingCardMainActivity.this, "获取userID失败，请重新打开页面!");
					} else {
						// The stored user ID is handed to SdkManage before any of the SDK screens
						// below is opened.
						SdkManage.getInstance().setUserID(S.getUserID());
						// 扫码充值（判断设备权限和蓝牙状态）
						if (clickStr.equals("扫码充值")) {
							//判断是否允许使用蓝牙权限
							if (ContextCompat.checkSelfPermission(QingCardMainActivity.this, Manifest.permission.BLUETOOTH_ADMIN)
									!= PackageManager.PERMISSION_GRANTED) {
								// Each tap requests at most one permission: Bluetooth admin with
								// code 3 first, then camera with code 1 on a later tap.
								// ScanActivity opens only on a tap where both are already granted.
								ActivityCompat.requestPermissions(QingCardMainActivity.this,
										new String[]{Manifest.permission.BLUETOOTH_ADMIN},
										3);
							} else {
								//判断是否允许使用照相权限
								if (ContextCompat.checkSelfPermission(QingCardMainActivity.this, Manifest.permission.CAMERA)
										!= PackageManager.PERMISSION_GRANTED) {
									ActivityCompat.requestPermissions(QingCardMainActivity.this,
											new String[]{Manifest.permission.CAMERA},
											1);
								} else {
									//允许使用照相权限后
									try {
										// 103：蓝牙未打开
										if (bleBusiness.getBluetoothState() == 103) {
											// The positive button opens the system Bluetooth
											// settings; the negative button only closes the
											// dialog, and the scan screen is not opened either
											// way.
											new AlertDialog.Builder(QingCardMainActivity.this)
													.setTitle("蓝牙未打开")
													.setMessage("去设置中打开蓝牙？")
													.setPositiveButton("确定", new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
														}
													})
													.setNegativeButton("取消", null)
													.show();
										} else {
											startActivity(new Intent(QingCardMainActivity.this,ScanActivity.class));
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

							}


						} else if (clickStr.equals("余额查询")) {
							startActivity(new Intent(QingCardMainActivity.this,CheckCardBalanceActivity.class));

						} else if (clickStr.equals("电子发票")) {
							startActivity(new Intent(QingCardMainActivity.this,BusCardActivity.class));

						} else if (clickStr.equals("隧道ETC充值")) {
							startActivity(new Intent(QingCardMainActivity.this,EtcCardListActivity.class));

						} else if (clickStr.equals("NFC查询")) {
							startActivity(new Intent(QingCardMainActivity.this,NfcActivity.class));

						} else if (clickStr.equals("充值记录")) {
							startActivity(new Intent(QingCardMainActivity.this,OrderListActivity.class));

						} else if (clickStr.equals("服务网点")) {
							// The search screen is opened with FLAG set to AREA_WHERE.
							Intent in = new Intent(QingCardMainActivity.this,QingCardSearchActivity.class);
							in.putExtra(QingCardSearchActivity.FLAG, QingCardSearchActivity.AREA_WHERE);
							startActivity(in);
							openOrCloseActivity();

						}

					}
				}
			}
		});

		// Registration runs only for a logged-in user who has no stored user ID, so a populated ID
		// skips the network call entirely.
		if (user != null) {
			if (S.getUserID() == null || S.getUserID().equals("")) {
				onRequestToRegister();
			} else {
				L.i("qingdaotong","琴岛通已经完成初始化！");
			}
		}
		
	}

	/**
	 * Sends phone_number as both username and phone. A reply with status "0" stores obj as the
	 * user ID that tile clicks require.
	 */
	private void onRequestToRegister() {
		String url = "http://203.0.113.10/bs_app/api/userInfo/registerFromJQ";
		executeRequestPost1(false, false, url, QingCardMainActivity.this, phone_number);
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		switch (resId) {
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;

		// 公告
		case R.id.qindaotong_gonggao_linear:
			// Uses the first notice, the one that made the banner visible. The read report goes
			// through getTask, and the detail page receives the notice's DETAILURL under the
			// "info" extra.
			getTask task = new getTask(QingCardMainActivity.this,Gonggaolist.get(0).RECID);
			task.execute();

			Intent intent = new Intent(QingCardMainActivity.this,GonggaoInfoActivity.class);
			intent.putExtra("info", Gonggaolist.get(0).DETAILURL);
			QingCardMainActivity.this.startActivity(intent);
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
	// 执行完成后回报公告已读
	class getTask extends AsyncTask<Void, Void, String> {
		public Context mContext;
		private String recid;

		public getTask(Context mContext, String recid) {
			super();
			this.mContext = mContext;
			this.recid = recid;
		}

		@Override
		protected void onPostExecute(String result) {
			onNetRequestIsRead(recid);
		}

		@Override
		protected String doInBackground(Void... params) {
			return null;
		}
	}

	/**
	 * Converts dp to pixels by the screen density, adding 0.5 before truncation to round to
	 * nearest: 100 dp at density 2.625 gives 262.5 + 0.5 = 263.
	 */
	public static int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}

	 @Override
	    protected void onResume() {
	        super.onResume();
	       
	        // Page start here pairs with the page end in onPause, so time on this screen is
	        // measured per visible session.
	        MobclickAgent.onPageStart("QingCardMainActivity");
	        MobclickAgent.onResume(this);
	    }
	    
	    @Override
	    protected void onPause() {
	        super.onPause();
	        
	        MobclickAgent.onPageEnd("QingCardMainActivity");
	        MobclickAgent.onPause(this);
	    }

		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode,data);
			// Result code 2 carries the login outcome. The "phone" extra replaces phone_number
			// before the registration check, so registration uses the number just logged in with.
			if (resultCode == 2) {
				phone_number = data.getStringExtra("phone");
				L.i("BaseActivity", phone_number);
				getLoginState();
				if (user != null) {
					if (S.getUserID() == null || S.getUserID().equals("")) {
						onRequestToRegister();
					} else {
						L.i("qingdaotong","琴岛通已经完成初始化！");
					}
				}
			}
		}


		// Volley未封装请求
		protected void executeRequestPost1(boolean showProgress, boolean isRefresh, String url, final Context context, final String phone_number) {
			// Nothing is sent when N.checkNet reports no network; in that case only the progress
			// dialog and refresh state are closed.
			if (N.checkNet(context)) {
				if (showProgress) {
					showProgressDialog(context, "正在加载中...");
				}

				StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.e("Response成功", response);
								if (null != response) {
									try {
										// Status "0" means success and obj holds the new user ID.
										// Any other status shows the reply's message as a toast.
										// Parse errors and transport failures are only logged.
										QingDaoTongBean qingDaoTongBean = JSON.parseObject(response,QingDaoTongBean.class);
										if (qingDaoTongBean.status.equals("0")) {
											L.i("琴岛通返回注册id",qingDaoTongBean.obj);
											S.setUserID(qingDaoTongBean.obj);

										} else {
											com.cyvonia.app.qingdaopublicouting.utils.T.showShort(QingCardMainActivity.this,qingDaoTongBean.message);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("Response失败", error.toString());
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<>();
						params.put("username", phone_number);
						params.put("phone", phone_number);
						return params;
					}

					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						Map<String, String> params = new HashMap<>();
						params.put("Content-Type","application/x-www-form-urlencoded");
						return params;
					}
				};

				// A new request queue is created for each registration call.
				RequestQueue requestQueue  = Volley.newRequestQueue(QingCardMainActivity.this);
				requestQueue.add(stringRequest);
			} else {
				closeProgressDialog();
				closeRefresh();
			}

		}


}
