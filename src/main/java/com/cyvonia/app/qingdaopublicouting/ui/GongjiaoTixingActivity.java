/*
 * Shows the logged-in user's BUSSITE reminder entries and lets them add, re-time and delete
 * entries through JSON requests to a remote servlet. Each request method fills the shared
 * jsonObject field and posts it under a tag string, and onHandleResponsePost branches on that same
 * tag. A query fills mLuduanlist, which the inner adapter reads directly for the ListView. Add and
 * update responses trigger a fresh query, and a delete edits mLuduanlist locally using the
 * position saved before the request. A bottom dialog with two linked WheelViews picks names from
 * the fixed string arrays, but it is separate from the list flow.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.ArrayWheelAdapter;
import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;
import com.cyvonia.app.qingdaopublicouting.domain.TixingInfoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.TixingInfoListEntity;
import com.cyvonia.app.qingdaopublicouting.utils.Constants;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.OnWheelChangedListener;
import com.cyvonia.app.qingdaopublicouting.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for the action bar, login and wheel-dialog buttons, and as the change
 * listener for both wheels, so both onClick and onChanged dispatch on which view fired.
 */
public class GongjiaoTixingActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
    /**
     * 登录flag
     */
    public static final int LOGIN_FLAG = 16;
    private Button btnBack;
    private Button btnRight;
    private ListView lv_tixing;
    private TextView no_tixing_info_text;
    private TixingInfoAdapter adapter;
    /**
     * Empty string means logged out; it is sent as PHONENUMBER in query, add and update requests.
     */
    private String phone_number;
    private LinearLayout login_tixing_linear;
    private Button btn_login_tixing;
    private LinearLayout luduan_linear;
    /**
     * Only BUSSITE entries from the last successful query; list positions in the ListView index
     * straight into this list.
     */
    private ArrayList<TixingInfoListEntity> mLuduanlist = new ArrayList<>();
    /**
     * Created only in dialogBottom, and dereferenced without a null check by the confirm and
     * cancel handlers.
     */
    private Dialog mCameraDialog;
    /**
     * Maps each wheel-one name to the array shown on wheel two; rebuilt on every setUpData call.
     */
    protected Map<String, String[]> mCitisDatasMap;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    protected String mCurrentProviceName;
    private Button mBtnConfirm;
    /**
     * The unfiltered data array from the last successful query response.
     */
    private ArrayList<TixingInfoListEntity> mlist;
    private LinearLayout shoufeizhan_linear;
    private PopupWindow pop;
    private View popView;
    private Button btn_cancal;
    /**
     * List position to remove once a delete succeeds; set by the confirmation dialog just before
     * the request is sent.
     */
    private int removeInfo = 999;
    /**
     * Must equal "luduan" for a successful delete response to remove anything from mLuduanlist.
     */
    private String removeType = "";
    /**
     * Empty by default, which selects the mProvinceDatas branch in setUpData, updateCities and
     * showSelectedResult; only "MOTORWAY" switches to mProvinceDatas1.
     */
    private String addType = "";
    /**
     * Filled from the launching intent and sent as PUSHDATAID and PUSHDATANAME in the add request.
     */
    private String pushDateId = "";
    private String pushDateName = "";

    /**
     * Nine entries, paired by index with shoufeizhan through shoufeizhan8 in setUpData.
     */
    protected String[] mProvinceDatas = {"沈海高速", "荣乌高速", "青银高速", "青新高速", "青兰高速", "青龙高速",
            "威青高速", "青岛前湾港2号疏港高速", "胶州湾大桥"};
    /**
     * Thirteen entries; in MOTORWAY mode every one of them maps to shoufeizhan1.
     */
    protected String[] mProvinceDatas1 = {"沈海高速", "荣乌高速", "青银高速", "青新高速", "青兰高速", "青龙高速",
            "新潍高速", "威青高速", "机场高速", "青岛前湾港1号疏港高速", "青岛前湾港2号疏港高速", "青岛前湾港3号疏港高速"
            , "胶州湾大桥"};
    protected String[] shoufeizhan = {"牛溪埠收费站", "院上收费站", "仁兆收费站", "南村收费站", "胶州收费站",
            "九龙收费站", "王台收费站", "铁山收费站（原胶南）", "泊里收费站", "大场收费站", "河头店收费站"};
    protected String[] shoufeizhan1 = {"新河收费站", "灰埠收费站"};
    protected String[] shoufeizhan2 = {"青岛东收费站", "李村收费站", "夏庄（机场）收费站"};
    protected String[] shoufeizhan3 = {"城阳南收费站", "城阳北收费站", "即墨西收费站", "普东收费站", "移风收费站",
            "郭庄收费站", "平度南收费站", "张舍收费站"};
    protected String[] shoufeizhan4 = {"青岛西收费站", "高新区主站", "高新区分站", "河套主站", "河套分站",
            "胶州收费站", "崖逄主站", "崖逄分站", "黄岛收费站", "黄山收费站", "里岔收费站"};
    protected String[] shoufeizhan5 = {"莱西东收费站", "团旺收费站", "姜山收费站", "华山东收费站", "龙泉收费站",
            "即墨东收费站", "惜福收费站", "城阳收费站"};
    protected String[] shoufeizhan6 = {"长直收费站", "灵山收费站", "华山收费站", "店集收费站"};
    protected String[] shoufeizhan7 = {"灵珠山收费站", "隐珠收费站（原胶南北）", "灵珠山东收费站（原黄岛西）"};
    protected String[] shoufeizhan8 = {"主线收费站", "红岛南收费站", "主线收费（南）站", "主线收费（北）站"};//胶州湾大桥
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<>();
    /**
     * Starts as the first entry of shoufeizhan so showSelectedResult has a value before any wheel
     * moves.
     */
    protected String mCurrentCityName = "牛溪埠收费站";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gongjiao_tixing);
        setCustomTitle("提醒列表");
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setCustomButtonText(getResources().getString(R.string.main_page), "");
        // initView runs first so phone_number is already read when getIntentValue sends the add
        // request.
        initView();
        getIntentValue();//获取跳转的意图值
    }

    private void getIntentValue() {
        try {
            Intent intent = getIntent();
            if (null != intent) {
                // A missing extra yields null, and the add request is still sent with that null
                // value.
                pushDateId = intent.getStringExtra("recid");
                pushDateName = intent.getStringExtra("name");
                // Sends an add request every time the activity is created with an intent, whether
                // or not the user is logged in.
                onNetRequestAdd(pushDateId, pushDateName);
            }
        } catch (Exception e) {
            // The exception is only given a fresh stack trace and then dropped, so failures here
            // are silent.
            e.fillInStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        btnRight = (Button) getView(R.id.btn_actionbar_right);
        btnRight.setOnClickListener(this);
        no_tixing_info_text = (TextView) getView(R.id.no_tixing_info_text);
        login_tixing_linear = (LinearLayout) getView(R.id.login_tixing_linear);
        btn_login_tixing = (Button) getView(R.id.btn_login_tixing);
        btn_login_tixing.setOnClickListener(this);//登录按钮
        luduan_linear = (LinearLayout) getView(R.id.luduan_linear);//路段列表
        lv_tixing = (ListView) getView(R.id.lv_tixing);
        lv_tixing.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView position doubles as the mLuduanlist index because the adapter reads
                // that list directly.
                dialog(mLuduanlist.get(position).RECID, position, "您确定要删除该站点吗？");
                return true;
            }
        });
        lv_tixing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The picker opens at 08:00 in 24-hour mode, regardless of the entry's current
                // REMINDTIME.
                TimePickerDialog timePickerDialog = new TimePickerDialog(GongjiaoTixingActivity.this, new
                        TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                String hours, minutes;
                                // Zero-pads both parts to build HH:MM, e.g. hour 7 and minute 5
                                // give "07:05" while 14 and 30 give "14:30".
                                if (hourOfDay < 10) {
                                    hours = "0" + hourOfDay;
                                } else {
                                    hours = "" + hourOfDay;
                                }
                                if (minute < 10) {
                                    minutes = "0" + minute;
                                } else {
                                    minutes = "" + minute;
                                }
                                // The entry is looked up when the time is set, not when the row
                                // was tapped, so a refresh in between can change which entry is at
                                // position.
                                onNetRequestUpdate(mLuduanlist.get(position), hours + ":" + minutes);
                            }
                        }, 8, 0, true);
                timePickerDialog.show();
            }
        });
        // A non-empty login state triggers the query; otherwise only the login prompt is shown and
        // no request is sent.
        phone_number = getLoginState();
        if (!phone_number.equals("")) {
            onNetRequest();
        } else {
            login_tixing_linear.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                finish();
                // finish comes first, then openOrCloseActivity runs the transition for leaving
                // this screen.
                openOrCloseActivity();
                break;
            case R.id.btn_login_tixing:
                Intent intent = new Intent(GongjiaoTixingActivity.this, LoginActivity.class);
                intent.putExtra("flag", "收藏");
                // The extra "flag" is passed to LoginActivity as is; the outcome returns through
                // onActivityResult.
                startActivityForResult(intent, LOGIN_FLAG);
                openOrCloseActivityBottom();
                break;
            case R.id.btn_confirm:
                // The returned name is discarded here; the call only dismisses the wheel dialog.
                showSelectedResult();
                break;
            case R.id.btn_cancal:
                if (mCameraDialog.isShowing()) {
                    mCameraDialog.dismiss();
                }
                break;
        }
    }


    private void addTime() {
        // Called after a successful add; it asks for a time and applies it to whatever entry sits
        // at index 0 of mLuduanlist when the time is chosen.
        TimePickerDialog timePickerDialog = new TimePickerDialog(GongjiaoTixingActivity.this, new
                TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String hours, minutes;
                        if (hourOfDay < 10) {
                            hours = "0" + hourOfDay;
                        } else {
                            hours = "" + hourOfDay;
                        }
                        if (minute < 10) {
                            minutes = "0" + minute;
                        } else {
                            minutes = "" + minute;
                        }
                        // The query sent right after addTime may already have refreshed
                        // mLuduanlist when the user confirms, so index 0 reflects the newest list.
                        onNetRequestUpdate(mLuduanlist.get(0), hours + ":" + minutes);
                    }
                }, 8, 0, true);
        timePickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode, so the login screen has to finish with result
        // code 16 for anything here to run.
        switch (resultCode) {
            case LOGIN_FLAG:
                phone_number = getLoginState();
                if (phone_number.equals("")) {
                    // A failed or cancelled login restores the logged-out action bar with only the
                    // left button and shows the login prompt.
                    setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
                    setCustomButtonText(getResources().getString(R.string.main_page), "");
                    login_tixing_linear.setVisibility(View.VISIBLE);
                } else {
                    setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
                    // Once logged in, the right action-bar button reads "添加", the prompt is hidden
                    // and the list is queried.
                    setCustomButtonText(getResources().getString(R.string.main_page), "添加");
                    login_tixing_linear.setVisibility(View.GONE);
                    onNetRequest();
                }
                break;
        }
    }


    @Override
    protected void onNetRequest() {
        // Each request method replaces the shared jsonObject, so only the most recent request body
        // remains in that field.
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "CUSTOMMADE_QUERY");
        jsonObject.put("UNITCODE", "001");
        //PHONENUMBER	用户手机号，即登录账号
        jsonObject.put("PHONENUMBER", phone_number);
        //BUSSITE：公交站点
        jsonObject.put("PUSHDATATYPE", "BUSSITE");
        // The first argument is the tag that onHandleResponsePost later matches to choose its
        // branch.
        executeRequestPost("CUSTOMMADE_QUERY", true, true, "http://app.transit.example:9800/appServlet", this,
                jsonObject.toJSONString());
        L.i("BaseActivity", "请求查询提醒列表：" + jsonObject.toJSONString());
    }

    /**
     * 删除公交站点提醒
     */
    private void onNetRequestDelete(String recid) {
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "CUSTOMMADE_DELETE");
        jsonObject.put("UNITCODE", "001");
        // A delete needs only the record key; no phone number is sent.
        jsonObject.put("RECID", recid);

        executeRequestPost("CUSTOMMADE_DELETE", true, true, "http://app.transit.example:9800/appServlet", this,
                jsonObject.toJSONString());
        L.i("BaseActivity", "请求删除提醒列表：" + jsonObject.toJSONString());
    }

    /**
     * 添加公交站点提醒
     */
    private void onNetRequestAdd(String pushdateId, String pushdateName) {
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "CUSTOMMADE_ADD");
        jsonObject.put("UNITCODE", "001");
        //PHONENUMBER	用户手机号，即登录账号
        jsonObject.put("PHONENUMBER", phone_number);
        jsonObject.put("DEVREGID", Constants.REGID);
        jsonObject.put("PUSHDATAID", pushdateId);
        jsonObject.put("PUSHDATANAME", pushdateName);
        jsonObject.put("PUSHDATATYPE", "BUSSITE");
        // The add request always carries an empty REMINDTIME; the time is set later through an
        // update request.
        jsonObject.put("REMINDTIME", "");
        jsonObject.put("DEVTYPE", "ANDROID");

        executeRequestPost("CUSTOMMADE_ADD", false, true, "http://app.transit.example:9800/appServlet", this,
                jsonObject.toJSONString());
        L.i("BaseActivity", "请求添加提醒列表：" + jsonObject.toJSONString());
    }

    /**
     * 修改提醒列表
     */
    private void onNetRequestUpdate(TixingInfoListEntity tixingInfoListEntity, String time) {
        // Copies RECID, PUSHDATAID and PUSHDATANAME from the given entry, so the update targets
        // that existing record and keeps its name.
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "CUSTOMMADE_UPDATE");
        jsonObject.put("UNITCODE", "001");
        //RECID	主键
        jsonObject.put("RECID", tixingInfoListEntity.RECID);
        //PHONENUMBER	用户手机号，即登录账号
        jsonObject.put("PHONENUMBER", phone_number);
        //DEVREGID	注册ID
        jsonObject.put("DEVREGID", Constants.REGID);
        //PUSHDATAID	实例ID
        jsonObject.put("PUSHDATAID", tixingInfoListEntity.PUSHDATAID);
        //PUSHDATANAME	实例名称
        jsonObject.put("PUSHDATANAME", tixingInfoListEntity.PUSHDATANAME);
        //BUSSITE：公交站点
        jsonObject.put("PUSHDATATYPE", "BUSSITE");
        //REMINDTIME	提醒时间，格式HH:MM
        jsonObject.put("REMINDTIME", time);
        //DEVTYPE	设备类型
        jsonObject.put("DEVTYPE", "ANDROID");
        executeRequestPost("CUSTOMMADE_UPDATE", false, true, "http://app.transit.example:9800/appServlet", this,
                jsonObject.toJSONString());
        L.i("BaseActivity", "请求修改提醒列表：" + jsonObject.toJSONString());

    }

    @Override
    protected void onHandleResponsePost(String requestTag, String response) {
        super.onHandleResponsePost(requestTag, response);
        try {
            if (requestTag.equals("CUSTOMMADE_QUERY")) {
                // Any parse failure or missing field throws and ends in the catch at the end of
                // this method, leaving the views as they were.
                TixingInfoEntity tixingInfoEntity = JSONObject.parseObject(response, TixingInfoEntity.class);
                // Success needs both MSG equal to "成功" and CODE equal to "1"; anything else only
                // shows the empty-list text.
                if (tixingInfoEntity.MSG.equals("成功") && tixingInfoEntity.CODE.equals("1")) {
                    L.i("BaseActivity", "查询提醒列表返回结果" + response);
                    // Cleared before refilling so that repeated queries replace the list rather
                    // than append to it.
                    mLuduanlist.clear();
                    mlist = new ArrayList<>();//公交列表
                    mlist = tixingInfoEntity.data;
                    if (mlist.size() > 0) {
                        no_tixing_info_text.setVisibility(View.GONE);
                        for (int i = 0; i < mlist.size(); i++) {
                            // Keeps only BUSSITE entries; other types in the response are dropped
                            // from the display.
                            if (mlist.get(i).PUSHDATATYPE.equals("BUSSITE")) {
                                mLuduanlist.add(mlist.get(i));
                            }
                        }
                        if (mLuduanlist.size() > 0) {
                            // The adapter is created once, and later queries only notify it
                            // because it reads mLuduanlist live.
                            if (adapter == null) {
                                adapter = new TixingInfoAdapter();
                                lv_tixing.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            luduan_linear.setVisibility(View.VISIBLE);
                        } else {
                            // With data but no BUSSITE entries, the list section is hidden while
                            // the empty-list text stays hidden too.
                            luduan_linear.setVisibility(View.GONE);
                        }
                    } else {
                        no_tixing_info_text.setVisibility(View.VISIBLE);
                    }
                } else {
                    no_tixing_info_text.setVisibility(View.VISIBLE);
                }
            } else if (requestTag.equals("CUSTOMMADE_DELETE")) {
                PublicOutingBaseBen publicOutingBaseBen = JSONObject.parseObject(response, PublicOutingBaseBen.class);
                if (publicOutingBaseBen.CODE.equals("1")) {
                    L.i("BaseActivity", "删除提醒列表返回结果" + response);
                    if (removeType.equals("luduan")) {
                        // Removes by the saved position rather than by RECID, so the position must
                        // still match the entry that was deleted.
                        mLuduanlist.remove(removeInfo);
                        adapter.notifyDataSetChanged();
                        if (mLuduanlist.size() == 0) {
                            luduan_linear.setVisibility(View.GONE);
                        }
                    }
                    // Shows the empty-list text once the last displayed entry has been removed.
                    if (mLuduanlist.size() == 0) {
                        no_tixing_info_text.setVisibility(View.VISIBLE);
                    }
                }
            } else if (requestTag.equals("CUSTOMMADE_ADD")) {
                PublicOutingBaseBen homeMatterCollectEntity = JSONObject.parseObject(response, PublicOutingBaseBen
                        .class);
                L.i("BaseActivity", "添加提醒列表返回结果" + response);
                // A successful add first opens the time picker, then re-queries so the new record
                // appears in the list.
                if (homeMatterCollectEntity.CODE.equals("1")) {
                    addTime();
                    onNetRequest();
                } else if (homeMatterCollectEntity.MSG.equals("当前定制数据已存在")) {
                    // 数据已存在时不做处理
                }
            } else if (requestTag.equals("CUSTOMMADE_UPDATE")) {
                L.i("BaseActivity", "添加提醒列表返回结果" + response);
                // Any update response triggers a re-query, whatever its CODE, so the list always
                // shows the server's current times.
                onNetRequest();
            }
        } catch (Exception e) {
            // Errors from any branch end here and are dropped without changing the screen.
            e.fillInStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openOrCloseActivity();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Moving the first wheel refills the second, while moving the second only updates the
        // selected name.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        }
    }

    private void setUpData() {
        mCitisDatasMap = new HashMap<>();
        // MOTORWAY mode maps all thirteen names to the same shoufeizhan1 array; the other mode
        // gives each of its nine names its own array.
        if (addType.equals("MOTORWAY")) {
            mCitisDatasMap.put(mProvinceDatas1[0], shoufeizhan1);
            mCitisDatasMap.put(mProvinceDatas1[1], shoufeizhan1);
            mCitisDatasMap.put(mProvinceDatas1[2], shoufeizhan1);
            mCitisDatasMap.put(mProvinceDatas1[3], shoufeizhan1);
            mCitisDatasMap.put(mProvinceDatas1[4], shoufeizhan1);
            mCitisDatasMap.put(mProvinceDatas1[5], shoufeizhan1);
            mCitisDatasMap.put(mProvinceDatas1[6], shoufeizhan1);
            mCitisDatasMap.put(mProvinceDatas1[7], shoufeizhan1);
            mCitisDatasMap.put(mProvinceDatas1[8], shoufeizhan1);
            mCitisDatasMap.put(mProvinceDatas1[9], shoufeizhan1);
            mCitisDatasMap.put(mProvinceDatas1[10], shoufeizhan1);
            mCitisDatasMap.put(mProvinceDatas1[11], shoufeizhan1);
            mCitisDatasMap.put(mProvinceDatas1[12], shoufeizhan1);
            mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas1));
        } else {
            mCitisDatasMap.put(mProvinceDatas[0], shoufeizhan);
            mCitisDatasMap.put(mProvinceDatas[1], shoufeizhan1);
            mCitisDatasMap.put(mProvinceDatas[2], shoufeizhan2);
            mCitisDatasMap.put(mProvinceDatas[3], shoufeizhan3);
            mCitisDatasMap.put(mProvinceDatas[4], shoufeizhan4);
            mCitisDatasMap.put(mProvinceDatas[5], shoufeizhan5);
            mCitisDatasMap.put(mProvinceDatas[6], shoufeizhan6);
            mCitisDatasMap.put(mProvinceDatas[7], shoufeizhan7);
            mCitisDatasMap.put(mProvinceDatas[8], shoufeizhan8);
            mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, mProvinceDatas));
        }
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        // updateCities already ends by calling updateAreas, so both names are set before the
        // explicit updateAreas call runs.
        updateCities();
        updateAreas();
    }

    private String showSelectedResult() {
        // Dismisses the dialog first; the result is taken from whichever names the wheels last
        // wrote.
        if (mCameraDialog.isShowing()) {
            mCameraDialog.dismiss();
        }
        if (addType.equals("MOTORWAY")) {
            return mCurrentProviceName;
        } else {
            return mCurrentCityName;
        }
    }


    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // The index must refer to the same array that setUpData gave the first wheel, which is why
        // addType is checked again here.
        int pCurrent = mViewProvince.getCurrentItem();
        if (addType.equals("MOTORWAY")) {
            mCurrentProviceName = mProvinceDatas1[pCurrent];
        } else {
            mCurrentProviceName = mProvinceDatas[pCurrent];
        }
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        // A name missing from the map falls back to a single blank entry so the second wheel still
        // has an adapter.
        if (cities == null) {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<>(this, cities));
        // Resets the second wheel to its first entry each time the first wheel changes.
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        // E.g. with addType empty, first-wheel index 3 gives "青新高速", which maps to shoufeizhan3,
        // and second-wheel index 2 then gives "即墨西收费站".
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
    }

    private void dialogBottom(String type) {
        // Builds a new dialog and new wheel views on each call; setUpData has to run afterwards to
        // give the new wheels their adapters.
        mCameraDialog = new Dialog(this, R.style.my_dialog);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout
                .activity_tixing_bottom_layout, null);
        mViewProvince = (WheelView) linearLayout.findViewById(R.id.id_province);
        mViewCity = (WheelView) linearLayout.findViewById(R.id.id_city);
        mBtnConfirm = (Button) linearLayout.findViewById(R.id.btn_confirm);
        btn_cancal = (Button) linearLayout.findViewById(R.id.btn_cancal);
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
        btn_cancal.setOnClickListener(this);
        // In "luduan" mode only the first wheel is visible, although the hidden second wheel still
        // drives mCurrentCityName.
        if (type.equals("luduan")) {
            mViewCity.setVisibility(View.GONE);
        }
        mCameraDialog.setContentView(linearLayout);
        mCameraDialog.setCanceledOnTouchOutside(true);
        mCameraDialog.setCancelable(true);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -20;
        // Spans the full screen width and sits at the bottom, shifted by a y offset of -20.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // Measuring with zero specs, which are unspecified, yields the layout's natural height for
        // the window height.
        linearLayout.measure(0, 0);
        lp.height = linearLayout.getMeasuredHeight();
        lp.alpha = 9.0f;
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();
    }

    private void dialog(final String recid, final int position, String str) {
        // Confirmation for a long-pressed row; nothing is removed locally until the server answers
        // the delete.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage(str)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Position and type are stored before the request so the delete response
                        // handler knows which row to remove.
                        removeInfo = position;
                        removeType = "luduan";
                        onNetRequestDelete(recid);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Reads mLuduanlist directly on every call, so changes to that list show up after
     * notifyDataSetChanged.
     */
    public class TixingInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLuduanlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mLuduanlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id because entries carry no numeric key here.
            return position;
        }

        /**
         * 返回每一项的布局组件
         *
         * @param position    位置
         * @param convertView 缓存视图对象
         * @param parent      父级容器对象
         * @return 每一项的布局组件
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder viewHolder;
            // Inflates a row only when no recycled view is given, and caches its child views in a
            // ViewHolder stored as the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(GongjiaoTixingActivity.this,
                        R.layout.adapter_tixing_gongjiao, null);
                viewHolder.adapter_video_gsmc = (TextView) view.findViewById(R.id.adapter_tixing_name);
                viewHolder.adapter_tixing_time = (TextView) view.findViewById(R.id.adapter_tixing_time);
                viewHolder.image_tixing_icon = (ImageView) view.findViewById(R.id.image_tixing_icon);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            TixingInfoListEntity tixingInfoListEntity = (TixingInfoListEntity) getItem(position);
            if (null != tixingInfoListEntity) {
                String name = tixingInfoListEntity.PUSHDATANAME;
                // The name is skipped when it is empty or the literal text "null", leaving the
                // row's current text in place.
                if (!name.equals("null") && !name.equals("")) {
                    viewHolder.adapter_video_gsmc.setText(name);
                }
                String time = tixingInfoListEntity.REMINDTIME;
                // A REMINDTIME of the literal text "null" shows "尚未设置" in the airport_bus color;
                // any other value is shown as is in blue_main_home.
                if (time.equals("null")) {
                    viewHolder.adapter_tixing_time.setText("尚未设置");
                    viewHolder.adapter_tixing_time.setTextColor(getResources().getColor(R.color.airport_bus));
                } else {
                    viewHolder.adapter_tixing_time.setText(time);
                    viewHolder.adapter_tixing_time.setTextColor(getResources().getColor(R.color.blue_main_home));
                }
            }
            return view;
        }

        /**
         * Holds the row's child views so a recycled row needs no repeated findViewById calls.
         */
        public class ViewHolder {
            TextView adapter_video_gsmc;
            ImageView image_tixing_icon;
            TextView adapter_tixing_time;
        }
    }

}
