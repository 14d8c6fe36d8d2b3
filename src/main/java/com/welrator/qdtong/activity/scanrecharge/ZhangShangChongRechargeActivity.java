/*
 * Runs a card recharge screen over a Bluetooth reader: onCreate sends B3 to read balance and
 * display number, then B7 to read card id and type, then fetches the type name and the card's
 * order list over HTTP. On the first order list that has entries, the first order is loaded
 * automatically, either through the ETC web service (etcPay) or through the B4, 2061, B5, 2062
 * chain, which ends by refreshing the list. Orders can also be refunded or loaded by tapping them.
 * A Handler polls the card with B6 every second and closes the screen when the card changes or
 * polling fails; the load chain pauses this polling and restarts it on every exit.
 */
package com.welrator.qdtong.activity.scanrecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welrator.bsitblesdk.BleBusiness;
import com.welrator.bsitblesdk.WriteDataCallback;
import com.welrator.bsitblesdk.utils.ByteUtil;
import com.welrator.qdtong.R;
import com.welrator.qdtong.adatper.WaitRechargeAdapter;
import com.welrator.qdtong.base.ViewHolder;
import com.welrator.qdtong.constant.Constant;
import com.welrator.qdtong.dialog.TopingCheoseView;
import com.welrator.qdtong.dialog.ZSCRefundDialog;
import com.welrator.qdtong.model.BackAccountBalance;
import com.welrator.qdtong.model.BackAccountBlance;
import com.welrator.qdtong.model.BackAccountInputParam;
import com.welrator.qdtong.model.BaseResponse;
import com.welrator.qdtong.model.CardType;
import com.welrator.qdtong.model.GetBaseResponse;
import com.welrator.qdtong.model.ListCardRespond;
import com.welrator.qdtong.model.ListOrderRespond;
import com.welrator.qdtong.model.OrderInfo;
import com.welrator.qdtong.model.WXRefundRespond;
import com.welrator.qdtong.model.ZSCRequest2061;
import com.welrator.qdtong.model.ZSCRequest2062;
import com.welrator.qdtong.net.NetCallBack;
import com.welrator.qdtong.net.OkHttpHelper;
import com.welrator.qdtong.utils.ToastUtils;
import com.welrator.qdtong.utils.Utils;
import com.welrator.qdtong.utils.WebServiceUtils;
import com.welrator.qdtong.view.LoadingDialog;
import com.google.gson.Gson;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class ZhangShangChongRechargeActivity extends Activity{

	protected TextView mCardNum;
	
	protected TextView mCardType;
	protected TextView mCardBalance;
	protected TextView mRechargeBtn;
	protected RecyclerView mWaitRechargeList;
	
	private WaitRechargeAdapter mRechargeAdapter;
	
	/**
	 * Same list instance the adapter was built with, so setOrderInfoList mutates it in place and
	 * then notifies the adapter instead of replacing it.
	 */
	private List<OrderInfo> mOrderInfoData;
	
	public static boolean isQuit = true;
	/**
	 * Static, so it is shared by every instance of this screen; openCheckedCard sets it and
	 * closeLooperFindCard clears it, which stops two polling chains from starting.
	 */
	public static boolean isLooper = false;
	
	/**
	 * First B6 response seen by the polling Handler; each later response is compared with it to
	 * detect a different card.
	 */
	private String findCard;
	private String mBalenceStr;
	private String mCardID;
	private String mShowCardStr;
	/**
	 * Card balance in currency units (hundredths divided by 100); it is also sent back as the
	 * "amount" extra and increased after a successful load.
	 */
	private double mTopupAmount;
	private String deviceType;
	
	/**
	 * Starts true and is recomputed from the card type bytes in the B7 response; both the recharge
	 * button and the order topup path refuse to load when it is false.
	 */
	private boolean mIsCardTopup = true; // 充值标识符
	/**
	 * Order currently being loaded; GetTime, pasCardTop and the B5 success path all read it, so it
	 * must be set before initForLoad runs.
	 */
	private OrderInfo mOrder;
	/**
	 * Timestamp used both as messageDateTime in request 2061 and inside the B5 command, so the
	 * card and the server see the same value.
	 */
	private String dateTime2061;
	private String deviceMac;
	/**
	 * Raw B4 response kept until GetTime finishes, then parsed by pasCardTop.
	 */
	private String initForLoadData;
	
	private ZSCRequest2061 request2061;
	/**
	 * Partly filled in pasCardTop (cardValDate, cardVerNo) and completed in set2062 from
	 * request2061 plus the TAC.
	 */
	private ZSCRequest2062 request2062;
	private LoadingDialog loadingDialog;
	/**
	 * While true, the next order list with at least one entry triggers an automatic load of its
	 * first order; it is cleared on that trigger and set again by onNewIntent.
	 */
	private boolean isFisrQury=true;//第一次查询订单
	private boolean isETC=false;//是否是ETC卡充值
	private String cardType="";
	private String mMac = "";
	
	public TopingCheoseView topingCheoseView;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zsc_recharge);
		mCardNum = findViewById(R.id.recharge_card_num_tv);
		
		mCardType = findViewById(R.id.card_type_tv);
		mCardBalance = findViewById(R.id.card_balance);
		mRechargeBtn = findViewById(R.id.recharge_btn);
		mWaitRechargeList = findViewById(R.id.wait_recharge_list_lv);
		mWaitRechargeList.setLayoutManager(new LinearLayoutManager(this));
		initData();
		initView();
		try {
			Thread.sleep(1000);
			// B3 response layout used below: the first 8 characters hold the balance and the
			// display card string runs from character 8 to four characters before the end.
			BleBusiness.getInstance(this).writeComposeData("B3", deviceType, new WriteDataCallback() {
				@Override
				public void receiveSuccess(final String data) {
					// For a 44-character response the display string is characters 8 to 39, 32
					// characters long.
					String mShowCard = data.substring(8, data.length() - 4);
					
					//余额
					mBalenceStr = data.substring(0, 8);
					// Balance is read as hundredths; if pasInt yields 1250, mTopupAmount becomes
					// 12.5.
					mTopupAmount = ByteUtil.pasInt(mBalenceStr) / 100.0;
					
					// A leading "0" shows characters 1 to 19; a "2660" prefix shows characters 4
					// to 15 followed by "****"; any other prefix leaves mShowCardStr as it was.
					if (mShowCard.startsWith("0")){
						
						mShowCardStr = mShowCard.substring(1, 20);
					} else if(mShowCard.startsWith("2660")){
						
						mShowCardStr = mShowCard.substring(4, 16)  + "****";
					}
					
					mCardNum.setText(mShowCardStr);
					// A negative decoded balance is displayed as 0.00 while mTopupAmount keeps the
					// negative value.
					if(mTopupAmount < 0) {
						mCardBalance.setText("0.00 元");
					} else {
						mCardBalance.setText(Utils.formatFloat(mTopupAmount) + " 元");
					}
					String B7 = "B7010A";
					int initializeFileNo = 100;
					// Integer.toHexString(100) yields "64", which is formatted with length 8
					// between the B7010A prefix and the fixed suffix.
					String initializeFile = Integer.toHexString(initializeFileNo);
					String winshang1 = "470500730002";
					String initialize = B7 + ByteUtil.appendLengthForMessage(initializeFile, 8) + winshang1;
					try {
						BleBusiness.getInstance(ZhangShangChongRechargeActivity.this).writeComposeData(initialize, deviceType, new WriteDataCallback() {
							@Override
							public void receiveSuccess(String data1) {
								
								// Card polling starts as soon as B7 answers, before the response
								// is parsed; on B3 failure it is started from receiveFailed
								// instead.
								openCheckedCard();
								//订单查询
								String getCardNo = data1.substring(24, 32);
								String cardNoTail = ByteUtil.appendLengthForMessage(ByteUtil.AscToHex(data1.substring(32, 40)), 8);
								mCardID = getCardNo + cardNoTail;
								
								String cardTypeId=data1.substring(56, 60);
								// Type "0027" is sent to CardTopUpActivity as orderType "1"; every
								// other type becomes "2".
								if (cardTypeId.equals("0027")) {
									cardType = "1";
						        } else {
						        	cardType = "2";
						        }
								
								
								// Loading is allowed when the first two type characters are 00,
								// 01, 02 or 10, except that "0071" is refused and "0070" also
								// marks the card as ETC and queries its balance; for example
								// "0105" is allowed and "2001" is refused.
								if (data1.substring(56, 58).equals("00") || data1.substring(56, 58).equals("01") || data1.substring(56, 58).equals("02") || data1.substring(56, 58).equals("10")) {
									if (data1.substring(56, 60).equals("0070")) {
										isETC=true;
										getETCBalance(mCardID);
										mIsCardTopup=true;
									}else if (data1.substring(56, 60).equals("0071")) {
										mIsCardTopup=false;
									}else {
										mIsCardTopup=true;
									}
								} else {
									mIsCardTopup = false;
								}
								
								// Runs last so the order query inside getCardType's callback sees
								// the final mCardID and mIsCardTopup.
								getCardType(cardTypeId);
								
								
							}

							@Override
							public void receiveFailed(int error, String errorMessage) {}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void receiveFailed(int error, String errorMessage) {
					openCheckedCard();
					Log.e("zhangshangchong", errorMessage);
				}
			});
		} catch (Exception e) {
			openCheckedCard();
			e.printStackTrace();
		}
		
	}
	
	private void initData(){
		mOrderInfoData = new ArrayList<>();
		
		mRechargeAdapter = new WaitRechargeAdapter(this, R.layout.item_wait_recharge_list, mOrderInfoData);
		// Stays disabled until getCardType fails or getOrderList answers, so it cannot be pressed
		// before the card id is known.
		mRechargeBtn.setEnabled(false);
		deviceType = getIntent().getStringExtra("type");
		// deviceMac gets "0000" in front and is later sent as operId in requests 2061 and 2062.
		deviceMac = "0000" + getIntent().getStringExtra("mac");
		mWaitRechargeList.setAdapter(mRechargeAdapter);
		
	}
	
	private void initView(){
		findViewById(R.id.recharge_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mIsCardTopup){
					
					ToastUtils.showToast(ZhangShangChongRechargeActivity.this, "该卡不支持充值");
					return;
				}
				
				Intent intent = new Intent(ZhangShangChongRechargeActivity.this, CardTopUpActivity.class);
				intent.putExtra("cardId", mCardID);
				intent.putExtra("orderType", cardType);
				// The current balance is passed in hundredths, so 12.5 is sent as "1250".
				intent.putExtra("amount", String.valueOf((int)(mTopupAmount * 100)));
				intent.putExtra("orderSource","5");//订单来源
				if(isETC){
					intent.putExtra("accountType","1");//accountType=1代码ETC卡
				}else{
					intent.putExtra("accountType","");
				}
				intent.putExtra("isA51", true);
				startActivity(intent);

			}
		});
		
		mRechargeAdapter.setOnItemClickListen(new ViewHolder.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// 点击订单弹出退款/充值选择
				if (mOrderInfoData == null){
					
					return;
				}
				
				// position indexes the same list the adapter shows.
				OrderInfo info = mOrderInfoData.get(position);
				if (info == null){
					
					return;
				}
				topingCheoseView = new TopingCheoseView(ZhangShangChongRechargeActivity.this, new TopingCheoseView.onRefundSubmitListener() {
					@Override
					public void refund(OrderInfo info) {
						
						if(info==null||TextUtils.isEmpty(info.getPayType())||TextUtils.isEmpty(info.getStatus())){
							return;
						}
						// payType "3" or status "5" is refused; payType "2" goes to wechatRefund
						// and "1" to alipayRefund, and any other payType does nothing.
						if(info.getPayType().equals("3")||info.getStatus().equals("5")){
							ToastUtils.showToast(ZhangShangChongRechargeActivity.this,"该订单不支持退款操作");
							return;
						}
						if(info.getPayType().equals("2")){
							showLoadDialog("退款中...");
							wechatRefund(info.getOrderNo());
						}else if(info.getPayType().equals("1")){
							showLoadDialog("退款中...");
							alipayRefund(info.getOrderNo());
						}
						
					}
				}, new TopingCheoseView.ontopupSubmitListener() {
					@Override
					public void topup(OrderInfo info1) {
						
						if (info1 == null){
							
							return;
						}
						mOrder = info1;
						if (!mIsCardTopup){
							
							ToastUtils.showToast(ZhangShangChongRechargeActivity.this, "该卡不支持充值");
							return;
						}
						// Orders whose accountType is "1" go through the ETC web service; all
						// others take the card load chain, which needs the polling loop stopped
						// before B4 is written.
						if (mOrder.getAccountType()!=null&&mOrder.getAccountType().equals("1")) {// 调用三方ETC卡充值接口
							etcPay();
							return;
						} else {
							// 一代圈存
							closeLooperFindCard();
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							showLoadDialog("充值中");
							initForLoad(deviceType, mOrder.getAmount());
						}
						
					}
				}, info);
				// The popup is anchored at the bottom centre of the recharge_all view.
				topingCheoseView.showAtLocation((View) findViewById(R.id.recharge_all),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});


	}
	
	
	private void getCardType(String cardTypeId){
		
		Map<String , String> entity = new HashMap<>();
		entity.put("cardTypeId", cardTypeId);
		// On success the type name is shown and the order list is queried; on an unsuccessful
		// response code the button is enabled but no orders are queried.
		OkHttpHelper.getinstance().post(this, "http://203.0.113.10/bs_app/api/userCard/getCardTypeById", entity, new NetCallBack() {
			@Override
			public void successCallBack(String result) {
				ListCardRespond respond = new Gson().fromJson(result, ListCardRespond.class);
				if (respond == null || !respond.getRspMsg().getCode().equals("1")){
					
					mRechargeBtn.setEnabled(true);
					mCardType.setText("");
					return;
				}

				CardType type = respond.getCardType();
				String mCardTypeStr;
				if (type == null){
					
					mCardTypeStr = "未知";
				} else {
					
					mCardTypeStr = type.getCardType();
				}
				
				setCardType(mCardTypeStr);
				
				//查订单
				getOrderList(mCardID);
			}

			@Override
			public void failedCallBack(String message, int code) {
				ToastUtils.showToast(ZhangShangChongRechargeActivity.this, message + code);
			}
		});
	}
	/**
	 * 支付宝订单退款
	 *
	 * @param orderNo  订单号orderNo
	 */
	private void alipayRefund(String orderNo) {
		HashMap<String, String> mapParams2 = new HashMap<>();
		String apiURL="http://203.0.113.10/bs_pay/api/alipay/alipay/refund/"+orderNo;
		// The order number travels in the URL path and the body map is empty.
		OkHttpHelper.getinstance().post(this, apiURL, mapParams2, new NetCallBack() {
			@Override
			public void successCallBack(String result) {
				
				BaseResponse response = new Gson().fromJson(result,BaseResponse.class);
				hideDialog();
				// The list is refreshed whether the refund succeeded or not; an automatic load
				// only follows if isFisrQury is still true.
				getOrderList(mCardID);
				if(response==null){
					ToastUtils.showToast(ZhangShangChongRechargeActivity.this,"退款失败");
					return;
				}
				// Only code "1" counts as a refunded order; any other code shows the failure
				// toast.
				if (response.getCode().equals("1")) {
					showRefundDialog();//退款成功弹框
				}else{
					ToastUtils.showToast(ZhangShangChongRechargeActivity.this, "退款失败");
				}
			}
			@Override
			public void failedCallBack(String message, int code) {
				hideDialog();
				ToastUtils.showToast(ZhangShangChongRechargeActivity.this, message + code);
			}
		});
	}
	/**
	 * 微信订单退款
	 *
	 * @param orderNo  订单号orderNo
	 */
	private void wechatRefund(String orderNo) {
		Map<String, String> params = new HashMap<>();
		params.put("orderId",orderNo);
		OkHttpHelper.getinstance().post(this, "http://203.0.113.10/bs_pay/api/wechatpay/getWechatpayRefundByW3", params, new NetCallBack() {
			@Override
			public void successCallBack(String result) {
				
				WXRefundRespond respond = new Gson().fromJson(result,WXRefundRespond.class);
				hideDialog();
				getOrderList(mCardID);
				if(respond==null){
					ToastUtils.showToast(ZhangShangChongRechargeActivity.this,"退款失败");
					return;
				}
				// Success here is read from the nested rspMsg code, not a top-level code as in
				// alipayRefund.
				if (respond.getRspMsg().getCode().equals("1")) {
					showRefundDialog();//退款成功弹框
				}else{
					ToastUtils.showToast(ZhangShangChongRechargeActivity.this, "退款失败");
				}
			}
			@Override
			public void failedCallBack(String message, int code) {
				hideDialog();
				ToastUtils.showToast(ZhangShangChongRechargeActivity.this, message + code);
			}
		});
	}
	
	//卡查询订单
	private void getOrderList(String cardId){
		
		HashMap<String, String> mapParams = new HashMap<>();
		// The card id and a trailing "/1" are both path segments.
		String apiURL = "http://203.0.113.10/bs_pay/api/orderInfo/listOrderInfoByCardId/" + cardId+"/1";
		OkHttpHelper.getinstance().post(this, apiURL, mapParams, new NetCallBack() {
			@Override
			public void successCallBack(String result) {
				ListOrderRespond respond = new Gson().fromJson(result, ListOrderRespond.class);
				// Enabled on every answer, including an empty one, because this is the first point
				// where the card id and topup flag are settled.
				mRechargeBtn.setEnabled(true);
				if (respond == null || respond.getOrderInfoResult() == null){
					hideDialog();
					return;
				}
				
				setOrderInfoList(respond.getOrderInfoResult().getOrderInfoVo());
				// Automatic load happens only once per isFisrQury cycle and only when at least one
				// order exists; otherwise the dialog is closed and mOrder is cleared.
				if(	respond.getOrderInfoResult().getOrderInfoVo()!=null&&respond.getOrderInfoResult().getOrderInfoVo().size()>0&&isFisrQury){
					isFisrQury = false;
					if (!mIsCardTopup){
						hideDialog();
						ToastUtils.showToast(ZhangShangChongRechargeActivity.this, "该卡不支持充值");
						return;
					}
					// Always the first order of the list, not one the user picked.
					mOrder = respond.getOrderInfoResult().getOrderInfoVo().get(0);
					if (mOrder.getAccountType()!=null&&mOrder.getAccountType().equals("1")) {// 调用三方ETC卡充值接口
						etcPay();
						return;
					} else {
						// 一代圈存
						closeLooperFindCard();
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						showLoadDialog("充值中");
						initForLoad(deviceType, mOrder.getAmount());
					}
					
				}else{
					hideDialog();
					mOrder = null;
				}
			}
			
			@Override
			public void failedCallBack(String message, int code) {
				hideDialog();
				ToastUtils.showToast(ZhangShangChongRechargeActivity.this, message + code);
			}
		});
	}
	
	//初始化写卡指令
	private void initForLoad(String deviceType, int fare){
		String B4 = "B4010A";
		// The fare is written in hex, e.g. 5000 becomes "1388", formatted with length 8 between
		// B4010A and the fixed suffix.
		String fareStr = Integer.toHexString(fare);
		 String winshang = "470500730002";
		String initialize1 = B4 + Utils.appendLengthForMessage(fareStr, 8)
				+ winshang;
		try {
			BleBusiness.getInstance(this).writeComposeData(initialize1,
					deviceType, new WriteDataCallback() {
						@Override
						public void receiveSuccess(String result) {
							
							// Kept for pasCardTop, which runs after GetTime returns.
							initForLoadData = result;
							String getCardNo = result.substring(24, 32);
							String cardNoTail = ByteUtil.AscToHex(result
									.substring(32, 40));
							cardNoTail = ByteUtil.appendLengthForMessage(
									cardNoTail, 8);
							String acarno = getCardNo + cardNoTail;
							
							// The card on the reader must have the same id as the one read in
							// onCreate; otherwise the load stops and polling resumes.
							if (!mCardID.equals(acarno)){
								hideDialog();
								openCheckedCard();
								ToastUtils.showToast(ZhangShangChongRechargeActivity.this,"卡信息不符");
								return;
							}
							
							if (mOrder != null) {
								// Fetching the time runs on a background thread; its onPostExecute
								// continues with pasCardTop and request2061.
								new GetTime().execute();
							}
						}

						@Override
						public void receiveFailed(int error, String errorMessage) {
							hideDialog();
							openCheckedCard();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			openCheckedCard();
		}
	}
	
	/**
	 * Fills request2061 and the first two fields of request2062 from fixed offsets in the B4
	 * response: city code 4 to 8, version 16 to 18, card id 24 to 40, valid date 48 to 56, main
	 * and sub type 56 to 60, source balance 64 to 72, counter 72 to 76, key version, alglnd,
	 * random and qcMac from 76 to 96.
	 */
	private void pasCardTop(String B4PasResult, OrderInfo orderInfo,
			String dateString) {
		request2061 = new ZSCRequest2061();
		request2062 = new ZSCRequest2062();
		// 解析B4指令返回数据

		request2062.setCardValDate(B4PasResult.substring(48, 56));
		request2062.setCardVerNo(B4PasResult.substring(16, 18));
		// 获取cityCode
		request2061.setCityCode(B4PasResult.substring(4, 8));
		// 获取押金数据
		String deposit = B4PasResult.substring(B4PasResult.length() - 6,
				B4PasResult.length() - 4);
		// The deposit is the two characters just before the last four, read as a decimal and
		// multiplied by 100; "05" becomes 500 before formatting to length 8.
		int depositInt = Integer.parseInt(deposit) * 100;
		deposit = String.valueOf(depositInt);
		deposit = ByteUtil.appendLengthForMessage(deposit, 8);
		request2061.setDeposit(deposit);
		String getCardNo = B4PasResult.substring(24, 32);
		String cardNoTail = ByteUtil.AscToHex(B4PasResult.substring(32, 40)); // 把ASCII码转为16进制
		cardNoTail = ByteUtil.appendLengthForMessage(cardNoTail, 8);
		String acarno2 = getCardNo + cardNoTail;
		request2061.setCardId(acarno2);// 读卡信息
		request2061.setCardMType(B4PasResult.substring(56, 58));
		request2061.setCardSType(B4PasResult.substring(58, 60));
		int reloadBalInt = orderInfo.getAmount();
		// The card balance and the order amount are both sent as decimal strings formatted with
		// length 8, unlike the hex amount written in B4.
		int srcBalInt = ByteUtil.pasInt(B4PasResult.substring(64, 72));
		String srcBal = String.valueOf(srcBalInt);
		srcBal = ByteUtil.appendLengthForMessage(srcBal, 8);
		request2061.setSrcBal(srcBal);
		String reloadBal = String.valueOf(reloadBalInt);
		reloadBal = ByteUtil.appendLengthForMessage(reloadBal, 8);
		request2061.setReloadBal(reloadBal);

		// The counter is read by pasInt and formatted with length 6, not 8.
		int tacSeqInt = ByteUtil.pasInt(B4PasResult.substring(72, 76));
		String tacSeq = String.valueOf(tacSeqInt);
		tacSeq = ByteUtil.appendLengthForMessage(tacSeq, 6);
		request2061.setCardSeq(tacSeq);
		request2061.setKeyVer(B4PasResult.substring(76, 78));
		request2061.setAlglnd(B4PasResult.substring(78, 80));
		request2061.setCardRand(B4PasResult.substring(80, 88));
		request2061.setQcMac(B4PasResult.substring(88, 96));
		request2061.setAmount(String.valueOf(orderInfo.getAmount()));
		// 当前时间
		request2061.setMessageDateTime(dateString);
		request2061.setPosId("470500730002");
		request2061.setOrderNo(orderInfo.getOrderNo());
		request2061.setOperId(deviceMac);
	}
	
	/**
	 * Requires pasCardTop to have run; every failure branch resumes polling and closes the loading
	 * dialog.
	 */
	private void request2061() {
		HashMap<String, String> params = new HashMap<>();
		params.put("messageDateTime", request2061.getMessageDateTime());
		params.put("posId", request2061.getPosId());
		params.put("cityCode", request2061.getCityCode());
		params.put("cardId", request2061.getCardId());
		params.put("cardMType", request2061.getCardMType());
		params.put("cardSType", request2061.getCardSType());
		params.put("deposit", request2061.getDeposit());
		params.put("reloadBal", request2061.getReloadBal());
		params.put("srcBal", request2061.getSrcBal());
		params.put("cardSeq", request2061.getCardSeq());
		params.put("keyVer", request2061.getKeyVer());
		params.put("alglnd", request2061.getAlglnd());
		params.put("cardRand", request2061.getCardRand());
		params.put("qcMac", request2061.getQcMac());
		params.put("orderNo", request2061.getOrderNo());
		params.put("operId", request2061.getOperId());
		params.put("amount", request2061.getAmount());

		OkHttpHelper.getinstance().post(this,
				"http://pay-gateway.example:8088/pos/pay/recharge", params,
				new NetCallBack() {
					@Override
					public void successCallBack(String result) {
						GetBaseResponse response = new Gson().fromJson(result,
								GetBaseResponse.class);

						if (response == null) {
							openCheckedCard();
							hideDialog();
							ToastUtils.showToast(
									ZhangShangChongRechargeActivity.this, "充值失败");
							return;
						}

						// Status "0" is success; the server's macStr is written to the card after
						// B5010B and the same dateTime2061 used in the request.
						if ("0".equals(response.getStatus())) {
							mMac = response.getMacStr();
							String mac = "B5010B" + dateTime2061 + mMac;
							try {
								BleBusiness.getInstance(ZhangShangChongRechargeActivity.this).writeComposeData(mac, deviceType, new WriteDataCallback() {
									@Override
									public void receiveSuccess(String data) {
										openCheckedCard();
										hideDialog();
										
										// A B5 answer must end with "9000"; otherwise the balance
										// is not changed and request 2062 is not sent.
										if (TextUtils.isEmpty(data) || !data.endsWith("9000")){
											
											ToastUtils.showToast(ZhangShangChongRechargeActivity.this, "充值失败");
											return;
										}
										// The order amount is in hundredths: 12.5 plus 5000 /
										// 100.0 gives 62.5.
										mTopupAmount = mOrder.getAmount() / 100.0 + mTopupAmount;
										mCardBalance.setText(Utils.formatFloat(mTopupAmount) + "元");
										
										ToastUtils.showToast(ZhangShangChongRechargeActivity.this, "充值成功");
										// The first 8 characters of the B5 answer are sent as the
										// TAC in request 2062.
										set2062(data.substring(0, 8));
										
										request2062();
									}

									@Override
									public void receiveFailed(int error, String errorMessage) {
										openCheckedCard();
										hideDialog();
									}
								});
							} catch (Exception e) {
								openCheckedCard();
								hideDialog();
								e.printStackTrace();
							}
						} else {
							openCheckedCard();
							hideDialog();
							ToastUtils.showToast(
									ZhangShangChongRechargeActivity.this,
									"充值失败" + response.getMessage());
						}

					}

					@Override
					public void failedCallBack(String result, int code) {
						hideDialog();
						openCheckedCard();
						ToastUtils.showToast(
								ZhangShangChongRechargeActivity.this, result
										+ code);
					}
				});
	}
	
	/**
	 * Copies the shared fields from request2061 so both requests describe the same transaction;
	 * the TAC comes from the B5 answer.
	 */
	public void set2062(String B5TAC) {
		request2062.setOrderNo(request2061.getOrderNo());
		request2062.setCityCode(request2061.getCityCode());
		request2062.setBefBalance(request2061.getSrcBal());// 卡内余额
		request2062.setCardCnt(request2061.getCardSeq());
		request2062.setCardId(request2061.getCardId());
		request2062.setCardMType(request2061.getCardMType());
		request2062.setCardSType(request2061.getCardSType());
		request2062.setDeposit(request2061.getDeposit());
		request2062.setMessageDateTime(request2061.getMessageDateTime());
		request2062.setPosId("470500730002");
		request2062.setTac(B5TAC);
		request2062.setTxnAmt(request2061.getReloadBal());
		request2062.setOperId(deviceMac);
	}
	
	/**
	 * 充值返回结果确认
	 */
	private void request2062() {
		HashMap<String, String> params = new HashMap<>();
		params.put("messageDateTime", request2062.getMessageDateTime());
		params.put("orderNo", request2062.getOrderNo());
		params.put("posId", request2062.getPosId());
		params.put("cardId", request2062.getCardId());
		params.put("cardCnt", request2062.getCardCnt());
		params.put("cardMType", request2062.getCardMType());
		params.put("cardSType", request2062.getCardSType());
		params.put("befBalance", request2062.getBefBalance());
		params.put("txnAmt", request2062.getTxnAmt());
		params.put("deposit", request2062.getDeposit());
		params.put("cardValDate", request2062.getCardValDate());
		// txnDate and txnTime are always sent empty.
		params.put("txnDate", "");
		params.put("txnTime", "");
		params.put("cityCode", request2062.getCityCode());
		params.put("cardVerNo", request2062.getCardVerNo());
		params.put("tac", request2062.getTac());
		params.put("operId", request2062.getOperId());
		OkHttpHelper.getinstance().post(this,
				"http://pay-gateway.example:8088/pos/pay/confirmRecharge", params,
				new NetCallBack() {
					@Override
					public void successCallBack(String result) {
						// Refreshing the list shows the order's new state; an automatic load only
						// follows if isFisrQury is true again.
						getOrderList(mCardID);
						
					}
					// A failed confirmation only shows a toast; the card has already been loaded
					// and the balance shown has already been raised.
					@Override
					public void failedCallBack(String result, int code) {
						ToastUtils.showToast(
								ZhangShangChongRechargeActivity.this, result
										+ code);
					}
				});
	}
	
	/**
	 * Properties 0, 1, 2 and 6 carry the fixed id, card id, amount and order number, and property
	 * 7 is a MAC computed over the same four values joined in that order.
	 */
	protected void etcPay() {
		if(!Utils.isNetworkAvailable(this)) {
			ToastUtils.showToast(this, "网络不可用");
			hideDialog();
			return;
		}
		
		BackAccountInputParam param = new BackAccountInputParam();
		param.setProperty(0, "470500730002");
		param.setProperty(1, mOrder.getCardId());
		param.setProperty(2, String.valueOf(mOrder.getAmount()));
		param.setProperty(6, mOrder.getOrderNo());
		
		String macKey = Utils.generateReaderMacKey(Utils.pas16("470500730002" + mOrder.getCardId() + String.valueOf(mOrder.getAmount()) + mOrder.getOrderNo()), Constant.WORK_KEY);
		param.setProperty(7, macKey);
		
		
		WebServiceUtils.call("http://pay-gateway.example:8088/pos/ws/BackAccountService?wsdl", "http://backaccount.service.welrator.com/", "newBraceleteRecharge", "inputParam", param, new WebServiceUtils.Response() {
			@Override
			public void onSuccess(SoapObject dataSoapObj) {
				if(null != dataSoapObj) {
					
					hideDialog();
					BackAccountBlance balanceVo = new BackAccountBlance((SoapObject) dataSoapObj.getProperty(0));
					// The returned balance is in hundredths, so "6250" is shown as 62.50; the list
					// is refreshed for success and failure alike.
					if(balanceVo != null && balanceVo.getStatus() == 0) {
						ToastUtils.showToast(ZhangShangChongRechargeActivity.this, "充值成功");
						mCardBalance.setText(Utils.formatFloat(Integer.parseInt(balanceVo.getBalance()) * 0.01) + "元");
						
					}else {
						ToastUtils.showToast(ZhangShangChongRechargeActivity.this, "充值失败");
					}
					getOrderList(mCardID);
				}
			}
			
			@Override
			public void onError(Exception e) {
				hideDialog();
			}
		});
		
	}
	
	
	private void setOrderInfoList(List<OrderInfo> orderInfo){
		
		// Null and empty both clear the shown list so stale orders disappear.
		if (orderInfo == null || orderInfo.size() <= 0){
			mOrderInfoData.clear();
			mRechargeAdapter.notifyDataSetChanged();
			
			return;
		}
		
		
		mOrderInfoData.clear();
		mOrderInfoData.addAll(orderInfo);
		mRechargeAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取ETC余额
	 * @param cardId
	 */
	protected void getETCBalance(String cardId) {
		if(!Utils.isNetworkAvailable(this)) {
			ToastUtils.showToast(this, "网络不可用");
			hideDialog();
			return;
		}
		BackAccountInputParam param = new BackAccountInputParam();
		param.setProperty(0, "470500730002");
		param.setProperty(1, cardId);
		// The balance string is in hundredths: "2500" sets mTopupAmount to 25.0 and is written to
		// the reader as B9 followed by hex "9c4" formatted with length 8, with no callback.
		param.setProperty(3, "0000000000000000");
		WebServiceUtils.call("http://pay-gateway.example:8088/pos/ws/BackAccountService?wsdl", "http://backaccount.service.welrator.com/", "newQueryBalance", "inputParam", param, new WebServiceUtils.Response() {
			@Override
			public void onSuccess(SoapObject dataSoapObj) {
				if(null != dataSoapObj) {
					
					BackAccountBalance balanceVo = new BackAccountBalance((SoapObject) dataSoapObj.getProperty(0));
					if(balanceVo != null && balanceVo.getStatus() == 0) {
						String balanceStr = balanceVo.getBalance();
						mTopupAmount = Double.parseDouble(balanceStr) * 0.01;
						mCardBalance.setText(Utils.formatFloat(Integer.parseInt(balanceStr) * 0.01) + "元");
						try {
							BleBusiness.getInstance(ZhangShangChongRechargeActivity.this).writeComposeData("B9" + ByteUtil.appendLengthForMessage(Integer.toHexString(Integer.parseInt(balanceStr)), 8), deviceType, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}else {
						ToastUtils.showToast(ZhangShangChongRechargeActivity.this, "查询余额失败");
					}
				}
			}
			
			@Override
			public void onError(Exception e) {
				ToastUtils.showToast(ZhangShangChongRechargeActivity.this, e.getMessage());
			}
		});
		
	}
	
	private void openCheckedCard() {
		
		// Schedules the first B6 poll one second later; a second call while polling is active does
		// nothing.
		if(!isLooper) {
			isLooper = true;
			mHandler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	// 每秒寻卡一次，卡片变化或寻卡失败时断开并退出
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				BleBusiness.getInstance(ZhangShangChongRechargeActivity.this)
						.writeComposeData("B6", deviceType,
								new WriteDataCallback() {
									@Override
									public void receiveSuccess(String data) {
										// The first answer is stored as the reference; any later
										// answer that differs disconnects the reader and closes
										// the screen.
										if (!TextUtils.isEmpty(findCard)) {
											if (!findCard.equals(data)) {

												disConnectBle();
												finish();
											} else {
												mHandler.sendEmptyMessageDelayed(
														1, 1000);
											}
										} else {
											findCard = data;
											mHandler.sendEmptyMessageDelayed(1,
													1000);
										}
									}

									@Override
									public void receiveFailed(int error,
											String errorMessage) {
										disConnectBle();
										finish();
									}
								});
			} catch (Exception e) {
				e.printStackTrace();
				disConnectBle();
				finish();
			}
		}
	};
	
	
	private void closeLooperFindCard() {
		
		// Removes the pending poll message and clears the static flag so openCheckedCard can
		// restart polling later.
		if(mHandler != null) {
			mHandler.removeMessages(1);
		}
		isLooper = false;
	}
	
	
	public void showLoadDialog(String message) {
		// Closes any earlier loading dialog first so only one is shown at a time.
		hideDialog();
		if(isFinishing()){
			return;
		}
		loadingDialog = new LoadingDialog(this, message);
		loadingDialog.show();
	}
	
	
	public void hideDialog() {
		// Does nothing once the activity is finishing.
		if(isFinishing()){
			return;
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 退款成功dialog
	 */
	private ZSCRefundDialog mRefundDialog;
	public void showRefundDialog() {
		if(isFinishing()){
			return;
		}
		// The refund dialog is created once and reused; its submit button only dismisses it.
		if (mRefundDialog == null) {
			mRefundDialog = new ZSCRefundDialog(ZhangShangChongRechargeActivity.this, new ZSCRefundDialog.onSubmitListener() {
				@Override
				public void onSubmit(String refundAmount) {
					mRefundDialog.dismiss();
				}
			});
			mRefundDialog.show();
		} else {
			if (!mRefundDialog.isShowing()) {
				mRefundDialog.show();
			}
		}
	}

	protected class GetTime extends AsyncTask<String, Integer, String> {
		
		
		@Override
		protected String doInBackground(String... params) {

			try {
				URL url = new URL("http://www.baidu.com");
				URLConnection uc = url.openConnection();
				uc.setConnectTimeout(2000);
				uc.connect();
				long ld = uc.getDate();
				Date date = new Date(ld);
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				return formatter.format(date);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			dateTime2061 = result;
			// A null or empty network time falls back to the device clock, so the load chain
			// always continues.
			if (TextUtils.isEmpty(dateTime2061)) {
				dateTime2061 = new SimpleDateFormat("yyyyMMddHHmmss")
						.format(new Date());
			}
			pasCardTop(initForLoadData, mOrder, dateTime2061);
			request2061();
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Leaving the screen requires confirmation; confirming stops polling, disconnects the
		// reader and finishes.
		dialog = new AlertDialog.Builder(ZhangShangChongRechargeActivity.this).create();
		dialog.setMessage("是否确认结束本次操作？");
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				disConnectBle();
				finish();
			}
		});
		dialog.show();
	}
	
	private AlertDialog dialog;
	
	private void disConnectBle() {
		// Polling is stopped before disconnecting so no B6 poll is queued for a closed connection.
		closeLooperFindCard();
		try {
			BleBusiness.getInstance(ZhangShangChongRechargeActivity.this).disConnectDevice();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void setCardType(String cardType){
		
		if (cardType != null){
			
			mCardType.setText(cardType);
		} else {
			
			mCardType.setText("未知");
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only an intent with isSuccess true resets isFisrQury, so the refreshed order list can
		// start the next automatic load.
		if(intent.getBooleanExtra("isSuccess",false)){
			//订单查询
			isFisrQury=true;
			showLoadDialog("充值中");
			getOrderList(mCardID);
		}
		
	}
}
