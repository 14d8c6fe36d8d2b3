/*
 * Shows one shuttle line's plate number, morning and evening run times, memo and passenger list. A
 * tourist sees it read-only, loaded from the server by line code. An admin gets an editable copy
 * seeded from a serialized entity in the intent. Saving is two-step: the right action-bar button
 * first unlocks the fields, a second press posts a plate-history check, and its response either
 * saves at once or asks through a dialog before onNetRequest posts the full edit. The shared
 * passAnger list is appended by onActivityResult, trimmed by the delete dialog and sent by the
 * save request; requestFlag gates every edit action.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;
import com.cyvonia.app.qingdaopublicouting.domain.AdminDataEntity;
import com.cyvonia.app.qingdaopublicouting.domain.BanCheChengkeEntity;
import com.cyvonia.app.qingdaopublicouting.domain.BancheAdminDataEntity;
import com.cyvonia.app.qingdaopublicouting.domain.RunTimeDataEntity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.view.ListViewForScrollView;

import java.util.ArrayList;

/**
 * Every request it sends is answered in onHandleResponsePost under the same type string it was
 * sent with.
 */
public class TicketAdminEditActivity extends BaseActivity {

    AlertDialog alertDia, alertDiaTwo;// 删除乘客、车牌号确认
    private ListViewForScrollView list_banche_chengke_view;
    private BancheChengkeAdapter adapter;
    public ArrayList<AdminDataEntity> passAnger;// 乘客
    public ArrayList<RunTimeDataEntity> runTime;// 班车运行时间
    private BancheAdminDataEntity entity;
    private EditText tv_line_chepaihao, tv_line_beizhu;// 车牌号，备注
    private TextView tv_zaobanche_start, tv_zaobanche_end, tv_wanbanche_start, tv_wanbanche_end;// 早班车时间、晚班车时间
    private RelativeLayout rela_chengke;// 展开乘客
    private ImageView image_chengke;
    private LinearLayout linear_add_chengke;
    /**
     * requestFlag starts false (read-only), is set true by the first right-button press, and is
     * cleared only by a successful save response; openFlag tracks whether the passenger list is
     * expanded.
     */
    private boolean requestFlag = false, openFlag = false;// 编辑状态、乘客列表展开
    private Button btnBack, btnEdit;
    private String adminFlag = "";// 进入方式：admin 或 tourist
    /**
     * onNetRequest refuses to save unless this is "y"; it starts as "y" and the plate-check
     * response sets it to "y" on both outcomes.
     */
    private String chepaihaoFlag = "y";// 车牌号是否存在
    private String code = "";// 线路code

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_edit);
        setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
        // The right button reads "编辑" while read-only and is relabelled "确定" while editing.
        setCustomButtonText(getResources().getString(R.string.main_page),"编辑");
        initView();
    }

    @Override
    protected void initView() {
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        btnEdit = (Button) getView(R.id.btn_actionbar_right);
        btnEdit.setOnClickListener(this);
        tv_line_chepaihao = (EditText) getView(R.id.tv_line_chepaihao);
        // Plate and memo start unfocusable, so they cannot be typed into until the right button
        // restores focus in touch mode.
        tv_line_chepaihao.setFocusable(false);
        tv_zaobanche_start = (TextView) getView(R.id.tv_zaobanche_start);
        tv_zaobanche_start.setOnClickListener(this);
        tv_zaobanche_end = (TextView) getView(R.id.tv_zaobanche_end);
        tv_zaobanche_end.setOnClickListener(this);
        tv_wanbanche_start = (TextView) getView(R.id.tv_wanbanche_start);
        tv_wanbanche_start.setOnClickListener(this);
        tv_wanbanche_end = (TextView) getView(R.id.tv_wanbanche_end);
        tv_wanbanche_end.setOnClickListener(this);
        rela_chengke = (RelativeLayout) getView(R.id.rela_chengke);
        rela_chengke.setOnClickListener(this);
        image_chengke = (ImageView) getView(R.id.image_chengke);
        // The arrow starts as up to match the collapsed state that openFlag = false represents.
        image_chengke.setImageResource(R.drawable.up);
        list_banche_chengke_view = (ListViewForScrollView) getView(R.id.list_banche_chengke_view);
        linear_add_chengke = (LinearLayout) getView(R.id.linear_add_chengke);
        linear_add_chengke.setOnClickListener(this);
        // A long press opens the delete confirmation only in edit mode; the row position it passes
        // is the index later removed from passAnger.
        list_banche_chengke_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (requestFlag) {
                    exitDialog(position);
                } else {
                    com.cyvonia.app.qingdaopublicouting.utils.T.showShort(TicketAdminEditActivity.this, "点击右上角按钮，进行编辑");
                }
                return false;
            }
        });
        tv_line_beizhu = (EditText) getView(R.id.tv_line_beizhu);
        tv_line_beizhu.setFocusable(false);
        setData();
    }

    /**
     * The "flag" extra picks the mode: "tourist" hides the right button and the add row, then
     * fetches the line by its "code" extra; any other value is treated as admin editing of the
     * "bean" extra. Any exception is caught here, so fields filled before the failure keep their
     * text.
     */
    private void setData() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                adminFlag = intent.getStringExtra("flag");
                if (adminFlag.equals("tourist")) {// 游客进入班车详情界面
                    setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
                    linear_add_chengke.setVisibility(View.GONE);
                    code = intent.getStringExtra("code");
                    onNetRequestTwo();
                } else {// 进行编辑班车页面
                    setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
                    entity = (BancheAdminDataEntity) intent.getSerializableExtra("bean");
                    setCustomTitle(entity.LINENAME);
                    tv_line_chepaihao.setText(entity.VEHICLEPLATE);
                    if (entity.RUNTIME != null && entity.RUNTIME.size() > 0) {

                        // The two RUNTIME entries may come in either order, so each is routed by
                        // its MEMO label instead of its position; index 1 is read only when a
                        // second entry exists.
                        if (entity.RUNTIME.get(0).MEMO.equals("早班车")) {
                            tv_zaobanche_start.setText(entity.RUNTIME.get(0).LEFTTIME);
                            tv_zaobanche_end.setText(entity.RUNTIME.get(0).ARRIVEDTIME);
                        }
                        if (entity.RUNTIME.size() > 1 && entity.RUNTIME.get(1).MEMO.equals("早班车")) {
                            tv_zaobanche_start.setText(entity.RUNTIME.get(1).LEFTTIME);
                            tv_zaobanche_end.setText(entity.RUNTIME.get(1).ARRIVEDTIME);
                        }
                        if (entity.RUNTIME.get(0).MEMO.equals("晚班车")) {
                            tv_wanbanche_start.setText(entity.RUNTIME.get(0).LEFTTIME);
                            tv_wanbanche_end.setText(entity.RUNTIME.get(0).ARRIVEDTIME);
                        }
                        if (entity.RUNTIME.size() > 1 && entity.RUNTIME.get(1).MEMO.equals("晚班车")) {
                            tv_wanbanche_start.setText(entity.RUNTIME.get(1).LEFTTIME);
                            tv_wanbanche_end.setText(entity.RUNTIME.get(1).ARRIVEDTIME);
                        }
                    }
                    // The memo is copied only when it is neither null, the literal text "null",
                    // nor empty, so the field otherwise keeps its layout default.
                    if (entity.LINEMEMO != null && !(entity.LINEMEMO.equals("null"))) {
                        if (!(entity.LINEMEMO.equals(""))) {
                            tv_line_beizhu.setText(entity.LINEMEMO);
                        }
                    }
                    passAnger = entity.PASSANGER;
                    // With no passengers no adapter is attached; onActivityResult creates one when
                    // the first passenger is added.
                    if (passAnger != null && passAnger.size() > 0) {
                        adapter = new BancheChengkeAdapter(passAnger, this);
                        list_banche_chengke_view.setAdapter(adapter);
                    }
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * @Title: onNetRequestTwo
     * @Description:游客班车详情页面跳转请求
     */
    protected void onNetRequestTwo() {
        // The tourist lookup is keyed only by the line code from the intent; the reply fills the
        // screen in the CUSTBUS_LINEDETAILINFO branch.
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "CUSTBUS_LINEDETAILINFO");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("STDCODE", code);
        executeRequestPost("CUSTBUS_LINEDETAILINFO", true, false, "http://app.transit-server.example:9800/appServlet",
                this, jsonObject.toJSONString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:// 返回
                finish();
                openOrCloseActivity();
                break;
            case R.id.btn_actionbar_right:// 进入编辑或保存
                // The first press only unlocks editing. The second press does not save directly:
                // it checks the plate first, and the save follows from that response.
                if (!requestFlag) {
                    setCustomButtonText(getResources().getString(R.string.main_page),"确定");
                    requestFlag = true;
                    tv_line_chepaihao.setFocusableInTouchMode(true);
                    tv_line_chepaihao.setFocusable(true);
                    tv_line_beizhu.setFocusableInTouchMode(true);
                    tv_line_beizhu.setFocusable(true);
                } else {
                    onNetRequestChepaihao();
                }
                break;
            case R.id.tv_zaobanche_start:// 早班车开始时间
                // Time fields react only for admin entry; a tourist tap does nothing, and an admin
                // who is not yet editing gets a hint.
                if (adminFlag.equals("admin")) {
                    if (requestFlag) {
                        addTime(tv_zaobanche_start);
                    } else {
                        com.cyvonia.app.qingdaopublicouting.utils.T.showShort(TicketAdminEditActivity.this, "点击右上角按钮，进行编辑");
                    }
                }
                break;
            case R.id.tv_zaobanche_end:// 早班车结束时间
                if (adminFlag.equals("admin")) {
                    if (requestFlag) {
                        addTime(tv_zaobanche_end);
                    } else {
                        com.cyvonia.app.qingdaopublicouting.utils.T.showShort(TicketAdminEditActivity.this, "点击右上角按钮，进行编辑");
                    }
                }
                break;

            case R.id.tv_wanbanche_start:// 晚班车开始时间
                if (adminFlag.equals("admin")) {
                    if (requestFlag) {
                        addTime(tv_wanbanche_start);
                    } else {
                        com.cyvonia.app.qingdaopublicouting.utils.T.showShort(TicketAdminEditActivity.this, "点击右上角按钮，进行编辑");
                    }
                }
                break;
            case R.id.tv_wanbanche_end:// 晚班车结束时间
                if (adminFlag.equals("admin")) {
                    if (requestFlag) {
                        addTime(tv_wanbanche_end);
                    } else {
                        com.cyvonia.app.qingdaopublicouting.utils.T.showShort(TicketAdminEditActivity.this, "点击右上角按钮，进行编辑");
                    }
                }
                break;
            case R.id.linear_add_chengke:// 添加乘客
                if (adminFlag.equals("admin")) {
                    if (requestFlag) {
                        Intent intent = new Intent(this, TicketChengkeAddActivity.class);
                        // Request code 1 is not checked on return; onActivityResult looks only at
                        // the result code.
                        startActivityForResult(intent, 1);
                        openOrCloseActivity();
                    } else {
                        com.cyvonia.app.qingdaopublicouting.utils.T.showShort(TicketAdminEditActivity.this, "点击右上角按钮，进行编辑");
                    }
                }
                break;
            case R.id.rela_chengke:
                // openFlag starts false, so the first tap shows the list and flips the arrow to
                // down; the next tap hides it again.
                if (!openFlag) {
                    image_chengke.setImageResource(R.drawable.down);
                    openFlag = true;
                    list_banche_chengke_view.setVisibility(View.VISIBLE);
                } else {
                    image_chengke.setImageResource(R.drawable.up);
                    openFlag = false;
                    list_banche_chengke_view.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Rebuilds runTime on each call with exactly two entries, morning then evening. Each entry is
     * labelled with the same MEMO text setData matches on and takes whatever text the four time
     * views hold.
     */
    private void getData() {// 早晚班车时间
        runTime = new ArrayList<RunTimeDataEntity>();
        RunTimeDataEntity run = new RunTimeDataEntity();
        run.MEMO = "早班车";
        run.LEFTTIME = tvString(tv_zaobanche_start);
        run.ARRIVEDTIME = tvString(tv_zaobanche_end);
        RunTimeDataEntity w = new RunTimeDataEntity();
        w.MEMO = "晚班车";
        w.LEFTTIME = tvString(tv_wanbanche_start);
        w.ARRIVEDTIME = tvString(tv_wanbanche_end);
        runTime.add(run);
        runTime.add(w);
    }

    /**
     * @Function: onNetRequest
     * @Description:车辆设置信息编辑请求
     *
     */
    @Override
    protected void onNetRequest() {
        // A blank plate blocks the save with a toast before any other check.
        if (!etString(tv_line_chepaihao).equals("")) {
            if (chepaihaoFlag.equals("y")) {
                // runTime is refreshed from the views just before it is sent, so times picked
                // since the last save are included.
                getData();
                jsonObject = new JSONObject();
                jsonObject.put("TYPE", "CUSTBUS_ADMINSETTING");
                jsonObject.put("UNITCODE", "001");
                // Line code and record id come from the intent bean, which is set only on the
                // admin path.
                jsonObject.put("STDCODE", entity.LINECODE);
                jsonObject.put("RECID", entity.RECID);
                jsonObject.put("vehicleNumber", etString(tv_line_chepaihao));
                jsonObject.put("MEMO", etString(tv_line_beizhu));
                // fastjson serializes both lists as arrays of their entity objects; passAnger
                // carries any additions and deletions made on this screen.
                jsonObject.put("RUNTIME", runTime);
                jsonObject.put("PASSANGER", passAnger);
                String params = jsonObject.toJSONString();
                executeRequestPost("CUSTBUS_ADMINSETTING", true, false, "http://app.transit-server.example:9800/appServlet",
                        this, params);
                L.i("编辑班车信息发送参数", params);
            } else {
                com.cyvonia.app.qingdaopublicouting.utils.T.showShort(TicketAdminEditActivity.this, "车牌号不存在");
            }
        } else {
            com.cyvonia.app.qingdaopublicouting.utils.T.showShort(TicketAdminEditActivity.this, "车牌号不能为空");
        }
    }

    /**
     * @Title: onNetRequestChepaihao
     * @Description:车牌号历史信息请求
     */
    protected void onNetRequestChepaihao() {
        // Sends the line code with the current plate text; the outcome arrives in the
        // CUSTBUS_VHCPLATEINHISLIST branch, which decides whether to save.
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "CUSTBUS_VHCPLATEINHISLIST");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("STDCODE", entity.LINECODE);
        jsonObject.put("vehicleNumber", etString(tv_line_chepaihao));
        executeRequestPost("CUSTBUS_VHCPLATEINHISLIST", false, false, "http://app.transit-server.example:9800/appServlet",
                this, jsonObject.toJSONString());
    }

    /**
     * @Description:接收返回数据
     * @param type:请求类型；response：接收数据
     * @return void
     */
    @Override
    protected void onHandleResponsePost(String type, String response) {
        // The base handler runs first; then the reply is dispatched by the same type string that
        // was passed to executeRequestPost.
        super.onHandleResponsePost(type, response);
        if (type.equals("CUSTBUS_ADMINSETTING")) {
            L.i("编辑班车返回信息：", response);
            try {
                PublicOutingBaseBen ben = JSON.parseObject(response, PublicOutingBaseBen.class);
                // Only a CODE equal to the R.string.One resource leaves edit mode. Any other code
                // keeps the fields editable with no message, and parse failures are swallowed.
                if (ben.CODE.equals(getResources().getString(R.string.One))) {
                    setCustomButtonText(getResources().getString(R.string.main_page),"编辑");
                    requestFlag = false;
                    // Turning focus off returns both fields to the read-only state they started
                    // in.
                    tv_line_chepaihao.setFocusable(false);
                    tv_line_beizhu.setFocusable(false);
                    com.cyvonia.app.qingdaopublicouting.utils.T.showShort(TicketAdminEditActivity.this, "保存成功");
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }else if (type.equals("CUSTBUS_VHCPLATEINHISLIST")) {// 车牌号验证
            L.i("车牌号历史信息：", response);
            PublicOutingBaseBen ben = JSON.parseObject(response, PublicOutingBaseBen.class);
            // A matching CODE means the plate was found, so the save is posted at once; otherwise
            // exitDialog() lets the admin confirm saving anyway.
            if (ben.CODE.equals(getResources().getString(R.string.One))) {
                chepaihaoFlag = "y";
                onNetRequest();
            } else {
                chepaihaoFlag = "y";
                exitDialog();
            }
        }else if (type.equals("CUSTBUS_LINEDETAILINFO")) {
            L.i("BaseActivity", "乘客界面班车线路数据：" + response);
            // This local entity shadows the field, so the tourist path never sets the field that
            // onNetRequest reads.
            BanCheChengkeEntity entity = JSON.parseObject(response, BanCheChengkeEntity.class);
            if (entity.CODE.equals(getResources().getString(R.string.One)) && entity.data != null) {
                setCustomTitle(entity.data.LINENAME);
                tv_line_chepaihao.setText(entity.data.VEHICLEPLATE);
                if (entity.data.RUNTIME != null && entity.data.RUNTIME.size() > 0) {

                    // Routes the two run-time entries by their MEMO label, the same way setData
                    // does.
                    if (entity.data.RUNTIME.get(0).MEMO.equals("早班车")) {
                        tv_zaobanche_start.setText(entity.data.RUNTIME.get(0).LEFTTIME);
                        tv_zaobanche_end.setText(entity.data.RUNTIME.get(0).ARRIVEDTIME);
                    }
                    if (entity.data.RUNTIME.size() > 1 && entity.data.RUNTIME.get(1).MEMO.equals("早班车")) {
                        tv_zaobanche_start.setText(entity.data.RUNTIME.get(1).LEFTTIME);
                        tv_zaobanche_end.setText(entity.data.RUNTIME.get(1).ARRIVEDTIME);
                    }
                    if (entity.data.RUNTIME.get(0).MEMO.equals("晚班车")) {
                        tv_wanbanche_start.setText(entity.data.RUNTIME.get(0).LEFTTIME);
                        tv_wanbanche_end.setText(entity.data.RUNTIME.get(0).ARRIVEDTIME);
                    }
                    if (entity.data.RUNTIME.size() > 1 && entity.data.RUNTIME.get(1).MEMO.equals("晚班车")) {
                        tv_wanbanche_start.setText(entity.data.RUNTIME.get(1).LEFTTIME);
                        tv_wanbanche_end.setText(entity.data.RUNTIME.get(1).ARRIVEDTIME);
                    }
                }
                if (entity.data.LINEMEMO != null && !(entity.data.LINEMEMO.equals("null"))) {
                    if (!(entity.data.LINEMEMO.equals(""))) {
                        tv_line_beizhu.setText(entity.data.LINEMEMO);
                    }
                }
                // The server list replaces passAnger; an adapter is attached only if it is
                // non-empty.
                passAnger = entity.data.PASSANGER;
                if (passAnger != null && passAnger.size() > 0) {
                    adapter = new BancheChengkeAdapter(passAnger, this);
                    list_banche_chengke_view.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * 添加乘客返回信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 1 carries a new passenger; any other code, including a cancelled
        // add screen, leaves the list untouched. Exceptions are swallowed, so a missing name drops
        // the result without a message.
        if (resultCode == 1) {
            try {
                // phone is used as a marker: "" means no duplicate was found, and "y" means the
                // name is already listed.
                String phone = "";
                String name = data.getStringExtra("name");
                String phoneNumber = data.getStringExtra("phone");
                AdminDataEntity entity = new AdminDataEntity();
                entity.USERNAME = name;
                entity.PHONENUMBER = phoneNumber;
                entity.MEMO = "";
                if (passAnger == null) {
                    passAnger = new ArrayList<AdminDataEntity>();
                }
                // Duplicates are matched by name only. If "张三" is already listed, adding "张三" with
                // any phone number shows "已在乘客列表中" and adds nothing.
                for (int i = 0; i < passAnger.size(); i++) {
                    if (name.equals(passAnger.get(i).USERNAME)) {
                        phone = "y";
                    }
                }
                if (phone.equals("")) {
                    passAnger.add(entity);
                    if (passAnger != null && passAnger.size() > 0) {
                        // A fresh adapter is built instead of notifying the old one, which also
                        // covers the first addition when no adapter was attached yet.
                        adapter = new BancheChengkeAdapter(passAnger, this);
                        list_banche_chengke_view.setAdapter(adapter);
                    }
                    com.cyvonia.app.qingdaopublicouting.utils.T.showShort(TicketAdminEditActivity.this, "乘客添加成功");
                } else {
                    com.cyvonia.app.qingdaopublicouting.utils.T.showShort(TicketAdminEditActivity.this, "已在乘客列表中");
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @Function: addTime
     * @Description:设置时间
     *
     */
    private void addTime(final TextView tv) {
        // The picker always opens at 06:00 in 24-hour mode, whatever the field currently shows.
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String hours = "";
                String minutes = "";
                // Both parts are zero-padded to two digits: 7 and 5 become "07:05", while 18 and
                // 30 stay "18:30".
                if (hourOfDay < 10) {
                    hours = "0" + hourOfDay;
                } else {
                    hours = hourOfDay + "";
                }
                if (minute < 10) {
                    minutes = "0" + minute;
                } else {
                    minutes = minute + "";
                }
                tv.setText(hours + ":" + minutes);
            }
        }, 6, 00, true).show();
    }

    /**
     * @Title: exitDialog
     * @Description:删除乘客
     */
    public void exitDialog(final int position) {
        // position is captured at long-press time and used unchanged when the admin confirms.
        alertDia = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_delete_chengke, null);
        alertDia.setView(view);
        TextView tv_queding = (TextView) view.findViewById(R.id.chengke_queding);
        tv_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The existing adapter is notified first, so when the last passenger is removed it
                // refreshes to zero rows; otherwise a new adapter replaces it.
                passAnger.remove(position);
                adapter.notifyDataSetChanged();
                if (passAnger != null && passAnger.size() > 0) {
                    adapter = new BancheChengkeAdapter(passAnger, TicketAdminEditActivity.this);
                    list_banche_chengke_view.setAdapter(adapter);
                }
                alertDia.dismiss();
            }
        });
        TextView tv_quxiao = (TextView) view.findViewById(R.id.chengke_quxiao);
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDia.dismiss();
            }
        });
        alertDia.show();
    }

    /**
     * 单车编辑点击返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openOrCloseActivity();
    }

    /**
     * 车牌号不在历史记录中时确认是否仍然保存
     */
    public void exitDialog() {
        // Shown only when the plate was not found in history. Confirming calls onNetRequest, which
        // still rejects a blank plate.
        alertDiaTwo = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_banche_layout, null);
        alertDiaTwo.setView(view);
        TextView tv_queding = (TextView) view.findViewById(R.id.camera_add);
        tv_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNetRequest();
                alertDiaTwo.dismiss();
            }
        });
        TextView tv_quxiao = (TextView) view.findViewById(R.id.camera_quxiao);
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDiaTwo.dismiss();
            }
        });
        alertDiaTwo.show();
    }

    /**
     * Keeps the list reference it was given, so changes to passAnger appear once the adapter is
     * notified or rebuilt.
     */
    class BancheChengkeAdapter extends BaseAdapter {
        LayoutInflater inflater;
        private ArrayList<AdminDataEntity> list;
        private Context context;

        public BancheChengkeAdapter(ArrayList<AdminDataEntity> list, Context context) {
            this.list = list;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position, so ids shift after a removal.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when
            // a row is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_banche_chengke, null);
                holder = new ViewHolder();
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_phone = (TextView) convertView.findViewById(R.id.text_phone);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.text_name.setText(list.get(position).USERNAME);
                // Masks the middle four digits of an 11-digit run: "13812345678" becomes
                // "138****5678", and shorter numbers pass through unchanged. A null phone throws
                // after the name is set; the exception is logged and the recycled phone text stays
                // as it was.
                holder.text_phone.setText(list.get(position).PHONENUMBER.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            } catch (Exception e) {
                L.i("BaseActivity", "错误信息 :" + e);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView text_name, text_phone;
        }

    }

}
