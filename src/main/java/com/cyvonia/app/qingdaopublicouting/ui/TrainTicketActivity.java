/*
 * Drives the train timetable screen: a WebView shows a mobile timetable page, and the start, end
 * and date fields are filled by TrainTicketSearchActivity and DateSelectionActivity through
 * onActivityResult. The query button checks both stations, then onNetRequest URL-encodes them and
 * sends a GET. onHandleResponse then either opens TrainPriceActivity for an entered train number
 * or passes the encoded stations and type to TrainTicketListActivity. initView also posts a notice
 * query, and onHandleResponsePost shows the first notice only when it is neither overdue nor read.
 * Tapping that notice sends a read receipt through getTask and opens GonggaoInfoActivity.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntityData;
import com.cyvonia.app.qingdaopublicouting.domain.LocationListEntity;
import com.cyvonia.app.qingdaopublicouting.domain.LocationMainEntity;
import com.cyvonia.app.qingdaopublicouting.domain.LocationPriceEntity;
import com.cyvonia.app.qingdaopublicouting.domain.LocationResultEntity;
import com.cyvonia.app.qingdaopublicouting.utils.Constants;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.StringUtils;
import com.cyvonia.app.qingdaopublicouting.view.AlwaysMarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 火车票查询
 */
public class TrainTicketActivity extends BaseActivity {
	/**
	 * 起点站
	 */
	public static final String START = "start";
	/**
	 * 终点站
	 */
	public static final String END = "end";
	private EditText et_start, et_end, et_checi, et_start_time, et_seat;
	private Button btn_query_train;
	/**
	 * Static, so the values outlive this instance. start and end hold the raw station text from
	 * the last query or swap. get_start and get_end hold the URL-encoded forms that
	 * onHandleResponse forwards, so onNetRequest must have run before a response arrives.
	 */
	private static String start,end,get_start,get_end;
	private RadioGroup rg;
	/**
	 * 当前查询的车次类型
	 */
	private String type = "all";
	private TextView train_text_one,train_text_two,train_text_three;
	private AlwaysMarqueeTextView ticket_gonggao_text;
	private ImageView image_change_place;
	/**
	 * Request code for the date picker. onActivityResult matches the date result by result code 5,
	 * not by this value.
	 */
	private final int DATE_DIALOG=1;
	private WebView webView;
	private Button btnBack;
	private Button btnRight;
	/**
	 * entity, priceEntity and locationList are cleared and refilled only when a successful
	 * response arrives with a train number entered.
	 */
	private LocationResultEntity entity;
	private ArrayList<LocationPriceEntity> priceEntity = new ArrayList<LocationPriceEntity>();
	private ArrayList<LocationListEntity> locationList = new ArrayList<LocationListEntity>();
	
	private LinearLayout ticket_gonggao_linear;
	/**
	 * Notice list from the last PUBMSG_QUERY reply. Only element 0 is ever read, and the notice
	 * strip becomes visible only after this list is assigned and found non-empty.
	 */
	private ArrayList<GonggaoEntityData> Gonggaolist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the window instead of resizing it, so the soft keyboard does not squeeze the
		// layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  
		setContentView(R.layout.activity_ticket_query);
		setCustomTitle("火车时刻表");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		// The right button is labelled "购票", and onClick opens an external page for it.
		setCustomButtonText(getResources().getString(R.string.main_page), "购票");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TrainTicketActivity");
		MobclickAgent.onResume(this);
	}
	@TargetApi(16)
	@Override
	protected void initView() {
		ticket_gonggao_linear = (LinearLayout) getView(R.id.ticket_gonggao_linear);
		ticket_gonggao_linear.setOnClickListener(this);
		ticket_gonggao_text = (AlwaysMarqueeTextView) getView(R.id.ticket_gonggao_text);

		webView = (WebView) getView(R.id.webview);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setHapticFeedbackEnabled(false);
		// A 25% start scale, together with the wide viewport and overview mode below, fits the
		// whole page into the view.
		webView.setInitialScale(25);
		
		WebViewClient wvc = new WebViewClient();
        webView.setWebViewClient(wvc);

        WebChromeClient wbcc = new WebChromeClient();
        webView.setWebChromeClient(wbcc);
		WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setLightTouchEnabled(true);
        settings.setDomStorageEnabled(true);
        // Always fetches fresh content instead of using the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); 
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        // JavaScript, automatic window opening and multiple windows are turned on for the page,
        // while the three file-access settings below are turned off.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
		
		webView.loadUrl("http://mobile.12306.cn/weixin/wxcore/init"); 
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		
		//请求火车公告
		onNetRequestTicket();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_actionbar_right:
			// Hands the purchase page to any app that handles ACTION_VIEW, then runs the screen
			// transition.
			Uri uri = Uri.parse("http://m.ctrip.com/webapp/train/");  
			intent = new Intent(Intent.ACTION_VIEW,uri);  
			startActivity(intent);
			openOrCloseActivity();
			break;
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;

		// The station pickers use request codes 1 and 2 and pass START or END under the
		// "trianName" key.
		case R.id.et_tickets_start:
			intent = new Intent(getApplicationContext(),
					TrainTicketSearchActivity.class);
			intent.putExtra("trianName", START);
			startActivityForResult(intent, 1);
			openOrCloseActivityBottom();
			break;

		case R.id.et_tickets_end:
			intent = new Intent(getApplicationContext(),
					TrainTicketSearchActivity.class);
			intent.putExtra("trianName", END);
			startActivityForResult(intent, 2);
			openOrCloseActivityBottom();

			break;
		case R.id.btn_query_train:
			// The query goes out only when both fields are non-empty and differ from their
			// placeholder texts "起点站" and "终点站". Otherwise a message is shown, Animation runs on
			// the offending field, and the method returns, with the start field checked first.
			start = etString(et_start);
			end = etString(et_end);
			if(!TextUtils.isEmpty(start)&&!start.equals("起点站")){
				if(!TextUtils.isEmpty(end)&&!end.equals("终点站")){
					onNetRequest();
				}else{
					com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), "终点站不能为空");
					Animation(et_end);
					return;
				}
			}else{
				com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), "起点站不能为空");
				Animation(et_start);
				return;
			}

			break;

		case R.id.image_change_place://互换起点站与终点站
			start = etString(et_start);
			end = etString(et_end);
			// Swaps only when both fields hold real names. For example, with start "起点站" and end
			// "青岛", the start message is shown and nothing is swapped.
			if(start.equals("起点站")||end.equals("终点站")){
				if(start.equals("起点站")){
					com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), "请输入起点站后再试");
					return;
				}
				if(end.equals("终点站")){
					com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), "请输入终点站后再试");
					return;
				}
			}else{
				et_start.setText(end);
				et_end.setText(start);
			}
			
			break;
		case R.id.et_start_time:
			intent = new Intent(getApplicationContext(),
					DateSelectionActivity.class);
			intent.putExtra("flag", "train_date");
			startActivityForResult(intent, DATE_DIALOG);
			openOrCloseActivityBottom();
			break;
		case R.id.ticket_gonggao_linear://公告
		    // Sends the read receipt for the first notice, then opens its DETAILURL in
		    // GonggaoInfoActivity.
		    new getTask(this, Gonggaolist.get(0).RECID).execute();
            Intent intentGonggao=new Intent(this, GonggaoInfoActivity.class);
            intentGonggao.putExtra("info", Gonggaolist.get(0).DETAILURL);
            startActivity(intentGonggao);
            openOrCloseActivity();
            break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the result code the child returns: 1 from the start picker, 2 from the end
		// picker, 5 from the date picker. Any other code, such as a cancel, leaves the fields
		// unchanged.
		if (resultCode == 1) {
			String name = data.getStringExtra("start_name");
			et_start.setText(name);
		} else if (resultCode == 2) {
			String name = data.getStringExtra("end_name");
			et_end.setText(name);
		} else if (resultCode == 5) {
			String name = data.getStringExtra("date");
			et_start_time.setText(name);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNetRequest() {
		try {
			// If encoding throws, the failure is only logged, and the request uses whatever
			// get_start and get_end held before.
			get_start = StringUtils.getURLEncoder(start);
			get_end = StringUtils.getURLEncoder(end);
		} catch (Exception e) {
			L.i("BaseActivity", "错误信息 :"+e);
		}
		executeRequestGet(true,
				Constants.checkLocation(get_start, get_end, "json"), this);
	}

	@Override
	protected void onHandleResponse(String result) {
		super.onHandleResponse(result);

		// The reason text "查询成功" is the only success marker. Any other reason shows an error
		// message.
		LocationMainEntity mEntity = JSON.parseObject(result,
				LocationMainEntity.class);

		String reason = mEntity.reason;

		if (reason.equals("查询成功")) {
			// A non-blank train number means a single train is looked up in the response. A blank
			// one hands the whole station pair to the list screen.
			if(!et_checi.getText().toString().trim().equals("")){
				this.locationList.clear();
				this.priceEntity.clear();
				this.entity = mEntity.result;
				if(entity!=null){
					ArrayList<LocationListEntity> list = this.entity.list;
					// Flattens every train's price list into priceEntity before searching.
					for (LocationListEntity locationlist : list) {
						ArrayList<LocationPriceEntity> getlist = locationlist.getPrice_list();
						this.priceEntity.addAll(getlist);
					}
					this.locationList.addAll(list);
					
					if(this.locationList==null){
						return;
					}
					LocationListEntity locateList = null;
					// The loop does not stop at the first match, so every matching train opens its
					// own TrainPriceActivity. locateList stays null only when nothing matches.
					for (int i = 0; i < locationList.size(); i++) {
						if(et_checi.getText().toString().trim().equals(locationList.get(i).train_no)){
							Intent intent = new Intent(getApplicationContext(), TrainPriceActivity.class);
							locateList = this.locationList.get(i);
							intent.putExtra("location_list", locateList);
							startActivity(intent);
							openOrCloseActivity();
						}
					}
					if(locateList==null){
						com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), "车次信息有误请重新输入");
						return;
					}
					
				}
				
			}else{
			
			
				// The list screen receives the already encoded stations and runs the same station
				// query itself.
				Intent intent = new Intent(getApplicationContext(),
						TrainTicketListActivity.class);
				intent.putExtra("start", get_start);
				intent.putExtra("end", get_end);
				intent.putExtra("type", type);
				startActivity(intent);
				openOrCloseActivity();
			}
		} else {
			com.cyvonia.app.qingdaopublicouting.utils.T.showShort(getApplicationContext(), "列车信息有误请重新输入");
		}
		L.i("BaseActivity", "999:" + result);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TrainTicketActivity");
		MobclickAgent.onPause(this);
	}
	
	 /**
	  * Posts a JSON notice query carrying the device id from TelephonyManager and DATATYPE
	  * PUBMSG_NOTICE_TRAIN. Its method name "PUBMSG_QUERY" is the key that onHandleResponsePost
	  * checks.
	  */
	 protected void onNetRequestTicket() {
	        try {
	            TelephonyManager telephonyManager= (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
                String DEVICE_ID = telephonyManager.getDeviceId();
	            // jsonObject is an inherited field that this method and onNetRequestIsRead both
	            // overwrite.
	            jsonObject = new JSONObject();
	            jsonObject.put("TYPE", "PUBMSG_QUERY");
	            jsonObject.put("UNITCODE", "001");
	            jsonObject.put("FILTERCONDI", "");
	            jsonObject.put("DEVREGID", DEVICE_ID);
	            jsonObject.put("DATATYPE", "PUBMSG_NOTICE_TRAIN");//消息类型：火车公告
	            String s = jsonObject.toJSONString();
	            executeRequestPost("PUBMSG_QUERY", false, false, "http://app.transit-service.example:9800/qdjwAppServlet", TrainTicketActivity.this,
	                    s);
	            L.i("BaseActivity", "ticket公告列表请求数据："+s);
	        } catch (Exception e) {
	            e.fillInStackTrace();
	        }
	    }
	    
	    /**
	     * Builds the read receipt with the same envelope as the query, plus DEVTYPE and the notice
	     * RECID. onHandleResponsePost ignores its reply, because it handles only PUBMSG_QUERY.
	     */
	    protected void onNetRequestIsRead(String recid) {
	        try {
	            TelephonyManager telephonyManager= (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
	            String DEVICE_ID = telephonyManager.getDeviceId();
	            jsonObject = new JSONObject();
	            jsonObject.put("TYPE", "PUBMSG_READBACK");//回执
	            jsonObject.put("UNITCODE", "001");
	            jsonObject.put("FILTERCONDI", "");
	            jsonObject.put("DEVREGID", DEVICE_ID);
	            jsonObject.put("DEVTYPE", "ANDROID");//设备类型
	            jsonObject.put("RECID", recid);//公告id
	            String s = jsonObject.toJSONString();
	            executeRequestPost("PUBMSG_READBACK", false, false, "http://app.transit-service.example:9800/qdjwAppServlet", TrainTicketActivity.this,
	                    s);
	        } catch (Exception e) {
	            e.fillInStackTrace();
	        }
	    }
	    
	    
	    @Override
	    protected void onHandleResponsePost(String methodName, String result) {
	        super.onHandleResponsePost(methodName, result);
	        try {
	            if(methodName.equals("PUBMSG_QUERY")){
	                L.i("BaseActivity", "ticket公告："+result);
	                GonggaoEntity ge = JSON.parseObject(result, GonggaoEntity.class);
	                // CODE "1" marks returned data. Any other code hides the notice strip.
	                if(ge.CODE.equals("1")){
	                    Gonggaolist = ge.data;
	                    if(Gonggaolist.size()>0){//有数据
	                        //第一条公告没过期且未读时才显示
	                        if(Gonggaolist.get(0).ISOVERDUE.equals("FALSE")){
	                            if(Gonggaolist.get(0).ISREAD.equals("FALSE")){
	                                ticket_gonggao_text.setText(Gonggaolist.get(0).TITLE+"  "+Gonggaolist.get(0).SOURCE+"  "+Gonggaolist.get(0).BILLTIME);
	                                ticket_gonggao_linear.setVisibility(View.VISIBLE);
	                            }else{
	                                ticket_gonggao_linear.setVisibility(View.GONE);
	                            }
	                        }else{
	                            ticket_gonggao_linear.setVisibility(View.GONE);
	                        }
	                       
	                    }else{
	                        ticket_gonggao_linear.setVisibility(View.GONE);
	                    }
	                }else{//没有返回数据
	                    ticket_gonggao_linear.setVisibility(View.GONE);
	                }
	            }
	        } catch (Exception e) {
	            // Any exception during parsing is swallowed, and the strip keeps its previous
	            // visibility.
	            e.fillInStackTrace();
	        }
	    }
	    
	    /**
	     * doInBackground does no work and returns null. onPostExecute then runs on the UI thread
	     * and sends the read receipt for recid.
	     */
	    class getTask extends AsyncTask<Void, Void, String> {

	        public Context mContext;
	        private String  recid;

	        
	        public getTask(Context context,String recid) {
	            this.mContext = context;
	            this.recid = recid;
	        }
	        
	        @Override
	        protected void onPostExecute(String response) {
	            onNetRequestIsRead(recid);
	        }
	        
	        @Override
	        protected String doInBackground(Void... params) {
	            return null;
	        }
	    }
}
