/*
 * Post-payment page that shows the card number, plate and amount passed in as intent extras. It
 * links to order details, card reading, service sites and customer service. The notify action asks
 * the server which mobiles belong to the card. A background thread then reads the phone's contacts
 * and attaches local names to those mobiles by substring match. Back on the UI thread it refreshes
 * the adapter and opens a dialog. There the user picks a listed mobile or types one, and may call
 * it or send a prefilled SMS if it has 11 characters. dataList, nowMobile and oldRadio are shared
 * by the activity, the dialog and MyAdapter.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.etcsdk.data.GetData;
import com.garvimex.mobile.etcsdk.entity.ContactPeople;
import com.garvimex.mobile.etcsdk.utils.ActivityControl;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.interf.HttpData;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.ParentFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值成功后页面
 *
 *
 */
@SuppressLint("NewApi")
public class PayResultActivity extends ParentActivity implements View.OnClickListener {
    private TextView txtEtcNo;
    private TextView txtPlateNo;
    private TextView txtAmout;
    private TextView txtDetail;
    private TextView txtDevice;
    private TextView txtwangdian;
    private TextView txtNotice;
    private LinearLayout layoutKeFu;
    /**
     * Required extra; the SMS text uses its tail and the contact lookup uses it as a key.
     */
    private String etcNo;
    private String amout;
    private String lsOrderNo;
    /**
     * Filled on the background thread, then displayed by MyAdapter and indexed by position in the
     * dialog's item click handler.
     */
    private List<ContactPeople> dataList = new ArrayList<>();
    private MyAdapter myAdapter = new MyAdapter();
    /**
     * Radio button checked most recently in the dialog list, kept so that selecting another row or
     * typing a number can uncheck it.
     */
    private RadioButton oldRadio;
    /**
     * Number that the call and SMS buttons act on, set by a list tap or by typing; both buttons
     * demand exactly 11 characters.
     */
    private String nowMobile = "";
    /**
     * Column order here must match the *_INDEX constants 0 to 3 used to read the cursor.
     */
    private static final String[] PHONES_PROJECTION = new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,
            Phone.CONTACT_ID};
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    private static final int PHONES_CONTACT_ID_INDEX = 3;
    /**
     * Scratch value holding the most recent local name matched for the current server entry, reset
     * to "" per entry.
     */
    private String contactsName = "";
    /**
     * mContactsName and mContactsNumber are parallel lists: the same index holds one contact's
     * name and number.
     */
    private ArrayList<String> mContactsName = new ArrayList<String>();
    private ArrayList<String> mContactsNumber = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.garvimex_pay_result);
        super.onCreate(savedInstanceState);
        setInitHeadStatus(true, false, true, "付款完成", R.color.my_color_16, 0, 0, 1);
        txtEtcNo = (TextView) findViewById(R.id.txtEtcNo);
        txtPlateNo = (TextView) findViewById(R.id.txtPlateNo);
        txtAmout = (TextView) findViewById(R.id.txtAmout);
        txtDetail = (TextView) findViewById(R.id.txtDetail);
        txtDevice = (TextView) findViewById(R.id.txtDevice);
        txtwangdian = (TextView) findViewById(R.id.txtwangdian);
        txtNotice = (TextView) findViewById(R.id.txtNotice);
        layoutKeFu = (LinearLayout) findViewById(R.id.layoutKeFu);
        Intent intent = getIntent();
        etcNo = intent.getStringExtra("EtcNo");
        // Without an "EtcNo" extra there is no card to show, query or text about, so the page
        // closes.
        if (etcNo == null) {
            finish();
            return;
        }
        txtEtcNo.setText(ParentFunction.myfunction.formatStringAddSpace(etcNo));
        txtPlateNo.setText(ParentFunction.myfunction.formatPlatNum(intent.getStringExtra("PlateNo")));
        amout = intent.getStringExtra("Amout");
        txtAmout.setText(formatTwoAmount(amout));
        lsOrderNo = intent.getStringExtra("orderNo");
        txtDetail.setOnClickListener(this);
        txtwangdian.setOnClickListener(this);
        txtNotice.setOnClickListener(this);
        layoutKeFu.setOnClickListener(this);
        txtDevice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == txtDetail) {
            Intent itent = new Intent(this_context, EtcOrderDetailsActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing details screen in the stack, and this
            // page then finishes.
            itent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            itent.putExtra("seqNo", lsOrderNo);
            startActivity(itent);
            this.finish();
        } else if (v == txtDevice) {// 继续充值
            ActivityControl.getInstance().gotoReadEtc(this_context, false, false, false);
        } else if (v == txtwangdian) {// 服务网点
            String temp = URLUtils.HOST_SERVER + "/static/fuelcard/serviceSite.html";
            Intent intent = new Intent(this_context, ServiceSideActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("url", temp);
            startActivity(intent);
        } else if (v == txtNotice) {// 发送信息通知车主处理
            // Clearing the selection and list first keeps an earlier tap's entries from being
            // shown again.
            nowMobile = "";
            dataList.clear();
            GetData.getInstance().getEtcContact(this_context, progress_layout, etcNo, new HttpData() {
                @Override
                public void onSuccess(Object body) {
                    try {
                        JSONObject jObject = new JSONObject(body.toString());
                        // Each element of the "body" array is expected to carry its mobile under
                        // "loginName".
                        final JSONArray array = jObject.getJSONArray("body");
                        // Reading contacts and matching them runs off the UI thread; only the
                        // adapter refresh and dialog go back through runOnUiThread.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // The local contact lists are rebuilt on each tap so that numbers
                                // are not duplicated across taps.
                                mContactsNumber.clear();
                                mContactsName.clear();
                                getPhoneContacts();
                                for (int i = 0; i < array.length(); i++) {
                                    contactsName = "";
                                    try {
                                        JSONObject itemJS = array.getJSONObject(i);
                                        String mobile = getJsonString(itemJS, "loginName");
                                        // Entries whose loginName comes back null are skipped.
                                        if (mobile != null) {
                                            // Each local number that contains the mobile as a
                                            // substring adds a match. Any pending earlier name is
                                            // added first, then the new name is held. The held
                                            // name is added after the loop. Example: mobile
                                            // 13800000000 matching "+8613800000000" (name A) and
                                            // "13800000000" (name B) yields (A, m) and (B, m). No
                                            // match yields one row ("", m).
                                            for (int j = 0; j < mContactsNumber.size(); j++) {
                                                if (mContactsNumber.get(j).contains(mobile)) {
                                                    if (!"".equals(contactsName)) {
                                                        dataList.add(new ContactPeople(contactsName, mobile));
                                                        contactsName = "";
                                                    }
                                                    contactsName = mContactsName.get(j);
                                                }
                                            }
                                            dataList.add(new ContactPeople(contactsName, mobile));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A new dialog is built on each notify tap, after the
                                        // adapter has been told about the refilled list.
                                        myAdapter.notifyDataSetChanged();
                                        new CustomDialogReadCard(PayResultActivity.this_context).show();
                                    }
                                });
                            }
                        }.start();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String info) {
                    // A failed contact request is only logged; the user sees no dialog.
                    Common.printLog(info);
                }
            });
        } else if (v == layoutKeFu) {
            ParentFunction.myfunction.Call_kefu(this_context, null);
        }
    }

    /**
     * 得到手机通讯录联系人信息
     *
     */
    private void getPhoneContacts() {
        // Spaces are stripped so that a stored "138 0000 0000" becomes "13800000000" and can match
        // the server mobile by substring. Empty numbers are skipped. Name and number are appended
        // together so that the indexes stay aligned.
        ContentResolver resolver = getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                // 得到手机号码，去掉空格
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX).replace(" ", "");
                // 当手机号码为空或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                // 得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                Common.printLog("本地" + contactName + phoneNumber);
                mContactsName.add(contactName);
                mContactsNumber.add(phoneNumber);
            }
            // The cursor is closed only after every row has been copied into the lists.
            phoneCursor.close();
        }
    }

    /**
     * 得到手机SIM卡联系人人信息
     *
     */
    private void getSIMContacts() {
        // Same reading loop as getPhoneContacts, but it uses the SIM contacts provider and keeps
        // numbers without stripping spaces.
        ContentResolver resolver = getContentResolver();
        // 获取Sims卡联系人
        Uri uri = Uri.parse("content://icc/adn");
        Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                // 得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // 当手机号码为空或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                // 得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                Common.printLog("SIM" + contactName + phoneNumber);
                mContactsName.add(contactName);
                mContactsNumber.add(phoneNumber);
            }
            phoneCursor.close();
        }
    }

    @SuppressLint("NewApi")
    class CustomDialogReadCard extends Dialog {
        Context context;
        public ListView list;
        public Button button1, button2;
        private EditText editMobile;

        public CustomDialogReadCard(Context context) {
            super(context, R.style.edit_AlertDialog_style);
            setContentView(R.layout.garvimex_cust_dialog_listview_twobutton);
            list = (ListView) findViewById(R.id.mylist);
            button1 = (Button) findViewById(R.id.button1);
            button2 = (Button) findViewById(R.id.button2);
            editMobile = (EditText) findViewById(R.id.txtMobile);
            editMobile.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typing overrides a list choice by unchecking its radio. Emptying the field
                    // leaves nowMobile at its last value.
                    if (s.length() > 0) {
                        if (oldRadio != null && oldRadio.isChecked()) {
                            oldRadio.setChecked(false);
                        }
                        nowMobile = s.toString();
                    }
                }
            });
            list.setAdapter(myAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A list tap takes that row's mobile, checks its radio and unchecks the
                    // previously checked one.
                    nowMobile = dataList.get(position).getMobile();
                    RadioButton newRadio = (RadioButton) view.findViewById(R.id.radioButton);
                    newRadio.setChecked(true);
                    if (oldRadio != null) {
                        if (oldRadio != newRadio) {
                            oldRadio.setChecked(false);
                        }
                    }
                    oldRadio = newRadio;
                    // Clearing the field fires afterTextChanged with length 0, which leaves
                    // nowMobile untouched, so the tapped mobile survives.
                    editMobile.setText("");
                }
            });
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Only the length is checked: any 11-character text passes, and anything else
                    // shows a toast.
                    if (nowMobile.length() != 11) {
                        Common.showToast(PayResultActivity.this_context, "手机号不正确");
                        return;
                    }
                    ParentFunction.myfunction.Call_kefu(PayResultActivity.this_context, nowMobile);
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (nowMobile.length() != 11) {
                        Common.showToast(PayResultActivity.this_context, "手机号不正确");
                        return;
                    }
                    // ACTION_SENDTO with an smsto: address opens a messaging app with the
                    // recipient and body filled in. The body quotes the card number from index 16
                    // onward and the paid amount; for a 20-character card number that is its last
                    // 4 characters.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + nowMobile));
                    intent.putExtra("sms_body", "我给尾号是" + etcNo.substring(16) + "的ETC卡充值了" + amout + "元，记得去服务网点，或者用自己的手机设备写卡。");
                    startActivity(intent);
                }
            });
        }

    }

    private class MyAdapter extends BaseAdapter {

        /**
         * A single holder field is reassigned on every getView call; each row view keeps its own
         * holder through setTag.
         */
        private HolderView myholder = null;

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // The dialog reads rows straight from dataList by position rather than through
            // getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New row views get a holder cached in their tag; recycled views take it back instead
            // of repeating findViewById.
            if (convertView == null) {
                myholder = new HolderView();
                convertView = LayoutInflater.from(this_context).inflate(R.layout.garvimex_contact_item, null);
                myholder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                myholder.txtMobile = (TextView) convertView.findViewById(R.id.txtMobile);
                myholder.radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
                convertView.setTag(myholder);
            } else {
                myholder = (HolderView) convertView.getTag();
            }
            ContactPeople contact = dataList.get(position);
            myholder.txtName.setText(contact.getName() + "");
            myholder.txtMobile.setText(contact.getMobile() + "");
            return convertView;
        }

        class HolderView {
            TextView txtName;
            TextView txtMobile;
            RadioButton radioButton;
        }
    }
}
