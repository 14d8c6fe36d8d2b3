/*
 * Drives the ETC card load screen: it reads a card through CardSDK, asks the server how much money
 * can be loaded, writes that amount to the card and shows the result. Card data comes from one of
 * three places: an offline read in onCreate, the intent extras, or the SDK callbacks that NFC
 * intents set off through onResume and onNewIntent. Reads from the offline call and from the SDK
 * success callback go through getEtcInfoOnline, whose worker-thread query sets writeAmount and may
 * start onCardLoadTest by itself. A load's outcome goes to changeState, which updates balances and
 * buttons, and to postEtcResult, which uploads a record or keeps it in the local database. The
 * isWrite flag, held for the whole write, decides which SDK action a newly tapped card gets.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvimex.mobile.activity.MyWebView;
import com.garvimex.mobile.application.AppManager;
import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.db.DbUtils;
import com.garvimex.mobile.etcsdk.data.GetData;
import com.garvimex.mobile.etcsdk.entity.ObjEtcRecord;
import com.garvimex.mobile.interf.HttpData;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.MobclickAgent;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.utils.SharePreferenceUtils;
import com.garvimex.mobile.widget.CustomDialogPrepaid;
import com.soldavan.cardsdk.CardSDK;
import com.soldavan.cardsdk.CardSDKAsyncResponseHandler;
import com.soldavan.cardsdk.IActionCallback;
import com.soldavan.cardsdk.config.SysConstant;
import com.taltetra.command.TalteTraCmd;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ETC写卡界面
 */

@SuppressLint("NewApi")
public class EtcTranferInfoActivity extends ParentActivity implements IActionCallback, View.OnClickListener, SysConstant {

	/**
	 * Static, so every instance shares it; onCreate reloads it from the "etcType" preference with
	 * default 1. onResume registers the SDK result callback only when it is 1, and
	 * getEtcInfoOnline picks its card prompt from it.
	 */
	private static int deviceType;// 0芯联1nfc

	private ImageView imageProgress;
	private TextView txtEtcNo;
	private TextView txtPlateNo;
	private TextView txtAmout;// etc卡余额
	private TextView txtWriteAmout;// 可写卡余额
	private TextView txtState;// 返回部分提示语
	private ImageView progressImage;

	private LinearLayout layoutKeFu;// 客服电话布局
	private LinearLayout layoutResultState;// 返回部分布局
	private LinearLayout writeLayout;// 可写卡布局——自动充值后消失需求

	private View writeLine;// 可写卡布局下方的线——自动充值后消失需求

	private String cardNo;// eTCKa id
	private String vlp;// 车牌
	private String cardFullNo;
	private String totalAmount = "";// 卡的余额
	private String writeAmount = "";// 可写卡余额
	private String username;

	/**
	 * Copied from totalAmount at the start of each write, so the uploaded record holds the balance
	 * both before and after loading.
	 */
	private String totalAmountBefore = "";// 充值前ETC卡里的金额

	private Button btnGohome;// 返回首页按钮
	private Button btnEtc;// 返回etc按钮

	private static final int READ_CARD_BEFORE = 0;// 预写卡
	private static final int READ_CARD_AFTER = 1;// 写卡

	/**
	 * Launch mode from the "type" extra. 0 and 1 read the card offline and then load
	 * automatically, and 2 takes card data from the "data" extra. 3 does the same as 2 but only
	 * shows the balance, and any other value finishes the screen.
	 */
	int type;

	/**
	 * Volatile flag, true from the start of a write until changeState runs; onNewIntent reads it
	 * to choose the SDK action for a newly tapped card.
	 */
	private volatile boolean isWrite = false;

	@Override
	protected void iniView() {
		super.iniView();
		layoutKeFu = (LinearLayout) findViewById(R.id.layoutBottom);
		layoutResultState = (LinearLayout) findViewById(R.id.layoutResultState);
		writeLayout = (LinearLayout) findViewById(R.id.writeLayout);
		writeLine = (View) findViewById(R.id.writeLine);
		txtEtcNo = (TextView) findViewById(R.id.txtEtcNo);
		txtPlateNo = (TextView) findViewById(R.id.txtPlateNo);
		txtAmout = (TextView) findViewById(R.id.txtAmout);
		txtWriteAmout = (TextView) findViewById(R.id.txtWriteAmout);

		btnGohome = (Button) findViewById(R.id.btn_gohome);
		btnEtc = (Button) findViewById(R.id.btn_etc);
		txtState = (TextView) findViewById(R.id.txt_state);
		imageProgress = (ImageView) findViewById(R.id.imageProgress);

		progressImage = (ImageView) findViewById(R.id.progressImage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disconnects the Bluetooth device only when a command object exists and the SDK reports
		// it connected; the returned result is only logged.
		if (BaseApplication.mPosCmd != null & TalteTraCmd.GetZFBluetoothConnectState()) {
			Common.printLog("设备关闭:" + BaseApplication.mPosCmd.TalteTraDisConnectBluetooth());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the button and text fields are used in the
		// switch right after it returns.
		setContentView(R.layout.garvimex_layout_quancun_nfc);
		super.onCreate(savedInstanceState);
		String theTitile = "写卡";// ETC标题
		Intent mintent = getIntent();
		type = mintent.getIntExtra("type", 0);

		switch (type) {
		case READ_CARD_BEFORE: // 写卡前读卡
		case READ_CARD_AFTER:// 写卡
			// The offline read result goes through the same parser as the SDK success callback, so
			// a good read starts the online query and may trigger an automatic load.
			getEtcInfoOnline(CardSDK.instance().offlineReadCard());
			// 自动写卡 ，隐藏添加脱机后的一些ui

			btnGohome.setVisibility(View.GONE);
			btnEtc.setVisibility(View.GONE);
			break;
		// There is no break here, so type 3 falls through to case 2 and fills the fields from the
		// "data" extra, but keeps the balance-only title and hides the progress image.
		case 3:
			// 只查余额不写卡,隐藏添加脱机后的一些ui
			btnGohome.setVisibility(View.GONE);
			btnEtc.setVisibility(View.GONE);
			progressImage.setVisibility(View.GONE);
			theTitile = "查余额";
		case 2:// 插卡
			try {
				// Any failure here, such as a missing extra or a non-numeric amount, is only
				// reported, and the fields stay empty.
				HashMap<String, Object> map = (HashMap<String, Object>) mintent.getSerializableExtra("data");
				cardNo = (String) map.get("cardno");
				vlp = (String) map.get("vlp");
				username = (String) map.get("username");
				cardFullNo = (String) map.get("cardfullno");
				// 单位分
				totalAmount = formatTwoAmount(changeF2Y((String) map.get("balance")).toString());
				// 单位分
				writeAmount = formatTwoAmount(changeF2Y((String) map.get("storemoney")).toString());
				txtEtcNo.setText(ParentFunction.myfunction.formatStringAddSpace(cardFullNo));
				txtPlateNo.setText(ParentFunction.myfunction.formatPlatNum(vlp));
				txtAmout.setText(totalAmount);
				txtWriteAmout.setText(writeAmount);
			} catch (Exception e) {
				MobclickAgent.reportError(this_context, e);
			}

			break;
		default:
			finish();
			break;
		}
		setInitHeadStatus(true, false, true, theTitile, R.color.my_color_16, 0, 0, 1);

		// 获取设备类型
		deviceType = SharePreferenceUtils.getInstance(this_context).readIntConfig("etcType", 1);
		// Every branch is empty; the value only matters in onResume and getEtcInfoOnline.
		switch (deviceType) {
		case 0://
			break;
		case 1:// nfc
			break;
		case 2:// SAM卡槽
			break;
		default:
			break;
		}

		// 更改标题图片
		dealTitleTip(0);
		layoutKeFu.setOnClickListener(this);
	}

	/**
	 * Step 0 shows the second flow image when the screen opens, and step 1 shows the third one
	 * after a write ends; other values leave the image as it is.
	 */
	private void dealTitleTip(int state) {
		switch (state) {
		case 0:
			progressImage.setImageResource(R.drawable.garvimex_dj_liucheng_2);
			break;
		case 1:
			progressImage.setImageResource(R.drawable.garvimex_dj_liucheng_3);
			break;

		}
	}

	@Override
	protected void onPause() {
		// Dispatch stops here and restarts in onResume, so cards are only handled while this
		// screen is in front.
		super.onPause();

		// 关闭广播监听
		CardSDK.instance().disableDispatch(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 注册结果回调
		if (deviceType == 1) {
			Common.printLog("nfc 注册回调");
			CardSDK.instance().registerActionCallBack(this);
		}

		Intent intent = getIntent();
		// The intent is tagged with action 1001 before the SDK's NFC setup gets it; onNewIntent
		// uses the same action when no write is running.
		intent.putExtra("ACTION_ID", 1001);
		intent.putExtra("ACTION_PARAMS", "");
		CardSDK.instance().onNFCInit(this_context, intent);

		// 打开广播监听
		CardSDK.instance().enableDispatch(this);

	}

	/**
	 * 
	 * @param status
	 *            false 失败 true 成功
	 */
	private void changeState(boolean status, String money) {
		// Re-enables both buttons and clears isWrite first, so after success or failure the user
		// can act again and later taps go back to the read action.
		btnGohome.setEnabled(true);
		btnEtc.setEnabled(true);
		isWrite = false;

		if (status) {
			// The lottery check runs only when the shown card number, with spaces removed, matches
			// the number stored under "newPayedEtcNo".
			if (ParentFunction.myfunction.formatStringNoSpace(txtEtcNo.getText().toString())
					.equals(SharePreferenceUtils.getInstance(this_context).readConfig("newPayedEtcNo", ""))) {
				getPrepaidLottery();
			}
			// Adds the two formatted strings exactly; "12.50" plus "100.00" gives "112.50".
			// postEtcResult runs after this, so the record's total is the balance after loading.
			totalAmount = (new BigDecimal(totalAmount)).add(new BigDecimal(writeAmount)).toString();
			txtAmout.setText(totalAmount);
			txtState.setText("成功写卡" + formatTwoAmount(money) + "元");
			imageProgress.setImageResource(R.drawable.garvimex_nfc_write_success);
			// etcClick compares against this exact text to choose between a new recharge and
			// another write; the failure branch sets "写卡" so the next click retries the write.
			btnEtc.setText("继续充值");
			btnGohome.setVisibility(View.VISIBLE);
			writeLayout.setVisibility(View.GONE);

			writeLine.setVisibility(View.GONE);
		} else {
			btnEtc.setText("写卡");
			imageProgress.setImageResource(R.drawable.garvimex_nfc_write_failure);
			txtState.setText(getResources().getString(R.string.etc_write_faile));
		}
		layoutResultState.setVisibility(View.VISIBLE);

		dealTitleTip(1);
		btnEtc.setVisibility(View.VISIBLE);
		if (progress_layout != null)
			progress_layout.setVisibility(View.GONE);
	}

	/**
	 * 返回首页点击
	 * 
	 * @param view
	 */
	public void goHomeClick(View view) {
		// Finishes every activity tracked by the app manager.
		AppManager.getAppManager().finishAllActivity(null);

	}

	/**
	 * 继续充值或写卡点击
	 * 
	 * @param view
	 */
	public void etcClick(View view) {
		// Opens the recharge screen with the card's full number, plate and user name, clears
		// activities above it and closes this one.
		if (btnEtc.getText().toString().equals("继续充值")) {
			Intent intent = new Intent(this_context, PreChangeEtc.class).putExtra("cardfullno", cardFullNo)
					.putExtra("vlp", vlp).putExtra("username", username).putExtra("noCardCharge", 1)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			onCardLoadTest();
		}
		btnGohome.setVisibility(View.GONE);

	}

	/**
	 * 写卡
	 */
	private void onCardLoadTest() {
		// The balance is saved before anything else, so a failed write still uploads the correct
		// before-value.
		totalAmountBefore = totalAmount;
		btnGohome.setEnabled(false);
		btnEtc.setEnabled(false);
		isWrite = true;
		txtState.setText("正在写卡，请耐心等待");
		// 不再查余额，从界面获取
		String nowMoney = ParentFunction.myfunction.changeY2F(Double.valueOf(txtWriteAmout.getText().toString()));

		// The amount comes from the displayed text, not a new query. Zero or less aborts before
		// any SDK call and undoes the busy state set above, so the buttons work again.
		if (Long.valueOf(nowMoney) <= 0) {
			Common.showToast(this_context, "无可写卡金额，请先充值!");
			btnGohome.setEnabled(true);
			btnEtc.setEnabled(true);
			isWrite = false;
			return;
		}
		progress_content.setText("正在写卡,请勿动...");
		progress_layout.setVisibility(View.VISIBLE);
		JSONObject obj = new JSONObject();
		try {
			obj.put("cardno", custTrim(cardNo));
			obj.put("loadamount", nowMoney);
			// The serial is the current time in milliseconds as 20-digit zero-padded lowercase
			// hex; 255 would become eighteen zeros followed by "ff".
			obj.put("wastesn", String.format("%020x", System.currentTimeMillis()));
			obj.put("orgidf", "010174");
			obj.put("orgids", "010174");

		} catch (JSONException e) {
			MobclickAgent.reportError(this_context, e);
		}
		// The result comes back through three hooks. Success marks the screen and uploads a
		// record, failure resets the screen and then parses the response for its message, and
		// progress updates the overlay.
		CardSDK.instance().cardLoad(obj.toString(), 0, new CardSDKAsyncResponseHandler() {
			@Override
			public void onSuccess(Object response) {
				// If updating the screen or uploading throws, the screen is switched to the
				// failure state instead.
				try {
					changeState(true, txtWriteAmout.getText().toString());
					postEtcResult(true, "");
				} catch (Exception e) {
					MobclickAgent.reportError(this_context, e);
					changeState(false, "");
				}
				progress_layout.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Object response) {
				changeState(false, "");
				analyData(response.toString());
			}

			@Override
			public void onProgress(int type, String outMsg) {
				switch (type) {
				// Codes 160, 161 and 162 are handled as progress text, card-placement timeout and
				// verification; any other code is ignored.
				case 160:// 进度提示
					progress_content.setText(outMsg);
					progress_layout.setVisibility(View.VISIBLE);
					break;

				case 161:// 放卡超时
					Common.showToast(this_context, "请放卡超时");
					progress_layout.setVisibility(View.GONE);
					break;

				case 162:// 需要校验
					progress_content.setText("正在校验,请勿动卡...");
					break;

				default:
					break;
				}

			}

		});

	}

	/**
	 * 实现新的onnewintent方法——不跳转activity
	 */
	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);

		// While a write is running the tag is sent with action 1009 so the SDK continues the load;
		// otherwise 1001 reads the card again.
		if (isWrite) {
			// 写卡状态使用写卡动作，否则使用读卡动作
			intent.putExtra("ACTION_ID", 1009);
			intent.putExtra("ACTION_PARAMS", "");
			CardSDK.instance().onNewIntent(intent);
		} else {
			intent.putExtra("ACTION_ID", 1001);
			intent.putExtra("ACTION_PARAMS", "");
			CardSDK.instance().onNewIntent(intent);
		}

	}

	@Override
	public void onClick(View v) {

		if (v == layoutKeFu) {
			ParentFunction.myfunction.Call_kefu(this_context, null);
		}
	}

	@Override
	public void onFailed(int businticode, String busintimessage) {
		// Failure and timeout both reset the screen and then parse the SDK message for its text,
		// while a successful read goes to getEtcInfoOnline.
		changeState(false, "");
		analyData(busintimessage);
	}

	@Override
	public void onSuccess(int businticode, String busintimessage) {
		getEtcInfoOnline(busintimessage);
	}

	@Override
	public void onTimeout(int businticode, String busintimessage) {
		changeState(false, "");
		analyData(busintimessage);
	}

	/**
	 * 解析结果
	 * 
	 * @param desc
	 */
	private void analyData(String desc) {

		try {
			JSONObject obj = new JSONObject(desc);
			// The "result" field must be an integer string. A non-zero code shows "desc" and
			// uploads a failure record, and code 5000 also disables the write/recharge button so
			// it can't be retried.
			int infoCode = Integer.valueOf(ParentFunction.myfunction.getString(obj, "result"));
			if (infoCode != 0) {
				String result = ParentFunction.myfunction.getString(obj, "desc");
				txtState.setText(result);
				postEtcResult(false, result);
				if (infoCode == 5000) {
					// 不让充值
					btnEtc.setEnabled(false);
				}
			} else {
				obj.optJSONObject("data");
			}

		} catch (JSONException e) {
			MobclickAgent.reportError(this_context, e);
		}
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	private String getNowDateTime() {
		// Formats the current local time as year-month-day hour:minute:second for the uploaded
		// record.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

	/**
	 * 上传充值记录
	 * 
	 * @param success
	 *            true 成功 false 失败
	 * @param errMsg
	 *            错误信息
	 */
	private void postEtcResult(boolean success, String errMsg) {
		// Status is 1 on success and 2 on failure, and the error text is kept only on failure. The
		// device id falls back to the phone's info when the Bluetooth id is empty. Any exception
		// while building or sending is swallowed.
		try {
			ObjEtcRecord objEtc = new ObjEtcRecord(GSETC.orderNo, cardFullNo, GSETC.terminalType,
					"".equals(GSETC.blueThoothDeviceId) ? ParentFunction.myfunction.getDeviceInfo(this_context)
							: GSETC.blueThoothDeviceId,
					writeAmount, totalAmountBefore, totalAmount, success ? 1 : 2, getNowDateTime(), GSETC.APP_TYPE,
					BaseApplication.userId, success ? "" : errMsg);
			GetData.getInstance().postEtcRecord(this_context, objEtc, null, new HttpData() {

				@Override
				public void onSuccess(Object data) {

				}

				@Override
				public void onFailed(String errMsg) {
					// 上传失败时保存到本地数据库
					String id = cardFullNo + "garvimex";
					// When the upload fails, the record is kept in the local database, keyed by
					// the full card number plus a fixed suffix.
					objEtc.setEtcCode(id);
					DbUtils.getInstance(this_context).add(ObjEtcRecord.class, objEtc);
				}
			});
		} catch (Exception e) {

		}

	}

	/**
	 * 获取全部记录
	 * 
	 * @return
	 */
	private List<Object> getEtcRecordList() {
		// 获取充值失败列表
		List<Object> list = DbUtils.getInstance(this).query(ObjEtcRecord.class, null);
		// Passes null as the query condition and returns whatever DbUtils gives, which may be
		// null.
		return list;
	}

	/**
	 * 上传充值记录——先保存在本地数据库，然后把队列提交到服务器
	 * 
	 * @param success
	 *            true 成功 false 失败
	 * @param errMsg
	 *            错误信息
	 */
	private void postEtcResultHis(boolean success, String errMsg) {

		// This saves first, with a millisecond timestamp rather than a formatted date, then
		// uploads the whole stored queue. The table is cleared only when the server accepts it, so
		// a failed upload keeps the rows for the next call.
		try {
			ObjEtcRecord objEtc = new ObjEtcRecord(GSETC.orderNo, cardFullNo, GSETC.terminalType,
					"".equals(GSETC.blueThoothDeviceId) ? ParentFunction.myfunction.getDeviceInfo(this_context)
							: GSETC.blueThoothDeviceId,
					writeAmount, totalAmountBefore, totalAmount, success ? 1 : 2, System.currentTimeMillis() + "",
					GSETC.APP_TYPE, BaseApplication.userId, success ? "" : errMsg);
			DbUtils.getInstance(this).add(ObjEtcRecord.class, objEtc);
		} catch (Exception e) {

		}

		List<Object> objetclist = getEtcRecordList();
		if (objetclist != null) {
			GetData.getInstance().postEtcRecordHis(this, objetclist, null, new HttpData() {
				@Override
				public void onSuccess(Object data) {
					// 清空数据库
					DbUtils.getInstance(this_context).delete(ObjEtcRecord.class, null);
				}

				@Override
				public void onFailed(String errMsg) {

				}
			});
		}
	}

	/**
	 * 获取在线ETC信息
	 */
	private void getEtcInfoOnline(String obj) {
		try {
			// Only result "0" counts as a read card; any other value shows the wait prompt below.
			JSONObject jobj = new JSONObject(obj);
			String result = jobj.optString("result");
			if ("0".equals(result)) {
				JSONObject jodata = jobj.optJSONObject("data");
				cardNo = getJsonString(jodata, "cardno");
				vlp = getJsonString(jodata, "vlp");
				// 单位分
				totalAmount = formatTwoAmount(changeF2Y(getJsonString(jodata, "balance")).toString());

				cardFullNo = getJsonString(jodata, "cardfullno");
				txtEtcNo.setText(ParentFunction.myfunction.formatStringAddSpace(cardFullNo));
				txtPlateNo.setText(ParentFunction.myfunction.formatPlatNum(vlp));
				txtAmout.setText(totalAmount);
				// The online query runs on a worker thread, and its reply is handled on the UI
				// thread, where the overlay is hidden first.
				new Thread() {
					@Override
					public void run() {
						super.run();
						final String resp = CardSDK.instance().onLineQuery(cardFullNo);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progress_layout.setVisibility(View.GONE);
								try {
									JSONObject obj = new JSONObject(resp);
									int info = Integer.valueOf(ParentFunction.myfunction.getString(obj, "result"));
									if (info != 0) {
										String error = ParentFunction.myfunction.getString(obj, "desc");
										Common.showToast(this_context, error);
									} else {
										JSONObject data = obj.optJSONObject("data");
										String storeMoney = ParentFunction.myfunction.getString(data, "storemoney");
										// The loadable amount is stored money plus adjustment
										// money; each is passed through changeF2Y before adding,
										// and the sum is then formatted.
										writeAmount = formatTwoAmount(
												changeF2Y(storeMoney).add(changeF2Y(ParentFunction.myfunction.getString(data, "adjustmoney"))).toString());// 单位分

										// 显示出充值总额
										txtWriteAmout.setText(writeAmount);
										Common.printLog(writeAmount + "");
										// Loading starts by itself only for types 0 to 2 and a
										// positive amount; type 3 just shows the figure.
										if (type < 3 && Double.valueOf(writeAmount) > 0) {
											onCardLoadTest();
										}

									}
								} catch (JSONException e) {
									MobclickAgent.reportError(this_context, e);
								} catch (NumberFormatException e) {
									MobclickAgent.reportError(this_context, e);
								}

							}
						});

					};

				}.start();

			} else {
				progress_layout.setVisibility(View.VISIBLE);
				String tipCont = "请把卡贴近手机nfc感应区";
				// Device types 2 and 3 ask for the card slot, while 0, 1 and other values keep the
				// NFC prompt.
				switch (deviceType) {
				case 0:

					break;
				case 1:
					tipCont = "请把卡贴近手机nfc感应区";
					break;
				case 2:
					tipCont = "请把卡插入卡槽";
					break;

				case 3:
					tipCont = "请把卡插入卡槽";
					break;
				}

				progress_content.setText(tipCont);

				txtState.setText("读卡等待中");
			}

		} catch (JSONException e) {
			MobclickAgent.reportError(this, e);
		}

	}

	/**
	 * 写卡成功后——判断是否满足预付费抽奖
	 */

	private CustomDialogPrepaid prepaidDialog;

	private void getPrepaidLottery() {

		// The wallet serial stored under "walletseqNo" is sent with the query, or an empty string
		// if it is unset.
		String walletSeq = SharePreferenceUtils.getInstance(this_context).readConfig("walletseqNo", "");

		GetData.getInstance().getPrepaidLotteryState(this_context, progress_layout, walletSeq, new HttpData() {
			@Override
			public void onSuccess(Object data) {
				try {
					String response = (String) data;
					JSONObject jobj = new JSONObject(response);
					JSONObject body = jobj.getJSONObject("body");
					// Only info "OK" makes the dialog offer the draw at the activity URL; any
					// other value shows the recharge prompt. A failed request or a malformed reply
					// shows no dialog.
					if ("OK".equals(body.getString("info"))) {
						JSONObject jLa = body.getJSONObject("luckyActivity");
						String url = jLa.getString("url");
						initPrepaidDialog(true, url);
					} else {
						initPrepaidDialog(false, "");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String errMsg) {

			}
		});

	}

	/**
	 * 初始化抽奖对话框
	 */
	private void initPrepaidDialog(boolean eligible, final String url) {
		// Texts and the click handler are set through static members of CustomDialogPrepaid after
		// the new dialog is built.
		prepaidDialog = new CustomDialogPrepaid(this_context);
		if (eligible) {// 满足抽奖条件
			CustomDialogPrepaid.btn_ok.setText("去抽奖");
			CustomDialogPrepaid.tipstext.setText("恭喜您！！充值满1000元，获得一次抽奖机会");
		} else {
			CustomDialogPrepaid.btn_ok.setText("继续充值");
			CustomDialogPrepaid.tipstext.setText("单次充值满1000元可免费抽奖，最高奖励3000元！！");
		}
		CustomDialogPrepaid.btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eligible) {
					Intent intent = new Intent(EtcTranferInfoActivity.this, MyWebView.class);
					// "&type=1" is appended directly to the URL returned by the server.
					intent.putExtra("url", url + "&type=1");
					EtcTranferInfoActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent(this_context, PreChangeEtc.class)
							.putExtra("cardfullno", cardFullNo).putExtra("vlp", vlp).putExtra("username", username)
							.putExtra("noCardCharge", 1).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}

				// The dialog is dismissed after either choice, including after finish() in the
				// recharge branch.
				prepaidDialog.dismiss();
			}
		});
		prepaidDialog.show();
	}
}
