/*
 * Shows the signed-in user's invoice drawer record and lets them add, open or delete it. On each
 * resume the screen hides the error and notice views and shows either the one-time notice dialog
 * or a loading dialog. It then posts the user ID to fetch the record, and the success callback
 * stores the parsed ElectronicInvoiceInfo in electronicInvoiceInfo. That callback also switches
 * between the add-drawer entry, the swipeable record row and the error view. Taps on the row and
 * on its swipe-revealed delete button both read the stored record, so they rely on an earlier
 * fetch having set it; a successful delete clears it and returns to the add-drawer state.
 */
package com.welrator.qdtong.activity.eleinvoice;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrator.qdtong.R;
import com.welrator.qdtong.base.BaseQdtongActivity;
import com.welrator.qdtong.dialog.CustomerNoticeDialog;
import com.welrator.qdtong.model.ElectronicInvoiceInfo;
import com.welrator.qdtong.net.NetCallBack;
import com.welrator.qdtong.net.OkHttpHelper;
import com.welrator.qdtong.utils.SdkManage;
import com.welrator.qdtong.utils.ToastUtils;
import com.welrator.qdtong.view.SwipeLayout;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class DrawerActivity extends BaseQdtongActivity implements
        View.OnClickListener {
    ImageView imgBack;
    TextView tvTitle;
    TextView tvDrawerKnow;
    LinearLayout llAddDrawer;
    LinearLayout llNetError;
    /**
     * Swipeable row whose content view and right-side delete view are inflated and attached in
     * initView.
     */
    SwipeLayout llPersonInfo;

    TextView tvPersonalName;
    TextView tvTicketHeadNumber;
    private CustomerNoticeDialog customerNoticeDialog;
    /**
     * True only until the notice has been shown once; it is loaded from shared preferences in
     * initData and cleared in onResume.
     */
    private boolean isShowNotice;
    /**
     * Last record from the server, handed to the detail screen and checked for bound cards before
     * a delete; it is set to null after a successful delete.
     */
    private ElectronicInvoiceInfo electronicInvoiceInfo;

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_drawer);
    }

    @Override
    protected void initView() {
        super.initView();
        imgBack = (ImageView) findViewById(R.id.img_toolbar_left);
        tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("个人信息");
        llAddDrawer = (LinearLayout) findViewById(R.id.ll_add_drawer);
        llAddDrawer.setOnClickListener(this);
        llPersonInfo = (SwipeLayout) findViewById(R.id.ll_person_info);
        llNetError = (LinearLayout) findViewById(R.id.ll_net_error);
        tvDrawerKnow = (TextView) findViewById(R.id.tv_drawer_know);
        tvDrawerKnow.setOnClickListener(this);

        // The delete button lives in this separately inflated view, so its listener must be set
        // here before the view is handed to the swipe layout.
        View rightViewl = LayoutInflater.
                from(this).inflate(R.layout.right_swipe, null);

        RelativeLayout rlDelete = (RelativeLayout) rightViewl.findViewById(R.id.rl_delete);
        rlDelete.setOnClickListener(this);
        llPersonInfo.setRightView(rightViewl);

        View resultView = LayoutInflater
                .from(this).inflate(R.layout.content_swipe, null);

        LinearLayout llContent = (LinearLayout) resultView.findViewById(R.id.ll_content);

        // These labels belong to the inflated content view, not to the activity layout, so they
        // are looked up on resultView.
        tvPersonalName = (TextView) resultView.findViewById(R.id.tv_personal_name);
        tvTicketHeadNumber = (TextView) resultView.findViewById(R.id.tv_ticket_head_number);

        llContent.setOnClickListener(this);
        llPersonInfo.setContentView(resultView);

        imgBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The notice dialog is shown automatically only on the first visit
        isShowNotice = getSharedPreferences("first", MODE_PRIVATE).getBoolean("isShowNotice", true);
        // Writing false right after reading means only the first visit ever reads true; commit
        // writes the value synchronously.
        getSharedPreferences("first", MODE_PRIVATE).edit().putBoolean("isShowNotice", false).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume starts from the hidden state, and the fetch callback decides which views to
        // show again, so returning from AddDrawerActivity or the detail screen redraws from fresh
        // data.
        llNetError.setVisibility(View.GONE);
        tvDrawerKnow.setVisibility(View.GONE);
        if (isShowNotice) {
            // The notice dialog takes the place of the loading dialog here; clearing the flag
            // stops later resumes of the same activity from showing it again.
            showNoticeDialog(true);
            isShowNotice = false;
        } else {
            showDialog();
        }
        getUserInfo();
    }

    /**
     * isNeedCheck is passed through to the dialog: true for the automatic first-visit notice and
     * false when the user taps the notice link.
     */
    private void showNoticeDialog(boolean isNeedCheck) {
        customerNoticeDialog = new CustomerNoticeDialog(DrawerActivity.this, isNeedCheck);
        customerNoticeDialog.showShareDialog();
        customerNoticeDialog.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_toolbar_left) {
            finish();
        } else if (view.getId() == R.id.tv_drawer_know) {
            showNoticeDialog(false);
        } else if (view.getId() == R.id.ll_add_drawer) {
           startActivity(new Intent(this, AddDrawerActivity.class));
        } else if (view.getId() == R.id.rl_delete) {
            // Deletion is refused while any card is bound; a card list that is non-null but empty
            // counts as no cards.
            if (electronicInvoiceInfo.getCardInfo() != null && electronicInvoiceInfo.getCardInfo().size() > 0) {
                ToastUtils.showToast(this, "若要删除开票人信息，请先解绑已绑定的卡");
                return;
            }
            // The loading dialog stays up until deleteUserInfo's callback hides it, and the row is
            // collapsed before the request goes out.
            showDialog();
            llPersonInfo.shrink();
            deleteUserInfo();
        } else if (view.getId() == R.id.ll_content) {
            llPersonInfo.shrink();
            Intent intent = new Intent(this, DrawerInfoActivity.class);
            // Sends the whole stored record, which DrawerInfoActivity reads back as a Serializable
            // extra under the same key.
            intent.putExtra("info", electronicInvoiceInfo);
            startActivity(intent);
        }
    }

    private void getUserInfo() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", SdkManage.getInstance().getUserID());
        OkHttpHelper.getinstance().post(DrawerActivity.this,
                "http://invoice-api.example:8088/pos/invoice/getUserInfoByUserId",
                paramsMap,
                new NetCallBack() {
                    @Override
                    public void successCallBack(String response) {
                        hideDialog();
                        Gson gson = new Gson();
                        // A null parse result, for example from an empty body, is handled as a
                        // network error in the else branch below.
                        ElectronicInvoiceInfo i = gson.fromJson(response, ElectronicInvoiceInfo.class);
                        if(i != null){
                            // The notice link is shown whenever a response parses, whatever its
                            // status.
                            tvDrawerKnow.setVisibility(View.VISIBLE);
                            // On status 0 the row shows the name and the header count; for
                            // example, a head list of two entries shows 2个.
                            if (i.getStatus() == 0) {
                                electronicInvoiceInfo = i;
                                llAddDrawer.setVisibility(View.GONE);
                                llPersonInfo.setVisibility(View.VISIBLE);
                                tvPersonalName.setText(i.getUserInfo().getIdName());
                                tvTicketHeadNumber.setText(i.getHeadInfo().size() + "个");
                            } else if (i.getStatus() == 10004) {
                                electronicInvoiceInfo = i;
                                llAddDrawer.setVisibility(View.VISIBLE);
                                llPersonInfo.setVisibility(View.GONE);
                            } else {
                                llAddDrawer.setVisibility(View.VISIBLE);
                                llPersonInfo.setVisibility(View.GONE);
                            }
                        } else {
                            llNetError.setVisibility(View.VISIBLE);
                            // INVISIBLE rather than GONE keeps the add entry's space in the layout
                            // while the error view is shown.
                            llAddDrawer.setVisibility(View.INVISIBLE);
                            llPersonInfo.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void failedCallBack(String msg, int code) {
                        hideDialog();
                        // The message and code are joined with no separator between them.
                        ToastUtils.showToast(DrawerActivity.this, msg+code);
                    }
                }
        );
    }

    private void deleteUserInfo() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", SdkManage.getInstance().getUserID());
        OkHttpHelper.getinstance().post(DrawerActivity.this,
                "http://invoice-api.example:8088/pos/invoice/deleteUserInfo",
                paramsMap,
                new NetCallBack() {
                    @Override
                    public void successCallBack(String response) {

                        hideDialog();
                        Gson gson = new Gson();
                        ElectronicInvoiceInfo info = gson.fromJson(response, ElectronicInvoiceInfo.class);
                        if(info != null){
                            // Only status 0 clears the record; any other status shows the server's
                            // message and keeps the row. A null parse only hides the dialog.
                            if (info.getStatus() == 0){

                                electronicInvoiceInfo = null;
                                llAddDrawer.setVisibility(View.VISIBLE);
                                llPersonInfo.setVisibility(View.GONE);
                                ToastUtils.showToast(DrawerActivity.this, "删除成功");
                            } else {
                                ToastUtils.showToast(DrawerActivity.this, info.getMessage());
                            }
                        }

                    }

                    @Override
                    public void failedCallBack(String msg, int code) {
                        hideDialog();
                        ToastUtils.showToast(DrawerActivity.this, msg + code);
                    }
                }
        );
    }

}
