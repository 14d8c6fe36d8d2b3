/*
 * Shows the drawer record passed in by the list screen, with the phone and ID numbers partly
 * masked and up to three invoice heads in fixed slots, and sends each tap to an edit, add or
 * detail screen. Those screens report back through onActivityResult, keyed by request code. Code
 * 1002 writes one user field back into userInfo and its label, 1003 refetches the whole record,
 * and 1001 replaces or removes the head in the slot remembered in headNO. headInfos and headNum
 * are the shared state that freshHead draws from and that the head-slot taps index into, so
 * freshHead must run after any change to the list.
 */
package com.welrator.qdtong.activity.eleinvoice;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrator.qdtong.R;
import com.welrator.qdtong.base.BaseQdtongActivity;
import com.welrator.qdtong.model.ElectronicHeadInfo;
import com.welrator.qdtong.model.ElectronicInvoiceInfo;
import com.welrator.qdtong.model.ElectronicUserInfo;
import com.welrator.qdtong.net.NetCallBack;
import com.welrator.qdtong.net.OkHttpHelper;
import com.welrator.qdtong.utils.SdkManage;
import com.welrator.qdtong.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawerInfoActivity extends BaseQdtongActivity implements View.OnClickListener {
    TextView tvChangeDrawerName;
    TextView tvChangeDrawerId;
    TextView tvChangeDrawerPhone;
    TextView tvChangeDrawerEmail;
    TextView tvChangeDrawerHead1;
    TextView tvChangeDrawerHead2;
    TextView tvChangeDrawerHead3;

    ImageView imgBack;
    TextView tvTitle;
    /**
     * Heads shown in slots 1 to 3 in list order, so slot n shows element n-1.
     */
    private List<ElectronicHeadInfo> headInfos;
    private ElectronicUserInfo userInfo;
    /**
     * Slot (1 to 3) of the last tapped head, read in onActivityResult to know which list element a
     * result applies to.
     */
    private int headNO;

    private ElectronicInvoiceInfo electronicInvoiceInfo;
    /**
     * Int extra that defaults to 0; when it is 1, closing this screen opens BusCardActivity.
     */
    private int tag;
    /**
     * Head count cached by freshHead; the slot taps compare against it to choose between the add
     * screen and the detail screen.
     */
    private int headNum;

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_drawer_info);
    }

    @Override
    protected void initView() {
        super.initView();
        imgBack = findViewById(R.id.img_toolbar_left);
        tvTitle = findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("开票信息");

        tvChangeDrawerName = findViewById(R.id.tv_drawer_info_name);
        tvChangeDrawerId = findViewById(R.id.tv_drawer_info_id);
        tvChangeDrawerPhone = findViewById(R.id.tv_drawer_info_phone);
        tvChangeDrawerEmail = findViewById(R.id.tv_drawer_info_email);
        tvChangeDrawerHead1 = findViewById(R.id.tv_drawer_info_head1);
        tvChangeDrawerHead2 = findViewById(R.id.tv_drawer_info_head2);
        tvChangeDrawerHead3 = findViewById(R.id.tv_drawer_info_head3);

        findViewById(R.id.ll_drawer_info_name).setOnClickListener(this);
        findViewById(R.id.ll_drawer_info_id).setOnClickListener(this);
        findViewById(R.id.ll_drawer_info_phone).setOnClickListener(this);
        findViewById(R.id.ll_drawer_info_email).setOnClickListener(this);
        findViewById(R.id.ll_drawer_info_head1).setOnClickListener(this);
        findViewById(R.id.ll_drawer_info_head2).setOnClickListener(this);
        findViewById(R.id.ll_drawer_info_head3).setOnClickListener(this);

        imgBack.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        super.initData();
        // The "info" extra is required, because the user info and the head list are taken straight
        // from it.
        electronicInvoiceInfo = (ElectronicInvoiceInfo) getIntent().getSerializableExtra("info");
        tag = getIntent().getIntExtra("tag",0);
        userInfo = electronicInvoiceInfo.getUserInfo();
        headInfos = electronicInvoiceInfo.getHeadInfo();

        tvChangeDrawerName.setText(userInfo.getIdName());
        // Mask the middle digits of the phone and ID numbers
        if(userInfo.getMobile().length()==11){
            String phone = userInfo.getMobile().substring(0,3)+"****"+userInfo.getMobile().substring(7);
            tvChangeDrawerPhone.setText(phone);
        }else{
            tvChangeDrawerPhone.setText(userInfo.getMobile());
        }
        // An 18-character ID keeps characters 0 to 9 and 14 to 17, so 123456789012345678 becomes
        // 1234567890****5678; IDs of any other length are shown as they are.
        if(userInfo.getIdNo().length()==18){
            String id = userInfo.getIdNo().substring(0,10)+"****"+userInfo.getIdNo().substring(14);
            tvChangeDrawerId.setText(id);
        }else{
            tvChangeDrawerId.setText(userInfo.getIdNo());
        }


        tvChangeDrawerEmail.setText(userInfo.getEmail());

        freshHead();


    }
    /**
     * Fills the three head labels from headInfos in order and shows the add prompt in empty slots;
     * a list longer than three matches no case and leaves the labels unchanged.
     */
    public void freshHead(){
        headNum = headInfos.size();
        switch (headNum){
            case 0:
                tvChangeDrawerHead1.setText("添加抬头信息");
                tvChangeDrawerHead2.setText("添加抬头信息");
                tvChangeDrawerHead3.setText("添加抬头信息");
                break;
            case 1:
                tvChangeDrawerHead1.setText(headInfos.get(0).getCustomerName());
                tvChangeDrawerHead2.setText("添加抬头信息");
                tvChangeDrawerHead3.setText("添加抬头信息");
                break;
            case 2:
                tvChangeDrawerHead1.setText(headInfos.get(0).getCustomerName());
                tvChangeDrawerHead2.setText(headInfos.get(1).getCustomerName());
                tvChangeDrawerHead3.setText("添加抬头信息");
                break;
            case 3:
                tvChangeDrawerHead1.setText(headInfos.get(0).getCustomerName());
                tvChangeDrawerHead2.setText(headInfos.get(1).getCustomerName());
                tvChangeDrawerHead3.setText(headInfos.get(2).getCustomerName());
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_toolbar_left) {
            finish();
        } else if (view.getId() == R.id.ll_drawer_info_name) {
            // All four user-info fields refuse edits while any card is bound, which matches the
            // delete rule on the list screen.
            if (electronicInvoiceInfo.getCardInfo() != null && electronicInvoiceInfo.getCardInfo().size() > 0) {
                ToastUtils.showToast(this, "若要修改开票人信息，请先解绑已绑定的卡");
                return;
            }
            Intent intent = new Intent(this, ChangeDrawerActivity.class);
            // The tag string tells ChangeDrawerActivity which field to edit, and it comes back in
            // the result to pick the field to update.
            intent.putExtra("tag", "idName");
            intent.putExtra("userInfo",userInfo);
            startActivityForResult(intent, 1002);
        } else if (view.getId() == R.id.ll_drawer_info_id) {
            if (electronicInvoiceInfo.getCardInfo() != null && electronicInvoiceInfo.getCardInfo().size() > 0) {
                ToastUtils.showToast(this, "若要修改开票人信息，请先解绑已绑定的卡");
                return;
            }
            Intent intent = new Intent(this, ChangeDrawerActivity.class);
            intent.putExtra("tag", "idNo");
            intent.putExtra("userInfo",userInfo);
            startActivityForResult(intent, 1002);
        } else if (view.getId() == R.id.ll_drawer_info_phone) {
            if (electronicInvoiceInfo.getCardInfo() != null && electronicInvoiceInfo.getCardInfo().size() > 0) {
                ToastUtils.showToast(this, "若要修改开票人信息，请先解绑已绑定的卡");
                return;
            }
            Intent intent = new Intent(this, ChangeDrawerActivity.class);
            intent.putExtra("tag", "mobile");
            intent.putExtra("userInfo",userInfo);
            startActivityForResult(intent, 1002);
        }else if (view.getId() == R.id.ll_drawer_info_email) {
            if (electronicInvoiceInfo.getCardInfo() != null && electronicInvoiceInfo.getCardInfo().size() > 0) {
                ToastUtils.showToast(this, "若要修改开票人信息，请先解绑已绑定的卡");
                return;
            }
            Intent intent = new Intent(this, ChangeDrawerActivity.class);
            intent.putExtra("tag", "email");
            intent.putExtra("userInfo",userInfo);
            startActivityForResult(intent, 1002);

        }else if (view.getId() == R.id.ll_drawer_info_head1) {
            // A slot at or beyond the current head count opens the add screen; for example, with
            // one head, tapping slot 2 gives headNum 1 < 2 and starts AddHeadActivity.
            headNO = 1;
            if(headNum<1){
              startActivityForResult(new Intent(this, AddHeadActivity.class),1003);
            }else{
                Intent intent = new Intent(this, HeadInfoActivity.class);
                intent.putExtra("info", headInfos.get(0));
                startActivityForResult(intent,1001);
            }
        }else if (view.getId() == R.id.ll_drawer_info_head2) {
            headNO = 2;
            if(headNum<2){
                startActivityForResult(new Intent(this, AddHeadActivity.class),1003);
            }else{
                Intent intent = new Intent(this, HeadInfoActivity.class);
                intent.putExtra("info", headInfos.get(1));
                startActivityForResult(intent,1001);
            }
        }else if (view.getId() == R.id.ll_drawer_info_head3) {
            headNO = 3;
            if(headNum<3){
                startActivityForResult(new Intent(this, AddHeadActivity.class),1003);
            }else{
                Intent intent = new Intent(this, HeadInfoActivity.class);
                intent.putExtra("info", headInfos.get(2));
                startActivityForResult(intent,1001);
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Starting BusCardActivity while this screen is being destroyed sends the user there when
        // they leave; any other tag value just finishes.
        if (tag==1){
            startActivity(new Intent(this, BusCardActivity.class));
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This local String hides the int tag field inside this method.
        String tag;
        // Cancelled results leave all state untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    tag = data.getStringExtra("tag");
                    String values = data.getStringExtra("values");
                    switch (tag) {
                        case "idName":
                            // The raw edited value is shown, so a changed phone number or ID
                            // appears unmasked until the screen is opened again.
                            userInfo.setIdName(values);
                            tvChangeDrawerName.setText(values);
                            break;
                        case "idNo":
                            userInfo.setIdNo(values);
                            tvChangeDrawerId.setText(values);
                            break;
                        case "mobile":
                            userInfo.setMobile(values);
                            tvChangeDrawerPhone.setText(values);
                            break;
                        case "email":
                            userInfo.setEmail(values);
                            tvChangeDrawerEmail.setText(values);
                            break;
                    }
                    break;
                case 1003:
                    // The add screen does not return the new head, so the whole record is fetched
                    // again and the slots redrawn.
                    showDialog();
                    getUserInfo();
                    break;
                case 1001:
                    tag = data.getStringExtra("tag");
                    if(headNO==1){
                        if(tag.equals("delete")){
                            // Removing an element moves every later head down one index, and
                            // freshHead redraws all slots. For example, with three heads, deleting
                            // slot 1 moves heads 2 and 3 into slots 1 and 2, and slot 3 shows the
                            // add prompt.
                            headInfos.remove(0);
                            freshHead();
                        }else if(tag.equals("change")){
                            ElectronicHeadInfo hi = (ElectronicHeadInfo) data.getSerializableExtra("head");
                            // A change keeps the head count the same, so only this slot's label
                            // needs updating.
                            headInfos.set(0,hi);
                            tvChangeDrawerHead1.setText(headInfos.get(0).getCustomerName());
                        }
                    }else if(headNO==2){
                        if(tag.equals("delete")){
                            headInfos.remove(1);
                            freshHead();
                        }else if(tag.equals("change")){
                            ElectronicHeadInfo hi = (ElectronicHeadInfo) data.getSerializableExtra("head");
                            headInfos.set(1,hi);
                            tvChangeDrawerHead2.setText(headInfos.get(1).getCustomerName());
                        }
                    }else if(headNO==3){
                        if(tag.equals("delete")){
                            headInfos.remove(2);
                            freshHead();
                        }else if(tag.equals("change")){
                            ElectronicHeadInfo hi = (ElectronicHeadInfo) data.getSerializableExtra("head");
                            headInfos.set(2,hi);
                            tvChangeDrawerHead3.setText(headInfos.get(2).getCustomerName());
                        }
                    }
                    // Stores the edited list back on the record so that later reads of
                    // electronicInvoiceInfo see the change.
                    electronicInvoiceInfo.setHeadInfo(headInfos);
                    break;
            }
        }
    }

    private void getUserInfo() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", SdkManage.getInstance().getUserID());
        OkHttpHelper.getinstance().post(DrawerInfoActivity.this,
                "http://invoice-api.example:8088/pos/invoice/getUserInfoByUserId",
                paramsMap,
                new NetCallBack() {
                    @Override
                    public void successCallBack(String response) {
                        hideDialog();
                        Gson gson = new Gson();
                        ElectronicInvoiceInfo i = gson.fromJson(response, ElectronicInvoiceInfo.class);
                        // A null parse only hides the dialog, and the earlier data stays on
                        // screen.
                        if(i != null){
                            if (i.getStatus() == 0) {
                                // Only the heads are refreshed from the new record; userInfo and
                                // its labels keep their earlier values.
                                electronicInvoiceInfo = i;
                                headInfos = i.getHeadInfo();
                                freshHead();
                            } else {
                                ToastUtils.showToast(DrawerInfoActivity.this, i.getMessage());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(String msg, int code) {
                        hideDialog();
                        ToastUtils.showToast(DrawerInfoActivity.this, msg+code);
                    }
                }
        );
    }
}
