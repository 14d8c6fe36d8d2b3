/*
 * Shows a user's highway reminder subscriptions in two lists, road sections tagged MOTORWAY and
 * toll stations tagged TOLLGATE, and lets a logged-in user add entries from a bottom wheel dialog
 * or delete them by long press. All server traffic goes through the inherited executeRequestPost,
 * and every reply comes back to onHandleResponsePost, which dispatches on the request tag: a query
 * refills both lists, a successful add triggers a fresh query, and a successful delete removes one
 * row locally. The two adapters hold no data of their own; they read mLuduanlist and
 * mShoufeizhanlist directly, so those lists must be changed before calling notifyDataSetChanged.
 * Adding has a fixed order: addType is set, dialogBottom creates the wheels, setUpData fills them,
 * and only then can confirm read the selection. Deleting also has an order: the dialog first
 * records the pending row index and list type, and the delete reply then uses them.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.ArrayWheelAdapter;
import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;
import com.cyvonia.app.qingdaopublicouting.domain.TixingInfoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.TixingInfoListEntity;
import com.cyvonia.app.qingdaopublicouting.utils.Constants;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.OnWheelChangedListener;
import com.cyvonia.app.qingdaopublicouting.view.ListViewForScrollView;
import com.cyvonia.app.qingdaopublicouting.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own click listener for the action-bar, login and dialog buttons, and as the wheel
 * listener, so changes on both wheels arrive in onChanged, which tells them apart by reference.
 */
public class GaoduTixingActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
    /**
     * 按钮
     */
    private Button btnBack, btnRight, btn_login_tixing, mBtnConfirm, btn_cancal;

    /**
     * Made visible whenever a query fails or leaves both lists empty. It is hidden only when the
     * returned data is non-empty.
     */
    private TextView no_tixing_info_text;
    /**
     * 提醒列表
     */
    private ListViewForScrollView lv_tixing, lv_shoufei;

    /**
     * The two section containers are hidden independently, so one type can be shown while the
     * other is gone.
     */
    private LinearLayout login_tixing_linear, shoufeizhan_linear, luduan_linear;

    /**
     * Inflated once in initPopupWindow. Its two option rows get fresh click listeners every time
     * the popup is opened.
     */
    private View popView;

    private PopupWindow pop;

    /**
     * Created lazily on the first query that returns at least one road section. Until then it is
     * null, which is why the delete branch only runs after a list has been shown.
     */
    private TixingInfoAdapter adapter;
    /**
     * Same lazy creation as adapter, but for toll stations. It backs lv_shoufei.
     */
    private TixingaInfoAdapter shoufeiAdapter;
    /**
     * 保存用户的手机号
     */
    private String phone_number;
    /***
     * 提醒列表实体bean集合
     */
    private ArrayList<TixingInfoListEntity> mlist;

    /**
     ** 路段和收费站信息
     */
    private ArrayList<TixingInfoListEntity> mLuduanlist = new ArrayList<TixingInfoListEntity>();
    /**
     * Both lists are cleared and refilled on each successful query. Long-press positions index
     * straight into them, so their order must match what the list views display.
     */
    private ArrayList<TixingInfoListEntity> mShoufeizhanlist = new ArrayList<TixingInfoListEntity>();

    /**
     * 999 is the marker for "no pending deletion". The delete reply ignores removal when the index
     * still holds it; dialog() overwrites it with the long-pressed row position just before
     * sending the request.
     */
    private int removeInfo = 999;
    /**
     * Either "luduan" or "shoufei", set together with removeInfo. It decides which list and
     * adapter the delete reply updates.
     */
    private String removeType = "";
    /**
     * 选择收费站or路段
     */
    private String addType = "";

    /**
     * Used as the request code when starting the login screen, but onActivityResult compares it
     * with resultCode. The login screen must therefore return this value as its result for the
     * refresh to happen.
     */
    public static final int LOGIN_FLAG = 0x10;
    /**
     * 底部选择弹窗
     */
    private Dialog mCameraDialog;

    /**
     * The highway wheel. It is recreated by every dialogBottom call and is null before the first
     * one, so setUpData must not run earlier.
     */
    private WheelView mViewProvince;

    /**
     * The station wheel. It is hidden in road-section mode but still filled, because updateAreas
     * reads its current item in both modes.
     */
    private WheelView mViewCity;

    /**
     * The highway list for adding a toll station. Index i is paired with the station array of the
     * same group in setUpData; for example, index 2 "青银高速" maps to shoufeizhan2.
     */
    protected String[] mProvinceDatas = {"沈海高速", "荣乌高速", "青银高速", "青新高速", "青兰高速",
            "青龙高速", "威青高速", "青岛前湾港2号疏港高速", "胶州湾大桥"};

    /**
     * The thirteen-entry highway list used in road-section mode. Here the highway name itself is
     * the value sent to the server.
     */
    protected String[] mProvinceDatas1 = {"沈海高速", "荣乌高速", "青银高速", "青新高速", "青兰高速",
            "青龙高速", "新潍高速", "威青高速", "机场高速", "青岛前湾港1号疏港高速",
            "青岛前湾港2号疏港高速", "青岛前湾港3号疏港高速", "胶州湾大桥"};
    /**
     * Rebuilt by setUpData for the current mode, mapping each highway name to the stations shown
     * in the second wheel.
     */
    protected Map<String, String[]> mCitisDatasMap;
    /**
     * The highway currently selected on the first wheel, set by updateCities. updateAreas uses it
     * as the map key.
     */
    protected String mCurrentProviceName;

    /**
     * The stations for mProvinceDatas[0]. Their order is the order the second wheel shows.
     */
    protected String[] shoufeizhan = {
            "牛溪埠收费站",
            "院上收费站",
            "仁兆收费站",
            "南村收费站",
            "胶州收费站",
            "九龙收费站",
            "王台收费站",
            "铁山收费站（原胶南）",
            "泊里收费站",
            "大场收费站",
            "河头店收费站"
    };
    protected String[] shoufeizhan1 = {
            "新河收费站",
            "灰埠收费站"
    };
    protected String[] shoufeizhan2 = {"青岛东收费站", "李村收费站", "夏庄（机场）收费站"};
    protected String[] shoufeizhan3 = {
            "城阳南收费站",
            "城阳北收费站",
            "即墨西收费站",
            "普东收费站",
            "移风收费站",
            "郭庄收费站",
            "平度南收费站",
            "张舍收费站"
    };
    protected String[] shoufeizhan4 = {
            "青岛西收费站",
            "高新区主站",
            "高新区分站",
            "河套主站",
            "河套分站",
            "胶州收费站",
            "崖逄主站",
            "崖逄分站",
            "黄岛收费站",
            "黄山收费站",
            "里岔收费站"
    };
    protected String[] shoufeizhan5 = {"莱西东收费站", "团旺收费站", "姜山收费站", "华山东收费站",
            "龙泉收费站", "即墨东收费站", "惜福收费站", "城阳收费站"};
    protected String[] shoufeizhan6 = {"长直收费站", "灵山收费站", "华山收费站", "店集收费站"};
    protected String[] shoufeizhan7 = {"灵珠山收费站", "隐珠收费站（原胶南北）",
            "灵珠山东收费站（原黄岛西）"};
    protected String[] shoufeizhan8 = {"主线收费站", "红岛南收费站", "主线收费（南）站", "主线收费（北）站",};
    /**
     * Initial value only. updateAreas overwrites it as soon as the dialog's wheels are set up.
     */
    protected String mCurrentCityName = "牛溪埠收费站";
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

    /**
     * All setup, including the login check and the first query, happens in initView after the
     * layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixing);
        setCustomTitle("提醒列表");

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds views, installs long-press delete handlers, prepares the add popup and then chooses
     * between the logged-in and logged-out states.
     */
    @Override
    protected void initView() {
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);

        btnRight = (Button) getView(R.id.btn_actionbar_right);
        btnRight.setOnClickListener(this);

        no_tixing_info_text = (TextView) getView(R.id.no_tixing_info_text);
        login_tixing_linear = (LinearLayout) getView(R.id.login_tixing_linear);
        btn_login_tixing = (Button) getView(R.id.btn_login_tixing);
        btn_login_tixing.setOnClickListener(this);

        lv_tixing = (ListViewForScrollView) getView(R.id.lv_tixing);
        /*** 长按删除路段**/
        lv_tixing.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            // The position indexes mLuduanlist, the list behind lv_tixing's adapter, so the RECID
            // sent for deletion belongs to the pressed row. Returning false leaves the long press
            // unconsumed.
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v, int position,
                                           long arg3) {

                String id = mLuduanlist.get(position).RECID;
                dialog(id, position, "luduan", "您确定要删除该路段吗？");

                return false;
            }
        });
        lv_shoufei = (ListViewForScrollView) getView(R.id.lv_shoufei);
        /*** 长按删除收费站**/
        lv_shoufei.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            // Same pattern as the road-section list, but indexing mShoufeizhanlist and tagging the
            // removal as "shoufei".
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v, int position,
                                           long arg3) {

                String id = mShoufeizhanlist.get(position).RECID;
                dialog(id, position, "shoufei", "您确定要删除该收费站吗？");

                return false;
            }
        });
        shoufeizhan_linear = (LinearLayout) getView(R.id.shoufeizhan_linear);
        luduan_linear = (LinearLayout) getView(R.id.luduan_linear);

        // The popup is built before the login branch, so it already exists when the right button
        // becomes visible and clickable.
        initPopupWindow();
        // 判断用户是否登录，未登录则提示用户先登录，已登录则请求提醒列表
        phone_number = getLoginState();
        // An empty phone number is treated as logged out. Only a logged-in user gets the add
        // button and the initial query.
        if (!phone_number.equals("")) {
            setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
            setCustomButtonText(getResources().getString(R.string.main_page), "添加");
            onNetRequest();
        } else {
            // The right button is hidden while logged out, so the add popup cannot be opened
            // without a phone number to send.
            setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
            setCustomButtonText(getResources().getString(R.string.main_page), "");
            login_tixing_linear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the add-type popup once. It is reused for every show.
     */
    private void initPopupWindow() {
        // 将布局文件转换为View
        popView = this.getLayoutInflater().inflate(R.layout.pop_top_right_gaosu_three, null);

        // Wraps its content. Focusable plus outside-touchable with a background drawable lets a
        // touch outside the popup dismiss it.
        pop = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onClick(View v) {
        // One handler for the back, add, dialog cancel, dialog confirm and login buttons, told
        // apart by view id.
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                // finish() comes first, and then the base-class helper runs, the same pair of
                // calls onBackPressed makes.
                finish();
                openOrCloseActivity();
                break;
            case R.id.btn_actionbar_right:
                // A second tap on the add button closes an open popup instead of showing it again.
                if (pop.isShowing()) {
                    pop.dismiss();
                    return;
                }
                pop.showAsDropDown(v);

                // Listeners are reattached on each show and replace the previous ones. Each sets
                // addType before dialogBottom and setUpData, because setUpData and updateCities
                // branch on addType.
                LinearLayout linear_shoufei = (LinearLayout) popView.findViewById(R.id.gaosu_tixing_shoufeizhan);
                linear_shoufei.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        addType = "TOLLGATE";
                        // Creates the dialog and its wheels first; setUpData on the next line
                        // needs those wheel references.
                        dialogBottom("shoufei");
                        setUpData();
                    }
                });
                LinearLayout linear_luduan = (LinearLayout) popView.findViewById(R.id.gaosu_tixing_luduan);
                linear_luduan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        addType = "MOTORWAY";
                        dialogBottom("luduan");
                        setUpData();
                    }
                });

                break;
            // Cancel only closes the dialog. addType and the wheel selection stay as they were
            // until the next add.
            case R.id.btn_cancal:
                if (mCameraDialog.isShowing()) {
                    mCameraDialog.dismiss();
                }
                break;
            // Sends the current selection with the current addType. showSelectedResult also
            // dismisses the dialog.
            case R.id.btn_confirm:
                /**
                 * 添加收费站或路段
                 */
                onNetRequestAdd(showSelectedResult(), addType);
                break;

            /**
             * 登录
             */
            case R.id.btn_login_tixing:
                // The login screen's result comes back through onActivityResult, matched on
                // LOGIN_FLAG.
                Intent intent = new Intent(GaoduTixingActivity.this,
                        LoginActivity.class);
                intent.putExtra("flag", "收藏");
                startActivityForResult(intent, LOGIN_FLAG);
                openOrCloseActivityBottom();

                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code equal to LOGIN_FLAG triggers the refresh below. Other results leave
        // the screen unchanged.
        if (resultCode == LOGIN_FLAG) {
            phone_number = getLoginState();
            if (phone_number.equals("")) {
                // 没有登录
                setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
                setCustomButtonText(getResources().getString(R.string.main_page), "");
                login_tixing_linear.setVisibility(View.VISIBLE);
            } else {
                // 登录了
                setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
                setCustomButtonText(getResources().getString(R.string.main_page), "添加");
                // The login prompt is hidden before querying, so the lists or the empty message
                // replace it.
                login_tixing_linear.setVisibility(View.GONE);
                onNetRequest();
            }
        }
    }

    /**
     * Asks for all reminders of the current phone number. The reply is split by PUSHDATATYPE
     * locally in onHandleResponsePost.
     */
    @Override
    protected void onNetRequest() {
        // The body is built in the inherited jsonObject field, which every request method
        // replaces. The same object is then logged.
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "CUSTOMMADE_QUERY");
        jsonObject.put("UNITCODE", "001");

        jsonObject.put("PHONENUMBER", phone_number);
        jsonObject.put("PUSHDATATYPE", "");
        String url = "http://app.server.example:9800/appServlet";

        // The first argument is the tag that comes back to onHandleResponsePost and selects the
        // query branch there.
        executeRequestPost("CUSTOMMADE_QUERY", true,
                true, url, this, jsonObject.toJSONString());
        L.i("BaseActivity", "请求查询提醒列表：" + jsonObject.toJSONString());
    }

    /**
     * Sends only the RECID. The caller must set removeInfo and removeType beforehand so the reply
     * knows which local row to drop.
     */
    private void onNetRequestDelete(String recid) {
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "CUSTOMMADE_DELETE");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("RECID", recid);
        String url = "http://app.server.example:9800/appServlet";

        executeRequestPost("CUSTOMMADE_DELETE", true,
                true, url, this, jsonObject.toJSONString());
        L.i("BaseActivity", "请求删除提醒列表：" + jsonObject.toJSONString());
    }


    /**
     * 选择添加收费站或路段请求接口
     *
     * @param pushDataName 收费站或路段名称
     * @param pushDataType TOLLGATE或MOTORWAY
     */
    private void onNetRequestAdd(String pushDataName, String pushDataType) {
        // The add request names the selection by PUSHDATANAME and PUSHDATATYPE, and sends
        // PUSHDATAID and REMINDTIME as empty strings.
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "CUSTOMMADE_ADD");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("PHONENUMBER", phone_number);
        jsonObject.put("DEVREGID", Constants.REGID);

        jsonObject.put("PUSHDATAID", "");
        /**
         * 设置之前选择的收费站或路段名称：string
         */
        jsonObject.put("PUSHDATANAME", pushDataName);
        /**
         * 收费站是TOLLGATE，路段是MOTORWAY，String
         */
        jsonObject.put("PUSHDATATYPE", pushDataType);
        jsonObject.put("REMINDTIME", "");
        jsonObject.put("DEVTYPE", "ANDROID");


        String url = "http://app.server.example:9800/appServlet";

        executeRequestPost("CUSTOMMADE_ADD", false,
                true, url, this, jsonObject.toJSONString());
        L.i("BaseActivity", "请求添加提醒列表：" + jsonObject.toJSONString());
    }

    @Override
    protected void onHandleResponsePost(String tag, String result) {
        super.onHandleResponsePost(tag, result);
        try {
            if (tag.equals("CUSTOMMADE_QUERY")) {
                TixingInfoEntity resultObj = JSONObject.parseObject(result,
                        TixingInfoEntity.class);
                // The query needs both MSG "成功" and CODE "1". Delete and add replies check only
                // CODE. On failure only the empty message is shown, and old list contents stay in
                // memory.
                if (resultObj.MSG.equals("成功") && resultObj.CODE.equals("1")) {
                    L.i("BaseActivity", "查询提醒列表返回结果" + result);
                    // Clearing first keeps repeated queries, such as the one after each add, from
                    // duplicating rows. The adapters read these same lists, so
                    // notifyDataSetChanged then shows the new contents.
                    mLuduanlist.clear();
                    mShoufeizhanlist.clear();
                    mlist = resultObj.data;
                    if (mlist.size() > 0) {
                        no_tixing_info_text.setVisibility(View.GONE);

                        for (int i = 0; i < mlist.size(); i++) {
                            // Only MOTORWAY and TOLLGATE items are kept. For example, three items
                            // typed MOTORWAY, TOLLGATE and anything else give one road section and
                            // one toll station.
                            if (mlist.get(i).PUSHDATATYPE.equals("MOTORWAY")) {
                                mLuduanlist.add(mlist.get(i));
                            }
                            if (mlist.get(i).PUSHDATATYPE.equals("TOLLGATE")) {
                                mShoufeizhanlist.add(mlist.get(i));
                            }
                        }
                        if (mLuduanlist.size() > 0) {
                            // The adapter is set once; later queries only notify it. Setting a new
                            // adapter each time would reset the list view's scroll state.
                            if (adapter == null) {
                                adapter = new TixingInfoAdapter();
                                lv_tixing.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            luduan_linear.setVisibility(View.VISIBLE);
                        } else {
                            luduan_linear.setVisibility(View.GONE);
                        }
                        if (mShoufeizhanlist.size() > 0) {
                            if (shoufeiAdapter == null) {
                                shoufeiAdapter = new TixingaInfoAdapter();
                                lv_shoufei.setAdapter(shoufeiAdapter);
                            } else {
                                shoufeiAdapter.notifyDataSetChanged();
                            }
                            shoufeizhan_linear.setVisibility(View.VISIBLE);
                        } else {
                            shoufeizhan_linear.setVisibility(View.GONE);
                        }
                        // This covers data that is non-empty but holds only unknown types: both
                        // lists end up empty, so the empty message is shown again.
                        if (mLuduanlist.size() == 0 && mShoufeizhanlist.size() == 0) {
                            no_tixing_info_text.setVisibility(View.VISIBLE);
                        }
                    } else {
                        no_tixing_info_text.setVisibility(View.VISIBLE);
                    }

                } else {
                    no_tixing_info_text.setVisibility(View.VISIBLE);
                }
            } else if (tag.equals("CUSTOMMADE_DELETE")) {
                PublicOutingBaseBen resultObj = JSONObject.parseObject(result,
                        PublicOutingBaseBen.class);
                if (resultObj.CODE.equals("1")) {
                    L.i("BaseActivity", "删除提醒列表返回结果" + result);
                    // Removes the row locally at the position recorded when the user confirmed,
                    // instead of querying again. The position must still match the list, which
                    // holds as long as no query refilled it in between.
                    if (removeType.equals("luduan") && removeInfo != 999) {
                        mLuduanlist.remove(removeInfo);
                        adapter.notifyDataSetChanged();
                        if (mLuduanlist.size() == 0) {
                            luduan_linear.setVisibility(View.GONE);
                        }
                    } else if (removeType.equals("shoufei") && removeInfo != 999) {
                        mShoufeizhanlist.remove(removeInfo);
                        shoufeiAdapter.notifyDataSetChanged();
                        if (mShoufeizhanlist.size() == 0) {
                            shoufeizhan_linear.setVisibility(View.GONE);
                        }
                    }

                    // After the last row of both types is gone, the empty message replaces the two
                    // hidden sections.
                    if (mLuduanlist.size() == 0 && mShoufeizhanlist.size() == 0) {
                        no_tixing_info_text.setVisibility(View.VISIBLE);
                    }
                }
            } else if (tag.equals("CUSTOMMADE_ADD")) {
                PublicOutingBaseBen resultObj = JSONObject.parseObject(result,
                        PublicOutingBaseBen.class);
                // A new query follows a successful add so the new entry appears with its server
                // RECID, which a later delete needs.
                if (resultObj.CODE.equals("1")) {
                    L.i("BaseActivity", "添加提醒列表返回结果" + result);
                    onNetRequest();
                }
            }
        } catch (Exception e) {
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
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        }
    }

    /**
     * Requires addType to be set and dialogBottom to have created the wheels. In MOTORWAY mode
     * every highway maps to shoufeizhan1 only so that updateAreas always finds an array; the
     * station wheel is hidden there, and the highway name is what gets sent.
     */
    private void setUpData() {
        mCitisDatasMap = new HashMap<String, String[]>();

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

            mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(GaoduTixingActivity.this, mProvinceDatas1));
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
            mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(GaoduTixingActivity.this, mProvinceDatas));
        }

        // Both wheels show seven rows at a time, whatever the array lengths.
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        // Fills the station wheel for the initial highway and sets both current names before the
        // user touches anything.
        updateCities();
        updateAreas();
    }

    /**
     * Returns the highway name in MOTORWAY mode and the station name otherwise. For example, with
     * TOLLGATE, highway index 2 and station index 1, it returns "李村收费站" from shoufeizhan2.
     */
    private String showSelectedResult() {
        if (mCameraDialog.isShowing()) {
            mCameraDialog.dismiss();
        }

        if (addType.equals("MOTORWAY")) {
            return mCurrentProviceName;
        }
        return mCurrentCityName;

    }

    /**
     * 根据当前的高速，更新收费站WheelView的信息
     */
    private void updateCities() {
        // The index must be read from the array that matches addType, because setUpData gave the
        // wheel that same array.
        int pCurrent = mViewProvince.getCurrentItem();
        if (addType.equals("MOTORWAY")) {
            mCurrentProviceName = mProvinceDatas1[pCurrent];
        } else {
            mCurrentProviceName = mProvinceDatas[pCurrent];
        }
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        // A highway with no map entry gets a single empty row, so the wheel still has one item to
        // show.
        if (cities == null) {
            cities = new String[]{""};
        }

        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(GaoduTixingActivity.this, cities));
        // Resetting to 0 keeps the index valid for the new array. For example, index 10 in
        // shoufeizhan's eleven stations would be out of range for shoufeizhan1's two.
        mViewCity.setCurrentItem(0);
        updateAreas();

    }


    /**
     * 根据当前选中的项，更新当前收费站名称
     */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        // Depends on updateCities having set mCurrentProviceName first. The map lookup and index
        // use the same array the station wheel displays.
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
    }

    /**
     * Builds a fresh bottom dialog and fresh wheels on every call, replacing the previous
     * references. In road-section mode the station wheel is hidden, because only the highway is
     * picked.
     */
    private void dialogBottom(String type) {
        mCameraDialog = new Dialog(GaoduTixingActivity.this,
                R.style.my_dialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(
                GaoduTixingActivity.this).inflate(
                R.layout.activity_tixing_bottom_layout, null);

        mViewProvince = (WheelView) root.findViewById(R.id.id_province);
        mViewCity = (WheelView) root.findViewById(R.id.id_city);
        mBtnConfirm = (Button) root.findViewById(R.id.btn_confirm);
        btn_cancal = (Button) root.findViewById(R.id.btn_cancal);

        mViewProvince.addChangingListener(GaoduTixingActivity.this);
        mViewCity.addChangingListener(GaoduTixingActivity.this);
        mBtnConfirm.setOnClickListener(GaoduTixingActivity.this);
        btn_cancal.setOnClickListener(GaoduTixingActivity.this);

        if (type.equals("luduan")) {
            mViewCity.setVisibility(View.GONE);
        }


        // 定义Dialog布局和参数
        mCameraDialog.setContentView(root);
        // The dialog can be closed by back or by an outside touch, and neither path sends a
        // request.
        mCameraDialog.setCanceledOnTouchOutside(true);
        mCameraDialog.setCancelable(true);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        // The dialog spans the full screen width. Its height comes from the root's own measurement
        // on the next lines.
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        // Measuring with zero specs, which are unspecified mode, gives the layout's natural height
        // for the window size.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();
    }


    /**
     * 根据收费站名称获取对应的高速名称
     */
    private String getGaoSuName(String stationName) {
        // Maps a station name to its highway, returning "" for a name it doesn't know. The
        // branches are tested in order, so "胶州收费站", which is listed under two highways, always
        // resolves to "沈海高速", the first match.
        String gaosuName = "";
        if (stationName.equals("牛溪埠收费站")) {
            gaosuName = "沈海高速";
        } else if (stationName.equals("院上收费站")) {
            gaosuName = "沈海高速";

        } else if (stationName.equals("南村收费站")) {
            gaosuName = "沈海高速";

        } else if (stationName.equals("仁兆收费站")) {
            gaosuName = "沈海高速";

        } else if (stationName.equals("胶州收费站")) {
            gaosuName = "沈海高速";

        } else if (stationName.equals("九龙收费站")) {
            gaosuName = "沈海高速";

        } else if (stationName.equals("王台收费站")) {
            gaosuName = "沈海高速";

        } else if (stationName.equals("泊里收费站")) {
            gaosuName = "沈海高速";

        } else if (stationName.equals("河头店收费站")) {
            gaosuName = "沈海高速";

        } else if (stationName.equals("大场收费站")) {
            gaosuName = "沈海高速";

        } else if (stationName.equals("铁山收费站（原胶南）")) {
            gaosuName = "沈海高速";

        }
        /**
         * 荣乌高速
         */
        else if (stationName.equals("新河收费站")) {
            gaosuName = "荣乌高速";

        } else if (stationName.equals("灰埠收费站")) {
            gaosuName = "荣乌高速";

        }
        /**
         * 青银高速
         */
        else if (stationName.equals("青岛东收费站")) {
            gaosuName = "青银高速";

        } else if (stationName.equals("李村收费站")) {
            gaosuName = "青银高速";

        } else if (stationName.equals("夏庄（机场）收费站")) {
            gaosuName = "青银高速";

        }

        /**
         * 青新高速
         */
        else if (stationName.equals("城阳南收费站")) {
            gaosuName = "青新高速";

        } else if (stationName.equals("城阳北收费站")) {
            gaosuName = "青新高速";

        } else if (stationName.equals("即墨西收费站")) {
            gaosuName = "青新高速";

        } else if (stationName.equals("普东收费站")) {
            gaosuName = "青新高速";

        } else if (stationName.equals("移风收费站")) {
            gaosuName = "青新高速";

        } else if (stationName.equals("郭庄收费站")) {
            gaosuName = "青新高速";

        } else if (stationName.equals("平度南收费站")) {
            gaosuName = "青新高速";

        }
        /**
         * 青兰高速
         */
        else if (stationName.equals("青岛西收费站")) {
            gaosuName = "青兰高速";

        } else if (stationName.equals("高新区主站")) {
            gaosuName = "青兰高速";

        } else if (stationName.equals("高新区分站")) {
            gaosuName = "青兰高速";

        } else if (stationName.equals("河套主站")) {
            gaosuName = "青兰高速";

        } else if (stationName.equals("河套分站")) {
            gaosuName = "青兰高速";

        } else if (stationName.equals("胶州收费站")) {
            gaosuName = "青兰高速";

        } else if (stationName.equals("崖逄主站")) {
            gaosuName = "青兰高速";

        } else if (stationName.equals("崖逄分站")) {
            gaosuName = "青兰高速";

        } else if (stationName.equals("黄岛收费站")) {
            gaosuName = "青兰高速";

        } else if (stationName.equals("黄山收费站")) {
            gaosuName = "青兰高速";

        } else if (stationName.equals("里岔收费站")) {
            gaosuName = "青兰高速";

        }
        /**
         * 青龙高速
         */
        else if (stationName.equals("莱西东收费站")) {
            gaosuName = "青龙高速";

        } else if (stationName.equals("团旺收费站")) {
            gaosuName = "青龙高速";

        } else if (stationName.equals("姜山收费站")) {
            gaosuName = "青龙高速";

        } else if (stationName.equals("华山东收费站")) {
            gaosuName = "青龙高速";

        } else if (stationName.equals("龙泉收费站")) {
            gaosuName = "青龙高速";

        } else if (stationName.equals("即墨东收费站")) {
            gaosuName = "青龙高速";

        } else if (stationName.equals("惜福收费站")) {
            gaosuName = "青龙高速";

        }
        /**
         * 威青高速
         */
        else if (stationName.equals("长直收费站")) {
            gaosuName = "威青高速";

        } else if (stationName.equals("灵山收费站")) {
            gaosuName = "威青高速";

        } else if (stationName.equals("华山收费站")) {
            gaosuName = "威青高速";

        } else if (stationName.equals("店集收费站")) {
            gaosuName = "威青高速";

        }
        /**
         * 青岛前湾港2号疏港高速
         */
        else if (stationName.equals("灵珠山收费站")) {
            gaosuName = "青岛前湾港2号疏港高速";

        } else if (stationName.equals("隐珠收费站（原胶南北）")) {
            gaosuName = "青岛前湾港2号疏港高速";

        } else if (stationName.equals("灵珠山东收费站（原黄岛西）")) {
            gaosuName = "青岛前湾港2号疏港高速";

        }
        /**
         * 胶州湾大桥
         */
        else if (stationName.equals("主线收费站")) {
            gaosuName = "胶州湾大桥";

        } else if (stationName.equals("红岛南收费站")) {
            gaosuName = "胶州湾大桥";

        } else if (stationName.equals("主线收费（南）站")) {
            gaosuName = "胶州湾大桥";

        } else if (stationName.equals("主线收费（北）站")) {
            gaosuName = "胶州湾大桥";

        }

        // An empty result matches no icon branch in the toll-station adapter, so no icon is set
        // for that row.
        return gaosuName;
    }

    /**
     * 删除服务弹窗
     */
    private void dialog(final String id, final int position, final String type,
                        String title) {
        // Asks for confirmation before deleting. Only the positive button records the pending
        // removal and sends the request; cancel leaves removeInfo and removeType unchanged.
        new AlertDialog.Builder(GaoduTixingActivity.this)
                .setTitle("提示")
                .setMessage(title)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Resetting before assigning means the previous deletion's state never
                        // survives. Any type other than "luduan" is treated as "shoufei".
                        removeInfo = 999;
                        removeType = "";
                        if (type.equals("luduan")) {
                            removeInfo = position;
                            removeType = "luduan";
                        } else {
                            removeInfo = position;
                            removeType = "shoufei";
                        }
                        onNetRequestDelete(id);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                })
                .show();
    }

    /**
     * 提醒列表提醒服务收费站适配器
     */
    public class TixingaInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the activity's list live, so counts follow the in-place changes made in
            // onHandleResponsePost.
            return mShoufeizhanlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mShoufeizhanlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position; rows are deleted by the entity's RECID, not by this
            // value.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a new row only when there is no recycled view; otherwise it reuses the
            // ViewHolder stored in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(GaoduTixingActivity.this,
                        R.layout.adapter_tixing, null);
                holder.adapter_video_gsmc = (TextView) convertView
                        .findViewById(R.id.adapter_tixing_name);
                holder.image_tixing_icon = (ImageView) convertView.findViewById(R.id.image_tixing_icon);
                convertView.setTag(holder);
                // 必须有，否则后面直接点get的时候会报错
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TixingInfoListEntity item = (TixingInfoListEntity) getItem(position);
            if (item != null) {
                String stationName = item.PUSHDATANAME;
                if (!item.PUSHDATANAME.equals("null")
                        || !item.PUSHDATANAME.equals("")) {
                    holder.adapter_video_gsmc.setText(stationName);
                }
                // Toll-station rows store the station name, so the highway is looked up first and
                // then matched against the icon names below.
                String gaosuName = getGaoSuName(stationName);
                /**
                 * 沈海高速
                 */
                if (gaosuName.equals("沈海高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.shenhai);
                }
                /**
                 * 荣乌高速
                 */
                else if (gaosuName.equals("荣乌高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.rongwu);

                }
                /**
                 * 青银高速
                 */
                else if (gaosuName.equals("青银高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.qingyin);

                }
                /**
                 * 青新高速
                 */
                else if (gaosuName.equals("青新高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.qingxin);

                }
                /**
                 * 青兰高速
                 */
                else if (gaosuName.equals("青兰高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.qinglan);

                }
                /**
                 * 青龙高速
                 */
                else if (gaosuName.equals("青龙高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.qinglong);

                }
                /**
                 * 新潍高速
                 */
                else if (gaosuName.equals("新潍高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.xinfang);

                }
                /**
                 * 威青高速
                 */
                else if (gaosuName.equals("威青高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.weiqing);

                }
                /**
                 * 机场高速
                 */
                else if (gaosuName.equals("机场高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.jichang);

                }
                /**
                 * 青岛前湾港1号疏港高速
                 */
                else if (gaosuName.equals("青岛前湾港1号疏港高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.qiangangwanone);

                }
                /**
                 * 青岛前湾港2号疏港高速
                 */
                else if (gaosuName.equals("青岛前湾港2号疏港高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.qiangangwantwo);

                }
                /**
                 * 青岛前湾港3号疏港高速
                 */
                else if (gaosuName.equals("青岛前湾港3号疏港高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.qiangangwanthree);

                }
                /**
                 * 胶州湾大桥
                 */
                else if (gaosuName.equals("胶州湾大桥")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.jiaozhouwan);

                }


            }
            return convertView;
        }

        /**
         * Caches the row's name text and icon views so recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView adapter_video_gsmc;
            ImageView image_tixing_icon;
        }
    }

    /**
     * 提醒列表提醒服务路段适配器
     */
    public class TixingInfoAdapter extends BaseAdapter {
        /**
         * Shows road sections, backed by mLuduanlist, with the same row layout as the toll-station
         * adapter.
         */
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(GaoduTixingActivity.this,
                        R.layout.adapter_tixing, null);
                holder.adapter_video_gsmc = (TextView) convertView
                        .findViewById(R.id.adapter_tixing_name);
                holder.image_tixing_icon = (ImageView) convertView.findViewById(R.id.image_tixing_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TixingInfoListEntity item = (TixingInfoListEntity) getItem(position); // 根据position获取对应的bean
            if (item != null) {
                // Road-section rows store the highway name itself, so the icon is matched
                // directly, with no getGaoSuName lookup.
                String luduanName = item.PUSHDATANAME;
                if (!luduanName.equals("null") || !luduanName.equals("")) {
                    holder.adapter_video_gsmc.setText(luduanName);
                }
                /**
                 * 沈海高速
                 */
                if (luduanName.equals("沈海高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.shenhai);
                }
                /**
                 * 荣乌高速
                 */
                else if (luduanName.equals("荣乌高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.rongwu);

                }
                /**
                 * 青银高速
                 */
                else if (luduanName.equals("青银高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.qingyin);

                }
                /**
                 * 青新高速
                 */
                else if (luduanName.equals("青新高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.qingxin);

                }
                /**
                 * 青兰高速
                 */
                else if (luduanName.equals("青兰高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.qinglan);

                }
                /**
                 * 青龙高速
                 */
                else if (luduanName.equals("青龙高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.qinglong);

                }
                /**
                 * 新潍高速
                 */
                else if (luduanName.equals("新潍高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.xinfang);

                }
                /**
                 * 威青高速
                 */
                else if (luduanName.equals("威青高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.weiqing);

                }
                /**
                 * 机场高速
                 */
                else if (luduanName.equals("机场高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.jichang);

                }
                /**
                 * 青岛前湾港1号疏港高速
                 */
                else if (luduanName.equals("青岛前湾港1号疏港高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.qiangangwanone);

                }
                /**
                 * 青岛前湾港2号疏港高速
                 */
                else if (luduanName.equals("青岛前湾港2号疏港高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.qiangangwantwo);

                }
                /**
                 * 青岛前湾港3号疏港高速
                 */
                else if (luduanName.equals("青岛前湾港3号疏港高速")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.qiangangwanthree);

                }
                /**
                 * 胶州湾大桥
                 */
                else if (luduanName.equals("胶州湾大桥")) {
                    holder.image_tixing_icon.setBackgroundResource(R.drawable.jiaozhouwan);

                }

            }
            // Returns the same row view, new or recycled, after filling it for this position.
            return convertView;
        }

        public class ViewHolder {
            TextView adapter_video_gsmc;
            ImageView image_tixing_icon;
        }
    }

}
