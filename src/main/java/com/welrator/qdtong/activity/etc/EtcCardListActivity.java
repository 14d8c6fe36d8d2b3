/*
 * Lists the current user's bound ETC cards and lets each row query its balance, start a recharge
 * or unbind the card. The card list comes from a JSON HTTP query into the shared cards list.
 * Balance queries and post-payment recharges go through a SOAP service. Every change to cards is
 * followed by refreshAdapter, so the RecyclerView and the add-card entry stay in step. The add
 * entry opens AddEtcCardActivity for a result and reloads the list on RESULT_OK. A finished
 * payment comes back through onNewIntent, and the new balance is written to the row at
 * choosePosition.
 */
package com.welrator.qdtong.activity.etc;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrator.qdtong.R;
import com.welrator.qdtong.adatper.EtcCardAdapter;
import com.welrator.qdtong.base.BaseQdtongActivity;
import com.welrator.qdtong.base.ViewHolder;
import com.welrator.qdtong.constant.Constant;
import com.welrator.qdtong.model.BackAccountBalance;
import com.welrator.qdtong.model.BackAccountBlance;
import com.welrator.qdtong.model.BackAccountInputParam;
import com.welrator.qdtong.model.CommonResponse;
import com.welrator.qdtong.model.EtcBindedCardInfo;
import com.welrator.qdtong.model.EtcCardList;
import com.welrator.qdtong.model.OrderInfo;
import com.welrator.qdtong.net.NetCallBack;
import com.welrator.qdtong.net.OkHttpHelper;
import com.welrator.qdtong.utils.SdkManage;
import com.welrator.qdtong.utils.ToastUtils;
import com.welrator.qdtong.utils.Utils;
import com.welrator.qdtong.utils.WebServiceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class EtcCardListActivity extends BaseQdtongActivity implements ViewHolder.OnItemClickListener {

    /**
     * Index of the row clicked last. etcPay writes the recharged balance into this row, so it must
     * still name the same card when the payment result arrives.
     */
    private int choosePosition;
    RecyclerView rvEtcCard;
    EtcCardAdapter adapter;
    /**
     * Backing list handed to the adapter. It is changed in place (clear, addAll, remove,
     * setBalance) and never replaced, because the adapter holds this instance.
     */
    List<EtcBindedCardInfo> cards;
    ImageView imgBack;
    TextView tvTitle;
    LinearLayout llAddEtcCard;

    @Override
    protected void setContentView() {
        super.setContentView();
        this.setContentView(R.layout.activity_etc_card_list);
    }

    @Override
    protected void initView() {
        super.initView();
        imgBack = (ImageView) findViewById(R.id.img_toolbar_left);
        tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("ETC卡");
        rvEtcCard = (RecyclerView) findViewById(R.id.rv_etc_card);
        rvEtcCard.setLayoutManager(new LinearLayoutManager(EtcCardListActivity.this));
        llAddEtcCard = (LinearLayout) findViewById(R.id.ll_add_etc_card);

        llAddEtcCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EtcCardListActivity.this,AddEtcCardActivity.class);
                // Request code 1000 is matched in onActivityResult, which reloads the list after a
                // card has been added.
                startActivityForResult(intent, 1000);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        cards = new ArrayList<>();
        adapter = new EtcCardAdapter(EtcCardListActivity.this,R.layout.item_etc_binded_card,cards);
        adapter.setOnClickListen(this);
        rvEtcCard.setLayoutManager(new LinearLayoutManager(this));
        rvEtcCard.setAdapter(adapter);
        // The first load shows no dialog, while onActivityResult shows one before reloading. Both
        // paths rely on the getCards callbacks to call hideDialog.
        getCards();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == 1000){
            showDialog();
            getCards();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent with isSuccess true starts the recharge, and it must then carry an
        // OrderInfo under "order".
        if (intent.getBooleanExtra("isSuccess", false)) {
            OrderInfo order = (OrderInfo) intent.getSerializableExtra("order");
            etcPay(order);

        }
    }

    protected void etcPay(OrderInfo order) {

        // When there is no network, the dialog is hidden and nothing is sent.
        if(!Utils.isNetworkAvailable(this)){
            ToastUtils.showToast(EtcCardListActivity.this,"网络不可用");
            hideDialog();
            return;
        }
        // Slots 0, 1, 2 and 6 carry the fixed POS id, card id, amount and order number. Slot 7 is
        // a MAC computed with Constant.WORK_KEY over pas16 of those same four values joined in
        // that order.
        BackAccountInputParam inputParam = new BackAccountInputParam();
        inputParam.setProperty(0, "470500730002");
        inputParam.setProperty(1, order.getCardId());
        inputParam.setProperty(2, String.valueOf(order.getAmount()));
        inputParam.setProperty(6, order.getOrderNo());
        inputParam.setProperty(7, Utils.generateReaderMacKey(
                Utils.pas16("470500730002" + order.getCardId()
                        + String.valueOf(order.getAmount()) + order.getOrderNo()),
                Constant.WORK_KEY));

        WebServiceUtils.call("http://pos.gateway.example:8088/pos/ws/BackAccountService?wsdl", "http://backaccount.service.welrator.com/", "newBraceleteRecharge", "inputParam",
                inputParam, new WebServiceUtils.Response() {
                    @Override
                    public void onSuccess(SoapObject object) {
                        if (object != null) {
                            // Status 0 means success. The balance string is parsed as an int and
                            // stored again as decimal text, so "00150" becomes "150".
                            BackAccountBlance result = new BackAccountBlance((SoapObject) object.getProperty(0));
                            if (result != null && result.getStatus() == 0) {
                                hideDialog();
                                cards.get(choosePosition).setBalance("" + Integer.parseInt(result.getBalance()));
                                refreshAdapter();
                            } else {
                                hideDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        hideDialog();
                    }
                });


    }

    @Override
    public void onItemClick(View v, final int position) {
        // Stored on every click so that a later payment result in etcPay can find this row.
        choosePosition = position;
        if(v.getId() == R.id.tv_etc_card_get_balance){//查询余额
            showDialog();

            getETCBalance(cards.get(position).getCardNo(), position, false);
        }
        else if(v.getId() == R.id.tv_etc_card_recharge){ //充值
            // A recharge needs a known balance. With no balance yet, a query runs first with
            // isRecharge true and continues to goRecharge on success; otherwise the recharge
            // screen opens at once.
            if(TextUtils.isEmpty(cards.get(position).getBalance())){
                showDialog();

                getETCBalance(cards.get(position).getCardNo(), position, true);
            }
            else {
                goRecharge(position);
            }
        }
        else if(v.getId() == R.id.tv_etc_card_unbind){
            showDialog();
            unbindCard(position);
        }
    }

    /**
     * 获取卡列表
     */
    private void getCards(){
        Map<String,String > map = new HashMap<>();
        map.put("userId",SdkManage.getInstance().getUserID());
        OkHttpHelper.getinstance().post(this, "http://pos.gateway.example:8088/pos/backAccount/queryCardByUserId", map, new NetCallBack() {
            @Override
            public void successCallBack(String object) {
                hideDialog();
                Gson gson = new Gson();
                EtcCardList result = gson.fromJson(object,EtcCardList.class);
                if(result != null){
                    if(result.getStatus().equals("0")){
                        cards.clear();
                        cards.addAll(result.getObj());
                        refreshAdapter();
                    }
                    else {
                        ToastUtils.showToast(EtcCardListActivity.this,result.getMessage());
                    }
                }
            }

            @Override
            public void failedCallBack(String msg, int errorId) {
                hideDialog();
                ToastUtils.showToast(EtcCardListActivity.this,msg+errorId);
            }
        });
    }

    /**
     * 解绑卡
     * @param position
     */
    private void unbindCard(final int position){
        Map<String,String> map = new HashMap<>();
        // Unbinding is keyed by the record id from the card list, not by the card number.
        map.put("id",cards.get(position).getId());
        OkHttpHelper.getinstance().post(this, "http://pos.gateway.example:8088/pos/backAccount/unbindUserCard", map, new NetCallBack() {
            @Override
            public void successCallBack(String object) {
                hideDialog();
                Gson gson = new Gson();
                CommonResponse<String> response = gson.fromJson(object, new TypeToken<CommonResponse<String>>() {}.getType());
                if(response != null){
                    if(response.getStatus().equals("0")){
                        // Removes the position captured at click time, so the list must not change
                        // between the click and this response.
                        cards.remove(position);
                        refreshAdapter();
                    }
                    else {
                        ToastUtils.showToast(EtcCardListActivity.this,response.getMessage());
                    }
                }
            }

            @Override
            public void failedCallBack(String msg, int errorId) {
                hideDialog();
                ToastUtils.showToast(EtcCardListActivity.this,msg+errorId);
            }
        });
    }

    //查询余额
    protected void getETCBalance(String loadCardNo, final int position, final boolean isRecharge) {

        if(!Utils.isNetworkAvailable(this)){
            ToastUtils.showToast(EtcCardListActivity.this,"网络不可用");
            hideDialog();
            return;
        }
        BackAccountInputParam inputParam = new BackAccountInputParam();
        inputParam.setProperty(0, "470500730002");
        inputParam.setProperty(1, loadCardNo);
        // A balance query sets only slots 0, 1 and 3, with slot 3 fixed to sixteen zeros.
        inputParam.setProperty(3, "0000000000000000");

        WebServiceUtils.call("http://pos.gateway.example:8088/pos/ws/BackAccountService?wsdl", "http://backaccount.service.welrator.com/", "newQueryBalance", "inputParam",
                inputParam, new WebServiceUtils.Response() {
                    @Override
                    public void onSuccess(SoapObject object) {
                        // The dialog is hidden before the result is checked, so every outcome of a
                        // non-null reply clears it.
                        hideDialog();
                        if (object != null) {
                            BackAccountBalance result = new BackAccountBalance((SoapObject) object.getProperty(0));
                            if (result != null && result.getStatus() == 0) {
                                String balance = result.getBalance();
                                // The balance is normalised the same way as in etcPay, so "00150"
                                // is stored as "150".
                                cards.get(position).setBalance("" + Integer.parseInt(balance));
                                refreshAdapter();
                                // Continues to the recharge screen only when the query was started
                                // from the recharge action.
                                if(isRecharge){
                                    goRecharge(position);
                                }
                            } else {
                                ToastUtils.showToast(EtcCardListActivity.this,"查询余额失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        hideDialog();
                        ToastUtils.showToast(EtcCardListActivity.this,e.getMessage());
                    }
                });
    }

    /**
     * 前往充值
     * @param position
     */
    private void goRecharge(int position){
        Intent intent = new Intent(EtcCardListActivity.this,EtcTopUpActivity.class);
        intent.putExtra("cardId", cards.get(position).getCardNo());
        // The card's current balance is passed as "amount". orderType, orderSource and accountType
        // are fixed codes sent on every recharge.
        intent.putExtra("amount", cards.get(position).getBalance());
        intent.putExtra("orderType", "2");
        intent.putExtra("orderSource", "5");
        intent.putExtra("accountType", "1");
        startActivity(intent);
    }

    /**
     * Redraws the whole list and shows the add-card entry only while there are fewer than three
     * cards, so 2 cards keep it visible and 3 hide it.
     */
    public void  refreshAdapter(){
        adapter.notifyDataSetChanged();
        if(cards.size()<3){
            llAddEtcCard.setVisibility(View.VISIBLE);
        }
        else {
            llAddEtcCard.setVisibility(View.GONE);
        }
    }
}
