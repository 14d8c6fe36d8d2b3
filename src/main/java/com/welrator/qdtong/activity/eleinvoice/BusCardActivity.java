/*
 * Lists the transit cards bound to the current user's invoice drawer and lets the user add,
 * inspect or unbind them. Each onResume shows the loading dialog and calls getUserInfo. Its
 * response replaces invoiceInfo, electronicUserInfo and the contents of the cards list that the
 * adapter displays, then refreshAdapter decides whether the add-card row is shown. Adding a card
 * needs a loaded electronicUserInfo, granted permissions and a Bluetooth state check before
 * ScanActivity opens. Unbinding posts to the bind endpoint and, on status 0, reloads through
 * getUserInfo so the list matches the server.
 */
package com.welrator.qdtong.activity.eleinvoice;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrator.bsitblesdk.BleBusiness;
import com.welrator.qdtong.R;
import com.welrator.qdtong.activity.scanrecharge.ScanActivity;
import com.welrator.qdtong.adatper.BusCardAdapter;
import com.welrator.qdtong.base.BaseQdtongActivity;
import com.welrator.qdtong.base.ViewHolder;
import com.welrator.qdtong.dialog.CodeDialog;
import com.welrator.qdtong.dialog.CustomerNoticeDialog;
import com.welrator.qdtong.dialog.OpenBlueToothView;
import com.welrator.qdtong.model.ElectronicCardInfo;
import com.welrator.qdtong.model.ElectronicInvoiceInfo;
import com.welrator.qdtong.model.ElectronicUserInfo;
import com.welrator.qdtong.net.NetCallBack;
import com.welrator.qdtong.net.OkHttpHelper;
import com.welrator.qdtong.utils.SdkManage;
import com.welrator.qdtong.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusCardActivity extends BaseQdtongActivity implements View.OnClickListener, ViewHolder.OnItemClickListener {

    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    /**
     * Both permissions are requested in one call before the add-card flow continues in
     * onPermissionGranted.
     */
    private static final String[] permissionsArray = new String[]{Manifest.permission.CAMERA,Manifest.permission.ACCESS_COARSE_LOCATION};
    ImageView imgBack;
    TextView tvTitle;
    TextView tvRight;
    RecyclerView rvBusCard;
    LinearLayout llAddCard;
    /**
     * The adapter keeps this same list instance from initData, so responses must clear and refill
     * it in place; reassigning the field would leave the adapter showing the old list.
     */
    private List<ElectronicCardInfo> cards;
    private BusCardAdapter adapter;
    /**
     * Stays null until getUserInfo sees status 0. A null value blocks adding a card, and
     * onItemClick reads it directly, so the item buttons depend on an earlier successful load.
     */
    private ElectronicUserInfo electronicUserInfo;
    /**
     * Handed unchanged to InvoiceFromCardActivity together with the clicked row position.
     */
    private ElectronicInvoiceInfo invoiceInfo;
    private CodeDialog codeDialog;
    private OpenBlueToothView mSetBlePop;
    private CustomerNoticeDialog customerNoticeDialog;

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_bus_card);
    }

    @Override
    public void initView() {
        imgBack = (ImageView) findViewById(R.id.img_toolbar_left);
        tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvRight = (TextView) findViewById(R.id.tv_toolbar_right);
        tvTitle.setText("琴岛通卡");
        tvRight.setText("开票人信息");
        rvBusCard = (RecyclerView) findViewById(R.id.rv_bus_card);
        rvBusCard.setLayoutManager(new LinearLayoutManager(this));
        llAddCard = (LinearLayout) findViewById(R.id.ll_add_card);
        tvRight.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        llAddCard.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        cards = new ArrayList<>();
        adapter = new BusCardAdapter(this, R.layout.item_bus_card, cards);
        adapter.setOnClickListen(this);
        rvBusCard.setAdapter(adapter);

        // Built once and reused, because the permission callback both shows and dismisses this
        // same popup.
        if (mSetBlePop == null) {
            mSetBlePop = new OpenBlueToothView(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog shown here is closed by either callback of getUserInfo, on success or on
        // failure.
        showDialog();
        getUserInfo();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_toolbar_left) {
            finish();
        } else if (v.getId() == R.id.tv_toolbar_right) {

            startActivity(new Intent(this, DrawerActivity.class));
        } else if (v.getId() == R.id.ll_add_card) {
            // Without a bound drawer there is no identity to send with a new card, so the flow
            // stops before any permission request.
            if (electronicUserInfo == null) {
                ToastUtils.showToast(this, "请先绑定开票人信息");
                return;
            }
            performRequestPermissions("", permissionsArray, REQUEST_CODE_ASK_PERMISSIONS, new PermissionsResultListener() {
                @Override
                public void onPermissionGranted() {
                    try {
                        // Only a BleBusiness state equal to 103 anchors the Bluetooth popup at the
                        // bottom of the add-card row. Any other state dismisses it and moves on to
                        // the notice dialog. SDK exceptions are only printed, so the click then
                        // has no visible effect.
                        if (BleBusiness.getInstance(BusCardActivity.this).getBluetoothState() == 103) {
                            mSetBlePop.showAtLocation((View) findViewById(R.id.ll_add_card), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        } else {
                            mSetBlePop.dismiss();
                            showNoticeDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPermissionDenied() {
                    ToastUtils.showToast(BusCardActivity.this,"请打开相关权限");

                }
            });

        }
    }

    private void showNoticeDialog() {
        // A new dialog is built on every call; confirming opens ScanActivity with isGetCardInfo
        // set to true and the current electronicUserInfo.
        customerNoticeDialog = new CustomerNoticeDialog(BusCardActivity.this, true, new CustomerNoticeDialog.OnConfirmClickListen() {
            @Override
            public void onConfirmClick() {
                Intent intent = new Intent(BusCardActivity.this, ScanActivity.class);
                intent.putExtra("isGetCardInfo", true);
                intent.putExtra("electronicUserInfo", electronicUserInfo);
                startActivity(intent);
            }
        });
        customerNoticeDialog.showShareDialog();
        customerNoticeDialog.show();
    }

    private void showCodeDialog() {
        // Confirming opens InvoiceHistoryActivity with the extras tag "idNo" and the drawer's id
        // number, so history is looked up by person rather than by the clicked card.
        codeDialog = new CodeDialog(this, new CodeDialog.OnConfirmClickListen() {
            @Override
            public void onConfirmClick() {
                Intent intent = new Intent(BusCardActivity.this, InvoiceHistoryActivity.class);
                intent.putExtra("tag", "idNo");
                intent.putExtra("id", electronicUserInfo.getIdNo());
                startActivity(intent);
            }
        });
        codeDialog.showShareDialog();
        codeDialog.show();
    }

    /**
     * 刷新列表
     */
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
        // The add row shows only below three cards. For example, two cards leave it visible, and
        // three or more hide it.
        if (cards.size() < 3) {
            llAddCard.setVisibility(View.VISIBLE);
        } else {
            llAddCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Each row's buttons report their own view id, and position indexes into cards.
        if (view.getId() == R.id.btn_card_check) {
            showCodeDialog();
        } else if (view.getId() == R.id.btn_card_drawer) {
            Intent intent = new Intent(this, InvoiceFromCardActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("info", invoiceInfo);
            startActivity(intent);
        } else if (view.getId() == R.id.btn_card_unbind) {
            showDialog();
            // Sends the drawer's identity from electronicUserInfo plus the clicked card's fields
            // with txnCode "UnBindCard". The argument order must follow bindOrUnbind's signature:
            // cardId, cardCity, cardType, txnCode, then cardName and cardColor.
            bindOrUnbind(electronicUserInfo.getIdName(), electronicUserInfo.getIdNo(), electronicUserInfo.getMobile(), electronicUserInfo.getEmail(), cards.get(position).getCardid(), cards.get(position).getCardcity(), cards.get(position).getCardtype(), "UnBindCard", cards.get(position).getCardName(), cards.get(position).getCardColor());
        }
    }

    /**
     * 查询绑定的用户信息
     */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", SdkManage.getInstance().getUserID());
        // Only the SDK user id is sent; the response carries status, the drawer info and its card
        // list.
        OkHttpHelper.getinstance().post(this, "http://invoice-server.example:8088/pos/invoice/getUserInfoByUserId", map, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                hideDialog();
                // This local shadows the field, which is why the field is set explicitly through
                // BusCardActivity.this.
                ElectronicInvoiceInfo invoiceInfo = new Gson().fromJson(result, ElectronicInvoiceInfo.class);
                if (invoiceInfo != null) {
                    if (invoiceInfo.getStatus() == 0) {
                        //绑定了开票人
                        BusCardActivity.this.invoiceInfo = invoiceInfo;
                        BusCardActivity.this.electronicUserInfo = invoiceInfo.getUserInfo();
                        cards.clear();
                        // A missing card list from the server is treated as no cards, not as an
                        // error.
                        if (invoiceInfo.getCardInfo() != null) {
                            cards.addAll(invoiceInfo.getCardInfo());
                        }
                        refreshAdapter();
                    } else {
                        //未绑定开票人
                        llAddCard.setVisibility(View.VISIBLE);
                        // Clearing both fields after the drawer is no longer bound blocks later
                        // add-card clicks and item actions from using stale identity.
                        BusCardActivity.this.invoiceInfo=null;
                        electronicUserInfo=null;
                        cards.clear();
                        refreshAdapter();
                    }
                } else {
                    // A null parse result leaves the previous fields and list untouched and only
                    // reveals the add row.
                    llAddCard.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failedCallBack(String errMsg, int status) {
                hideDialog();
                // The error text and status code are joined with no separator.
                ToastUtils.showToast(BusCardActivity.this, errMsg + status);
            }
        });

    }

    /**
     * 解绑
     *
     * @param idName       姓名
     * @param idNo         身份证号
     * @param mobile       手机
     * @param email        邮箱
     * @param cardId       卡号
     * @param txnCode      操作码
     * @param cardCity     城市
     * @param cardType     卡类型
     * @param cardColor    卡颜色
     * @param cardName     卡名称
     */
    private void bindOrUnbind(String idName, String idNo, String mobile, String email, String cardId, String cardCity, String cardType, String txnCode,
                              String cardName, String cardColor
    ) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", SdkManage.getInstance().getUserID());
        // idType is always sent as "00", while the other entries come straight from the arguments.
        map.put("idType", "00");
        map.put("idName", idName);
        map.put("idNo", idNo);
        map.put("mobile", mobile);
        map.put("email", email);
        map.put("txncode", txnCode);
        map.put("cardid", cardId);
        map.put("cardcity", cardCity);
        map.put("cardtype", cardType);
        map.put("cardName", cardName);
        map.put("cardColor", cardColor);
        // The operation is named only by the txncode entry, while the URL stays the bind endpoint.
        OkHttpHelper.getinstance().post(this, "http://invoice-server.example:8088/pos/invoice/bindCardInfo", map, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                hideDialog();
                ElectronicInvoiceInfo invoiceInfo = new Gson().fromJson(result, ElectronicInvoiceInfo.class);
                if (invoiceInfo != null) {
                    if (invoiceInfo.getStatus() == 0) {
                        //解绑成功
                        getUserInfo();
                        ToastUtils.showToast(BusCardActivity.this, "解绑成功");
                    } else {
                        hideDialog();
                        // A non-zero status shows the server's message and leaves the list as it
                        // was; a null parse result does nothing beyond hiding the dialog.
                        ToastUtils.showToast(BusCardActivity.this, invoiceInfo.getMessage());
                    }
                }
            }

            @Override
            public void failedCallBack(String errMsg, int status) {
                hideDialog();
                ToastUtils.showToast(BusCardActivity.this, errMsg + status);
            }
        });
    }
}
