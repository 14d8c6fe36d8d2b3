/*
 * Screen for adding a delivery address or editing an existing one, chosen by the style extra:
 * style 1 adds, and other styles prefill the fields from the intent, with style 2 saving them as
 * an update. The district is picked in CityActivity, which returns an '@'-separated string kept in
 * gsAddress, and only its even-indexed pieces are displayed. btnSubmitClick chooses the add or
 * update path and skips an unchanged edit, then AddAndUpdate validates the fields and posts them.
 * On success the screen finishes, first returning name, phone and address when the request extra
 * is quancun.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garvimex.mobile.activity.CityActivity;
import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.http.BusinessUtis;
import com.garvimex.mobile.http.HttpsUtils;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.interf.CallBackParent;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.utils.ToastManager;
import com.garvimex.mobile.widget.CustEditTextLRTB;

import org.json.JSONObject;

/**
 * 地址详细新增
 * 
 */
public class AddressDetail extends ParentActivity {
	private static final String CONTENT = "content";

	/**
	 * 保存
	 */
	Button btnSubmit;
	private CheckBox checkBox1;
	/**
	 * 联系人
	 */
	private CustEditTextLRTB editName;
	/**
	 * 联系方式
	 */
	private CustEditTextLRTB editTele;
	/**
	 * 区县地址
	 */
	private CustEditTextLRTB editAddress;
	/**
	 * 详细地址节点
	 */
	private CustEditTextLRTB editFullAddress;
	/**
	 * 邮政编码节点
	 */
	private CustEditTextLRTB editPostCode;

	/**
	 * Raw district string from the last CityActivity pick; empty means none was picked, and the
	 * original isAddressCity is then kept.
	 */
	String gsAddress = "";

	/**
	 * 新增和修改地址
	 * 
	 * @param URL
	 */
	private void AddAndUpdate(String URL) {

		// These fields are overwritten with the current text before validation, so after a failed
		// attempt the update path's unchanged-check compares against the attempted values.
		isName = editName.getText().toString();
		isTele = editTele.getText().toString();

		if (!"".equals(gsAddress)) {
			isAddressCity = gsAddress;
		}

		isFullAddress = editFullAddress.getText().toString();
		isPostCode = editPostCode.getText().toString();

		// The checks run in this order, and the first failure stops the save; isUsername,
		// isMobileNO and isPostNo are inherited from ParentActivity.
		if (!isUsername(isName)) {
			return;
		}

		if (!isMobileNO(isTele)) {
			return;
		}

		if (isAddressCity == null || "".equals(isAddressCity)) {
			ToastManager.getInstance().showToast(this, "地址信息不能为空");
			return;
		}
		if ("".equals(isFullAddress)) {
			ToastManager.getInstance().showToast(this, "详细地址信息不能为空");
			return;
		}

		if (!isPostNo(isPostCode)) {
			return;
		}

		try {

			String data = BusinessUtis.requestParams(new String[][] { { "userId", BaseApplication.userId },
					{ "id", id_2 }, { "name", isName }, { "mobile", isTele }, { "postCode", isPostCode },
					{ "address", isAddressCity }, { "fullAddress", isFullAddress }, { "isDefault", isaddress } })
					.toString();
			HttpsUtils.sendHttpData(this_context, data, URLUtils.HOST + URL, new CallBackParent(this_context,
					progress_layout) {

				@Override
				public void Get_Result(String json) {

					// The shared profile gets this address, phone and contact only when the
					// default box is checked.
					if (checkBox1.isChecked()) {
						BaseApplication.myinfoobj.setAddress(isFullAddress);
						BaseApplication.myinfoobj.setTele(isTele);
						BaseApplication.myinfoobj.setContactPerson(isName);
					}
					// A caller that sent request quancun gets name, phone and full address back
					// with RESULT_OK; for any other caller the screen just closes.
					if ("quancun".equals(type)) {
						Intent intent = new Intent();

						intent.putExtra("name", isName);
						intent.putExtra("phone", isTele);
						intent.putExtra("address", isFullAddress);

						setResult(RESULT_OK, intent);
						finish();
					} else {
						finish();
					}

				}

				@Override
				public void Get_Result_faile(JSONObject jsonObj) {
					Common.showToast(this_context, ParentFunction.myfunction.getString(jsonObj, "errMsg"));
				}

			});

		} catch (Exception e) {
			// 请求异常时不作处理
		}
	}

	/**
	 * 保存提交按钮方法
	 * 
	 * @param mv
	 */
	public void btnSubmitClick(View mv) {
		hideKeyboard();
		String URL = "";
		switch (style) {
		case STYLE_DEFAULT:
			URL = "/app/usercenter/address/add";
			break;
		// In edit mode, a toast is shown and nothing is sent when all five fields still match the
		// loaded values (or the last attempt), no new district or the same one was picked, and the
		// default flag is unchanged.
		case STYLE_VALUEOF_TWO:
			// 没有做修改，点击保存！
			if (isName.equals(editName.getText().toString())
					&& (isAddressCity.equals(gsAddress) || "".equals(gsAddress))
					&& isFullAddress.equals(editFullAddress.getText().toString())
					&& isTele.equals(editTele.getText().toString())
					&& isPostCode.equals(editPostCode.getText().toString()) && isflag.equals(isaddress)) {
				ToastManager.getInstance().showToast(this, "未做修改,无需保存！");
				return;
			}

			URL = "/app/usercenter/address/update";
			break;
		default:
			break;
		}

		// With a style other than 1 or 2 the URL stays empty, so the request goes to URLUtils.HOST
		// itself.
		AddAndUpdate(URL);
	}

	private void dealStyle(Intent intent, int style) {

		if (style == STYLE_DEFAULT) {
			// Touching the address field opens CityActivity with style 21 and the current district
			// string (the new pick if there is one, else the loaded one); the answer arrives in
			// onActivityResult under SELECTCITY.
			editAddress.setOnTouchListener(new CustEditTextLRTB.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					startActivityForResult(
							new Intent(AddressDetail.this, CityActivity.class).addFlags(
									Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("style", 21)
									.putExtra(CONTENT, "".equals(gsAddress) ? isAddressCity : gsAddress), SELECTCITY);
					return false;
				}
			});
			if ("quancun".equals(type)) {
				btnSubmit.setText("保存并使用");
			}
		} else {
			isflag = intent.getStringExtra("isDefault");

			isName = intent.getStringExtra("name");
			isTele = intent.getStringExtra("tele");
			isAddressCity = intent.getStringExtra("city");
			isFullAddress = intent.getStringExtra("full_address");
			isPostCode = intent.getStringExtra("postcode");

			editName.setChildText(isName);
			editTele.setChildText(isTele);
			// Only even-indexed '@' pieces are shown, so "A@1@B@2" displays as "AB".
			String[] strArr = isAddressCity.split("@");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < strArr.length; i++) {
				if (i % 2 == 0) {
					sb.append(strArr[i]);
				}
			}
			editAddress.setChildText(sb.toString());
			editFullAddress.setChildText(isFullAddress);
			editPostCode.setChildText(isPostCode);

			// TYPE_NULL stops typing, so in edit mode the district can change only through
			// CityActivity.
			editAddress.setInputTypeAndMax(InputType.TYPE_NULL, 50);
			editAddress.setOnTouchListener(new CustEditTextLRTB.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					startActivityForResult(
							new Intent(AddressDetail.this, CityActivity.class).addFlags(
									Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("style", 21)
									.putExtra(CONTENT, "".equals(gsAddress) ? isAddressCity : gsAddress), SELECTCITY);
					return false;
				}
			});

			// The checkbox listener is registered after dealStyle in onCreate, so setChecked here
			// does not fire it, and isaddress is set by hand.
			if ("Y".equals(isflag)) {
				checkBox1.setChecked(true);
				isaddress = "Y";
			}
		}
	}

	@Override
	protected void iniView() {
		super.iniView();
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		editName = (CustEditTextLRTB) findViewById(R.id.edit_1);
		editTele = (CustEditTextLRTB) findViewById(R.id.edit_2);
		editAddress = (CustEditTextLRTB) findViewById(R.id.edit_3);
		editFullAddress = (CustEditTextLRTB) findViewById(R.id.edit_4);
		editPostCode = (CustEditTextLRTB) findViewById(R.id.edit_5);
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Only a RESULT_OK reply to SELECTCITY is handled; a cancelled pick keeps the previous
		// gsAddress.
		switch (resultCode) {
		case RESULT_OK:
			switch (reqCode) {
			case SELECTCITY:
				// The raw string is kept for the request and for the next CityActivity launch, and
				// only its even pieces are displayed, as in dealStyle.
				gsAddress = data.getStringExtra(CONTENT);
				String[] strArr = gsAddress.split("@");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < strArr.length; i++) {
					if (i % 2 == 0) {
						sb.append(strArr[i]);
					}
				}
				editAddress.setChildText(sb);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	private String isflag; // 原地址的默认标记
	String id_2; // 地址Id
	String isName;
	String isTele;
	String isAddressCity;
	String isFullAddress;
	String isPostCode;

	private static final int SELECTCITY = 1;

	/**
	 * "Y" or "N" as sent in isDefault; it follows the checkbox.
	 */
	private String isaddress = "N";

	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// dealStyle and the listener below use view fields that iniView looks up in this layout.
		setContentView(R.layout.garvimex_address_detail);
		super.onCreate(savedInstanceState);
		setInitHeadStatus(true, false, true, "地址信息", R.color.my_color_16, 0, 0, 1);

		Intent intent = getIntent();
		id_2 = intent.getStringExtra("id");
		style = intent.getIntExtra("style", STYLE_DEFAULT);
		type = intent.getStringExtra("request");

		dealStyle(intent, style);

		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isaddress = "Y";
				} else {
					isaddress = "N";
				}
			}
		});

	}

	int style = STYLE_DEFAULT;
	private static final int STYLE_DEFAULT = 1;
	private static final int STYLE_VALUEOF_TWO = 2;
}
