/*
 * Shows how many people have made suggestions on the survey lines the logged-in user submitted. It
 * uses two chained requests. PUBSUGCOLLECT_QUERY returns up to five line codes, kept in
 * lineName1..5. If any code is non-empty, onNetRequest sends them all in PUBSUGCOLLECT_COUNTQUERY.
 * The count response's data string is split by hand into per-line "已有N人提出建议" lines shown in
 * tv_line_name. A line picked in SearchPointActivity can replace that text and clear the count
 * fields.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.DiaoChaKaEntity;
import com.cyvonia.app.qingdaopublicouting.domain.DiaoChaKaJoinNumEntity;
import com.cyvonia.app.qingdaopublicouting.domain.DiaochakaJoinNumDataEntity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.text.NumberFormat;

/**
 * 问卷调查——》参与人数查询
 * */
public class JoinNumActivity extends BaseActivity {
	private Button btnBack;
	private TextView tv_line_name;
	private TextView tv_join_num;
	private TextView tv_join_bili;
	private Button btn_chakan;// 查看

	/**
	 * The instance initializer sets all five codes to "" so the all-empty check and the count
	 * request work before or without a response.
	 */
	private String lineName1,lineName2,lineName3,lineName4,lineName5;
  {
    lineName1=lineName2=lineName3=lineName4=lineName5="";
  }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_num);
		// 设置标题
		setCustomTitle("参与人数查询");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomButtonText(getResources().getString(R.string.main_page), "");
		// 初始化控件
		initView();
	}

	@Override
	protected void initView() {
		btnBack = (Button) getView(R.id.btn_actionbar_back);
		btnBack.setOnClickListener(this);
		
		btn_chakan= (Button) getView(R.id.btn_chakan);
		btn_chakan.setOnClickListener(this);
    btn_chakan.setVisibility(View.GONE);
    
		tv_line_name = (TextView) getView(R.id.tv_line_name);
		tv_join_num = (TextView) getView(R.id.tv_join_num);
		tv_join_bili = (TextView) getView(R.id.tv_join_bili);

		onNetRequestNew();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			openOrCloseActivity();
			break;

		case R.id.btn_chakan:
  		break;
  		
		// Opens the line picker with request code 9; onActivityResult acts on result code 9, not
		// on the request code.
		case R.id.tv_line_name:
			intent = new Intent(JoinNumActivity.this, SearchPointActivity.class);
			intent.putExtra("flag", "lineNumber9");
			intent.putExtra("hint", "hint");// 传值hint
			startActivityForResult(intent, 9);
			openOrCloseActivity();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onNetRequest() {
		// 调用父类请求数据方法
		jsonObject = new JSONObject();
		// All five codes are always sent, with "" for any that the first query did not fill.
		jsonObject.put("TYPE", "PUBSUGCOLLECT_COUNTQUERY");
		jsonObject.put("UNITCODE", "001");
		jsonObject.put("LINECODE1", lineName1);
		jsonObject.put("LINECODE2", lineName2);
		jsonObject.put("LINECODE3", lineName3);
		jsonObject.put("LINECODE4", lineName4);
		jsonObject.put("LINECODE5", lineName5);
		String url=jsonObject.toJSONString();
		executeRequestPost("PUBSUGCOLLECT_COUNTQUERY", true, false, "http://app.transit.example:9800/busAppServlet", this, jsonObject.toJSONString());
		L.i("参与人数发送参数2", url);

	}

	private void onNetRequestNew() {
		// 调用父类请求数据方法
		jsonObject = new JSONObject();
		jsonObject.put("TYPE", "PUBSUGCOLLECT_QUERY");
		jsonObject.put("UNITCODE", "001");
		// The value from getLoginState is sent as PHONENUMBER.
		jsonObject.put("PHONENUMBER", getLoginState());
		String url=jsonObject.toJSONString();
		executeRequestPost("PUBSUGCOLLECT_QUERY", true, false, "http://app.transit.example:9800/busAppServlet", this, jsonObject.toJSONString());
		L.i("参与人数发送参数1", url);
	}

	@Override
	protected void onHandleResponsePost(String requestTag, String info) {
		super.onHandleResponsePost(requestTag, info);

		if (requestTag.equals("PUBSUGCOLLECT_COUNTQUERY")) {

			try {
				L.i("参与人数返回数据2", info);
				DiaoChaKaEntity entity = JSON.parseObject(info, DiaoChaKaEntity.class);
				if (entity.CODE.equals(getResources().getString(R.string.One))) {
					String dataString = entity.data;
					if (!dataString.equals("")) {
						// The data is split on "," into pieces and each piece on ":" into key and
						// value. Key text drops 2 leading chars on the first piece and 1 on the
						// others, plus 1 trailing char. Value text drops 1 leading char and 3
						// trailing, or 4 on the last piece. Example: {"K1":"12.0" gives K1 and 12;
						// "ALLCOUNT":"30.0"} gives ALLCOUNT and 30.
						String str[] = dataString.split(",");
						String allString = "";
						for (int i = 0; i < str.length; i++) {
							String str2[];
							str2 = str[i].split(":");

							if (i == 0) {
								if (str2[0].substring(2, str2[0].length() - 1).equals("ALLCOUNT")) {
									allString = str2[1].substring(1, str2[1].length() - 3);
								}

							} else if (i == str.length - 1) {
								if (str2[0].substring(1, str2[0].length() - 1).equals("ALLCOUNT")) {
									allString = str2[1].substring(1, str2[1].length() - 4);
								}

							} else {
								if (str2[0].substring(1, str2[0].length() - 1).equals("ALLCOUNT")) {
									allString = str2[1].substring(1, str2[1].length() - 3);
								}

							}
						}

						// If no piece has the key ALLCOUNT, allString stays "", Float.valueOf
						// throws, and the catch leaves tv_line_name unchanged.
						float allCount = Float.valueOf(allString);
						NumberFormat numberFormat = NumberFormat.getNumberInstance();
						numberFormat.setMaximumFractionDigits(2);
						float jtCount = 0;
						String srtLineName = "";

						for (int i = 0; i < str.length; i++) {
							String str2[];
							str2 = str[i].split(":");
              // flag stays true for line pieces and is flipped for the ALLCOUNT piece, so no
              // blank-line separator follows it.
              boolean flag=true;
							if (i == 0) {
								if (!str2[0].substring(2, str2[0].length() - 1).equals("ALLCOUNT")) {
									srtLineName = srtLineName + str2[0].substring(2, str2[0].length() - 1) + "已有"
											+ str2[1].substring(1, str2[1].length() - 3) + "人提出建议";
									jtCount = jtCount + Float.valueOf(str2[1].substring(1, str2[1].length() - 3));

								}else{
								  flag = !flag;
								}

							} else if (i == str.length - 1) {
								if (!str2[0].substring(1, str2[0].length() - 1).equals("ALLCOUNT")) {
									srtLineName = srtLineName + str2[0].substring(1, str2[0].length() - 1) + "已有"
											+ str2[1].substring(1, str2[1].length() - 4) + "人提出建议";
									jtCount = jtCount + Float.valueOf(str2[1].substring(1, str2[1].length() - 4));
								}else{
                  flag = !flag;
                }

							} else {
								if (!str2[0].substring(1, str2[0].length() - 1).equals("ALLCOUNT")) {
									srtLineName = srtLineName + str2[0].substring(1, str2[0].length() - 1) + "已有"
											+ str2[1].substring(1, str2[1].length() - 3) + "人提出建议";
									jtCount = jtCount + Float.valueOf(str2[1].substring(1, str2[1].length() - 3));

								}else{
                  flag = !flag;
                }

							}
              if(flag)srtLineName = srtLineName + "\n\n";
						}
						tv_line_name.setText(srtLineName);

					}

				}else{
					// Any CODE other than the One resource shows "暂无数据".
					tv_line_name.setText("暂无数据");
				}

			} catch (Exception e) {
				e.fillInStackTrace();
			}

		}else if(requestTag.equals("PUBSUGCOLLECT_QUERY")){
			
			try {
				L.i("参与人数返回数据1", info);
				DiaoChaKaJoinNumEntity entity = JSON.parseObject(info, DiaoChaKaJoinNumEntity.class);
				if (entity.CODE.equals(getResources().getString(R.string.One))) {
				   DiaochakaJoinNumDataEntity dataEntity=entity.data;
				   // A field whose text is "null" leaves its code as "". A real null makes equals
				   // throw, the catch ends handling, and no count request is sent.
				   if(!dataEntity.LINECODE1.equals("null")){
	                 lineName1=dataEntity.LINECODE1;
	              }
				   if(!dataEntity.LINECODE2.equals("null")){
                 lineName2=dataEntity.LINECODE2;
               }
				   if(!dataEntity.LINECODE3.equals("null")){
                 lineName3=dataEntity.LINECODE3;
               }
				   if(!dataEntity.LINECODE4.equals("null")){
                 lineName4=dataEntity.LINECODE4;
               }
				   if(!dataEntity.LINECODE5.equals("null")){
                 lineName5=dataEntity.LINECODE5;
               }
				   // If all five codes are empty, a message is shown instead of sending the count
				   // query.
				   if(lineName1.equals("") && lineName2.equals("") && lineName3.equals("") && lineName4.equals("") && lineName5.equals("")){
				     tv_line_name.setText("未提交线路意见，暂无数据");
				   }else{
				    onNetRequest();
				   }
				} else if(entity.CODE.equals("0")){
				    tv_line_name.setText("暂无数据");
				    T.showShort(this, entity.MSG);
				}
				
			} catch (Exception e) {
				e.fillInStackTrace();
			}
			
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With result code 9, data is read without a null check and the count and ratio fields are
		// cleared.
		if (resultCode == 9) {
			String linenumberString = data.getStringExtra("lineNumber");
			tv_line_name.setText(linenumberString);
			tv_join_num.setText("");
			tv_join_bili.setText("");

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openOrCloseActivity();
	}
}
