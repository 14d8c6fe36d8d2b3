/*
 * Lists the user's ETC recharge orders and lets them filter, reload, open, pay or recharge again
 * from each row. When the "style" extra is 16, onCreate wires the state tabs, the type selector,
 * pull-to-refresh and row taps, and each of these calls dealWithData. dealWithData starts a
 * GetDataOrderList thread that posts a paged query and, on the UI thread, fills the inherited
 * dataList that MyAdapter renders. The shared fields orderState, orderSype and page make up the
 * query, and page 1 always replaces the list instead of appending. Tapping pay on a pending row
 * calls getredPackageMessage, which loads the order details and hands them to the wallet payment
 * screen.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.baseactivity.ParentActivityListview;
import com.garvimex.mobile.etcsdk.data.GetData;
import com.garvimex.mobile.etcsdk.entity.ObjOrder;
import com.garvimex.mobile.entiy.RedPackage;
import com.garvimex.mobile.http.BusinessUtis;
import com.garvimex.mobile.http.HttpsUtils;
import com.garvimex.mobile.http.URLUtils;
import com.garvimex.mobile.interf.CallBackParent;
import com.garvimex.mobile.interf.HttpData;
import com.garvimex.mobile.lib.exception.HttpException;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.MobclickAgent;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.widget.MyListViewFill;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on ParentActivityListview and reads or writes its fields listView, dataList, page,
 * isTasking, isToTop, lb_working, listSize, progress_layout and this_context. No other screen
 * state is kept outside the fields below.
 */
@SuppressLint("NewApi") public class MyListView extends ParentActivityListview {

    private Button        btnAll;

    private Button        btnType;

    private Button        btnZijindanbao;

    private Button        btnQuancun;

    private LinearLayout  layoutBill;

    private LinearLayout  layoutAll;

    private LinearLayout  layoutType;

    private LinearLayout  layoutSelect;

    private LinearLayout  layoutOrderAll;

    private LinearLayout  layoutOrderPendding;

    private LinearLayout  layoutOrderPrecharge;

    private LinearLayout  layoutOrderState;

    /**
     * Screen mode read from the "style" extra. Only 16 wires the order screen, starts order
     * requests and binds rows. Any other value leaves the list empty.
     */
    int                   TYPE             = 1;

    /**
     * Row adapter over the inherited dataList. Inside onCreate a local SimpleAdapter of the same
     * name shadows it for the type selector only.
     */
    MyAdapter             adapter          = new MyAdapter();

    private Button        backBtn;

    Button                rightText;

    /**
     * Rows for the type selector. Each map supplies "title", shown by the SimpleAdapter and copied
     * to rightText, and "type", which must parse as an int for orderSype.
     */
    ArrayList<HashMap<String, String>> orderSelectDatalists = new ArrayList<HashMap<String, String>>();

    private MyListViewFill      orderSelectList;

    private ImageView     imageClose;

    private RelativeLayout layout2;

    private RelativeLayout layout1;

    private RelativeLayout layout3;

    private View lineHighspeed;

    private TextView      txtShipContent;

    private TextView      txtShipTitle;

    /**
     * Stays true until 500 ms after the first onResume. Requests started in that window pass
     * progress_layout to the callback, and later ones pass null.
     */
    private boolean       isFirstLoadding  = true;

    private TextView      txtHighspeedGaosu;

    private TextView      txtHighspeedYouhao;

    private TextView      txtOrderPendding;

    private TextView      txtOrderPrecharge;

    private TextView      txtOrderAll;

    /**
     * State filter for the query. "pending" and "payed" are sent as the state parameter, an empty
     * string sends no state, and "undo" switches to the unfinished-orders endpoint.
     */
    private String        orderState       = null;

    /**
     * Order type sent as the "type" parameter. It starts at 0 and is replaced when a selector row
     * is picked.
     */
    private int           orderSype       = 0;
    private RedPackage    redPackage;

    @Override
    protected void iniView() {
        super.iniView();
        btnAll = (Button) findViewById(R.id.btn_all);
        btnType = (Button) findViewById(R.id.btn_type);
        btnZijindanbao = (Button) findViewById(R.id.btn_zijindanbao);
        btnQuancun = (Button) findViewById(R.id.btn_quancun);
        backBtn = (Button) findViewById(R.id.back_btn);
        imageClose = (ImageView) findViewById(R.id.image_close);
        orderSelectList = (MyListViewFill) findViewById(R.id.order_select_list);
        lineHighspeed = findViewById(R.id.line_highspeed);

        txtShipContent = (TextView) findViewById(R.id.txt_ship_content);
        txtShipTitle = (TextView) findViewById(R.id.txt_ship_title);
        txtHighspeedGaosu = (TextView) findViewById(R.id.txt_highspeed_gaosu);
        txtHighspeedYouhao = (TextView) findViewById(R.id.txt_highspeed_youhao);

        txtOrderPendding = (TextView) findViewById(R.id.txt_order_pendding);
        txtOrderPrecharge = (TextView) findViewById(R.id.txt_order_precharge);
        txtOrderAll = (TextView) findViewById(R.id.txt_order_all);

        layoutBill = (LinearLayout) findViewById(R.id.layout_bill);
        layoutAll = (LinearLayout) findViewById(R.id.layout_all);
        layoutType = (LinearLayout) findViewById(R.id.layout_type);
        layoutSelect = (LinearLayout) findViewById(R.id.layout_select);

        layoutOrderPendding = (LinearLayout) findViewById(R.id.layout_order_pendding);
        layoutOrderPrecharge = (LinearLayout) findViewById(R.id.layout_order_precharge);
        layoutOrderAll = (LinearLayout) findViewById(R.id.layout_order_all);

        layoutOrderState = (LinearLayout) findViewById(R.id.layout_order_state);
        layout2 = (RelativeLayout) findViewById(R.id.layout_2);
        layout1 = (RelativeLayout) findViewById(R.id.layout_1);
        layout3 = (RelativeLayout) findViewById(R.id.layout_3);

        layoutOrderPendding.setOnClickListener(this);
        layoutOrderAll.setOnClickListener(this);
        layoutOrderPrecharge.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            page = 1;
            dealWithData();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == layoutOrderPendding) {
            txtOrderPendding.setTextColor(0xff41b880);
            txtOrderPrecharge.setTextColor(0xffa6a6a6);
            txtOrderAll.setTextColor(0xffa6a6a6);

            layoutOrderPendding.setBackgroundResource(R.drawable.garvimex_layout_border_bottom_green_tab_trans);
            layoutOrderPrecharge.setBackgroundResource(R.drawable.garvimex_layout_border_bottom_tab_trans);
            layoutOrderAll.setBackgroundResource(R.drawable.garvimex_layout_border_bottom_tab_trans);
            this.orderState = "pending";
            // Setting page to 1 makes the response handler clear dataList before adding rows. The
            // new filter therefore replaces the old rows instead of appending to them.
            page = 1;
            dealWithData();

        } else if (view == layoutOrderPrecharge) {
            txtOrderPendding.setTextColor(0xffa6a6a6);
            txtOrderPrecharge.setTextColor(0xff41b880);
            txtOrderAll.setTextColor(0xffa6a6a6);

            layoutOrderPendding.setBackgroundResource(R.drawable.garvimex_layout_border_bottom_tab_trans);
            layoutOrderPrecharge.setBackgroundResource(R.drawable.garvimex_layout_border_bottom_green_tab_trans);
            layoutOrderAll.setBackgroundResource(R.drawable.garvimex_layout_border_bottom_tab_trans);

            this.orderState = "payed";
            page = 1;
            dealWithData();

        } else if (view == layoutOrderAll) {
            txtOrderPendding.setTextColor(0xffa6a6a6);
            txtOrderPrecharge.setTextColor(0xffa6a6a6);
            txtOrderAll.setTextColor(0xff41b880);

            layoutOrderPendding.setBackgroundResource(R.drawable.garvimex_layout_border_bottom_tab_trans);
            layoutOrderPrecharge.setBackgroundResource(R.drawable.garvimex_layout_border_bottom_tab_trans);
            layoutOrderAll.setBackgroundResource(R.drawable.garvimex_layout_border_bottom_green_tab_trans);
            this.orderState = "";
            page = 1;
            dealWithData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.garvimex_cust_listview);
        super.onCreate(savedInstanceState);

        // A missing extra falls back to 1, which skips all of the order setup below.
        TYPE = getIntent().getIntExtra("style", 1);
        listView.setAdapter(adapter);

        if (TYPE == 16) {
            layoutOrderPendding.setOnClickListener(this);
            layoutOrderPrecharge.setOnClickListener(this);
            layoutOrderAll.setOnClickListener(this);
            layoutOrderState.setVisibility(View.VISIBLE);
            listView.setonRefreshListener(new com.garvimex.mobile.widget.MyListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Nulling progress_layout lasts for the rest of this activity. Later requests
                    // and the pay flow also receive null after the first pull-to-refresh.
                    progress_layout = null;
                    // Resetting page and lb_working starts paging over, so the refreshed first
                    // page replaces dataList.
                    page = 1;
                    lb_working = true;
                    dealWithData();
                }
            });

            listView.setDivider(null);
            orderState = getIntent().getStringExtra("state");
            layoutBill.setVisibility(View.GONE);
            // An empty state hides the selector label. "undo" hides the tab bar because that
            // endpoint takes only userId, so the tab filters would have no effect. "pending" and
            // "other" change nothing here.
            if ("".equals(orderState)) {
                rightText.setVisibility(View.INVISIBLE);
            } else if ("pending".equals(orderState)) {
            } else if ("undo".equals(orderState)) {
            	layoutOrderState.setVisibility(View.GONE);
            }else if("other".equals(orderState)){

            }
            setInitHeadStatus(true, false, true, "我的ETC充值", R.color.my_color_16, 0, 0, 1);

            SimpleAdapter adapter = new SimpleAdapter(this, orderSelectDatalists, R.layout.garvimex_layout_order_spinner_item,
                    new String[]{"title"}, new int[]{R.id.title});
            orderSelectList.setAdapter(adapter);
            orderSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    rightText.setSelected(false);
                    rightText.setText(orderSelectDatalists.get(position).get("title"));
                    orderSelectList.setVisibility(View.GONE);
                    // Picking a type resets to page 1 and reloads. A "type" value that is not an
                    // int throws here.
                    orderSype = Integer.parseInt(orderSelectDatalists.get(position).get("type"));
                    page = 1;
                    dealWithData();
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // List positions are one ahead of dataList. For example, tapping position 1
                    // reads dataList entry 0.
                    final ObjOrder objOrder = (ObjOrder) dataList.get(i - 1);
                    int tp = Integer.valueOf(objOrder.getType());
                    // Only orders of type 10 open the detail screen. Other types ignore the tap.
                    if (tp == 10) {
                        Intent intent = new Intent(MyListView.this, EtcOrderDetailsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("seqNo", objOrder.getSeqNo());
                        startActivityForResult(intent, 10);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        dealWithData();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isFirstLoadding = false;
            }
        }, 500);
    }

    /**
     * State 0 highlights the all-bills button and its border, and state 1 highlights the type
     * button. Any other value changes nothing.
     */
    private void textStateChange(int state) {
        switch (state) {
            case 0:// 全部账单
                btnAll.setTextColor(Color.rgb(45, 184, 128));
                btnType.setTextColor(Color.rgb(0, 0, 0));
                layoutType.setBackgroundResource(R.drawable.garvimex_layout_border_bottom);
                layoutAll.setBackgroundResource(R.drawable.garvimex_layout_border_bottom_green);
                break;
            case 1:// 查看交易类型
                btnType.setTextColor(Color.rgb(45, 184, 128));
                btnAll.setTextColor(Color.rgb(0, 0, 0));
                layoutType.setBackgroundResource(R.drawable.garvimex_layout_border_bottom_green);
                layoutAll.setBackgroundResource(R.drawable.garvimex_layout_border_bottom);
                break;
        }
    }


    @Override
    public void dealWithData() {
        isTasking = true;
        if (TYPE == 16) {
            new GetDataOrderList().start();
        }
        if (isToTop || page == 1) {
            listGoTop();
        } else {
            isToTop = true;
        }
    }

    /**
     * The Handler uses the calling thread's looper, so this must run on the UI thread. The jump to
     * row 0 happens 200 ms later.
     */
    private void listGoTop() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.setSelection(0);
            }
        }, 200);

    }


    /**
     * Runs the request off the UI thread. The callbacks below receive the response and apply it to
     * dataList and the views.
     */
    private class GetDataOrderList extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                String url = "";
                String params = "";

                // "undo" queries unfinished orders with userId only, with no paging or filters.
                // Every other state uses the paged query endpoint.
                if ("undo".equals(orderState)) {
                    url = URLUtils.HOST + "/app/order/unfinished/query";

                    params = BusinessUtis.requestParams(new String[][]{{"userId", BaseApplication.userId}}).toString();
                } else {
                    url = URLUtils.HOST + "/app/order/query";
                    if ("".equals(orderState)) {
                        // Page size is fixed at 10. For example, page 2 with the all tab and type
                        // 0 sends userId, pageNum "2", pageSize "10" and type "0".
                        params = BusinessUtis.requestParams(new String[][]{{"userId", BaseApplication.userId},
                                {"pageNum", page + ""}, {"pageSize", "10"},{"type",orderSype + ""}}).toString();
                    } else {
                        // A non-empty state is added as a "state" pair. For example, the payed tab
                        // sends state "payed" along with the paging pairs.
                        params = BusinessUtis.requestParams(new String[][]{{"state", orderState}, {"userId", BaseApplication.userId},
                                {"pageNum", page + ""}, {"pageSize", "10"},{"type",orderSype + ""}}).toString();
                    }
                }
                // progress_layout is handed to the callback only during the first load and is null
                // afterwards.
                HttpsUtils.sendHttpData(MyListView.this_context, params, url, new CallBackParent(MyListView.this,
                        isFirstLoadding ? progress_layout : null) {
                    @Override
                    public void Get_Result(String body) {
                        // Each element of the "body" array becomes one ObjOrder. If a
                        // JSONException occurs, it is reported, and the rows parsed before the
                        // failure are still applied below.
                        final List<ObjOrder> data = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            JSONArray jsonBody = jsonObject.getJSONArray("body");
                            for (int i = 0; i < jsonBody.length(); i++) {
                                JSONObject obj = jsonBody.getJSONObject(i);
                                data.add(new ObjOrder(getJsonString(obj, "id"), getJsonString(obj, "seqNo"), getJsonString(obj, "state"),
                                        getJsonString(obj, "paidAmount"), getJsonString(obj, "payableAmount"), getJsonString(obj,
                                        "discountAmount"), getJsonString(obj, "type"), getJsonString(obj, "description"),
                                        getJsonString(obj, "userRedPacket"), getJsonString(obj, "createTime"), getJsonString(obj,
                                        "etcCode"), getJsonString(obj, "plateNum")));
                            }
                        } catch (JSONException e) {
                            MobclickAgent.reportError(this_context, e);
                        }

                        // dataList and the views are changed only on the UI thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // On page 1, an empty result shows the empty-message layout and
                                // hides the list, a non-empty result shows the list, and dataList
                                // is cleared either way.
                                if (page == 1) {
                                    if (data.size() == 0) {
                                        layout2.setVisibility(View.VISIBLE);
                                        layout1.setVisibility(View.GONE);
                                        txtShipTitle.setText("暂无订单信息");
                                        layout3.setVisibility(View.GONE);
                                    } else {
                                        layout1.setVisibility(View.VISIBLE);
                                        layout2.setVisibility(View.GONE);
                                    }
                                    dataList.clear();
                                }

                                isTasking = false;
                                lb_working = true;
                                // A page with rows appends them and leaves lb_working true. An
                                // empty page sets lb_working to false, for example page 3
                                // returning no orders.
                                if (data != null && data.isEmpty() == false) {
                                    dataList.addAll(data);
                                } else {
                                    lb_working = false;
                                }
                                // listSize mirrors the number of rows now held, and the adapter is
                                // refreshed after it is updated.
                                listSize = dataList.size();
                                listView.onRefreshComplete();
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void Get_Result_faile(JSONObject obj) {
                        Log.i("garvimex", obj.toString());
                        super.Get_Result_faile(obj);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                isTasking = false;
                                listView.onRefreshComplete();
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        layout2.setVisibility(View.VISIBLE);
                        layout1.setVisibility(View.GONE);
                        txtShipTitle.setText("暂无订单信息");
                        isTasking = false;
                        listView.onRefreshComplete();
                    }
                });

            } catch (ClientProtocolException e) {
                // Errors raised while sending are reported. No callback runs for them, so
                // isTasking is not cleared on this path.
                MobclickAgent.reportError(this_context, e);
            } catch (IOException e) {
                MobclickAgent.reportError(this_context, e);
            }

        }
    }

    ;

    /**
     * Opens the recharge screen for a card and plate, with an empty username and noCardCharge set
     * to 1.
     */
    private void gotoPreChangeETC(String etcCode, String vlpCode) {
        startActivity(new Intent(this_context, PreChangeEtc.class).putExtra("cardfullno", etcCode).putExtra("vlp", vlpCode)
                .putExtra("username", "").putExtra("noCardCharge", 1).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * getCount follows dataList. getItem and getItemId return null and 0, and getView reads
     * dataList directly by position.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return dataList.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            final ObjOrder objOrder = (ObjOrder) dataList.get(i);
            if (TYPE == 16) {
                MyHolder holder;

                if (convertView == null) {
                    holder = new MyHolder();
                    convertView = LayoutInflater.from(this_context).inflate(R.layout.garvimex_layout_quancun_order_query_item, null);
                    holder.status = (TextView) convertView.findViewById(R.id.status);
                    holder.orderTime = (TextView) convertView.findViewById(R.id.orderTime);
                    holder.etcNo = (TextView) convertView.findViewById(R.id.etcNo);
                    holder.plateNum = (TextView) convertView.findViewById(R.id.plateNum);
                    holder.orderAmount = (TextView) convertView.findViewById(R.id.orderAmount);
                    holder.orderNo = (TextView) convertView.findViewById(R.id.orderNo);
                    holder.paidAmount = (TextView) convertView.findViewById(R.id.paidAmount);
                    holder.cancel = (Button) convertView.findViewById(R.id.cancel);
                    holder.pay = (Button) convertView.findViewById(R.id.pay);
                    convertView.setTag(holder);
                } else {
                    holder = (MyHolder) convertView.getTag();
                }

                // The order type must parse as an int. Types 10 and 20 both set the status text
                // from the order state.
                int tp = Integer.valueOf(objOrder.getType());
                

                switch (tp) {
                    case 10:
                    	holder.status.setText(Common.orderState(objOrder.getState()));
                        break;
                    case 20:
                        holder.status.setText(Common.orderState(objOrder.getState()));
                        break;
                }
                holder.orderTime.setText(objOrder.getCreateTime());
                holder.etcNo.setText(ParentFunction.myfunction.formatStringAddSpace(objOrder.getETCCode()));
                holder.plateNum.setText(ParentFunction.myfunction.formatPlatNum(objOrder.getPlateNum()));
                holder.orderNo.setText(objOrder.getSeqNo());
                holder.orderAmount.setText("￥" + formatTwoAmount(objOrder.getPayableAmount()));
                holder.paidAmount.setText("￥" + formatTwoAmount(objOrder.getPaidAmount()));
                final String state = objOrder.getState();
                // "pending" shows a pay button and "success" shows a recharge-again button. The
                // listed closed or in-progress states hide the button with INVISIBLE, so the row
                // keeps its layout.
                if ("pending".equals(state)) {
                    holder.pay.setVisibility(View.VISIBLE);
                    holder.pay.setText("支付");
                } else if ("success".equals(state)) {
                    holder.pay.setVisibility(View.VISIBLE);
                    holder.pay.setText("再次充值");
                } else {
                    if ("payed".equals(state)) {
                        holder.pay.setVisibility(View.INVISIBLE);
                    } else if ("canceled".equals(state)) {
                        holder.pay.setVisibility(View.INVISIBLE);
                    } else if ("paying".equals(state)) {
                        holder.pay.setVisibility(View.INVISIBLE);
                    } else if ("drawback".equals(state)) {
                        holder.pay.setVisibility(View.INVISIBLE);
                    } else if ("failed".equals(state)) {
                        holder.pay.setVisibility(View.INVISIBLE);
                    } else if ("closed".equals(state)) {
                        holder.pay.setVisibility(View.INVISIBLE);
                    } else if ("payfail".equals(state)) {
                        holder.pay.setVisibility(View.INVISIBLE);
                    }
                }

                // The status text color comes from the same state value that chose the button.
                holder.status.setTextColor(getResources().getColor(Common.orderStateColor(state)));

                // 取消
                holder.cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel opens the order detail screen with request code 10, the same as
                        // tapping the row, so an OK return reloads the list.
                        Intent intent = new Intent(MyListView.this, EtcOrderDetailsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("seqNo", objOrder.getSeqNo());
                        startActivityForResult(intent, 10);
                    }
                });

                // 支付
                holder.pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The state captured at bind time picks the action. Pending goes to
                        // payment through getredPackageMessage, success reopens recharge, and any
                        // other state does nothing.
                        if ("pending".equals(state)) {
                            getredPackageMessage(objOrder.getSeqNo());
                        } else if ("success".equals(state)) {
                            gotoPreChangeETC(objOrder.getETCCode(), objOrder.getPlateNum());
                        }
                    }
                });

                return convertView;
            }
            return convertView;
        }

        /**
         * Caches the row's child views so getView finds them only once per inflated row.
         */
        class MyHolder {
            TextView  status;

            TextView  orderTime;

            TextView  etcNo;

            TextView  plateNum;

            TextView  orderNo;

            TextView  orderAmount;

            TextView  paidAmount;

            Button    cancel;

            Button    pay;
        }

    }

    /**
     * Loads the order details for seqNo. On success it collects the card, plate, amount and
     * optional red packet, opens WalletPaySelect and finishes this screen.
     */
    private void getredPackageMessage(final String seqNo) {
        GetData.getInstance().getRedPackageFromOrderDetails(this_context, progress_layout, seqNo, new HttpData() {
            @Override
            public void onSuccess(Object obj) {
                // The progress view is shown if it is still set. It is not hidden again here
                // because the screen finishes below.
                if (progress_layout != null) {
                    progress_layout.setVisibility(View.VISIBLE);
                }
                try {
                    JSONObject jsonObject = new JSONObject((String) obj);
                    JSONObject body = jsonObject.getJSONObject("body");
                    JSONArray itemList = body.getJSONArray("itemList");

                    String etc = "";
                    String vlp = "";
                    // Only items whose type is "etc" set etc and vlp. If there are several, the
                    // last one wins. If there are none, both stay empty.
                    for (int i = 0; i < itemList.length(); i++) {
                        JSONObject item = itemList.getJSONObject(i);
                        JSONObject specialDiscountDetial = new JSONObject();
                        if ("etc".equals(item.getString("type"))) {
                            etc = ParentFunction.myfunction.getString(item, "etccode");
                            vlp = ParentFunction.myfunction.getString(item, "plateNum");
                        }
                    }

                    // Any error while reading the red packet is swallowed, so payment goes ahead
                    // with redPackage as it was before this call.
                    try {
                        JSONObject userRedPacket = ParentFunction.myfunction.getJsonObject(body, "userRedPacket");
                        if (userRedPacket != null) {
                            int id = ParentFunction.myfunction.getInt(userRedPacket, "id");
                            String redPacketName = ParentFunction.myfunction.getString(userRedPacket, "redPacketName");
                            String recTypeMsg = ParentFunction.myfunction.getString(userRedPacket, "recTypeMsg");
                            String payConditionMsg = ParentFunction.myfunction.getString(userRedPacket, "payConditionMsg");
                            int payCondition = ParentFunction.myfunction.getInt(userRedPacket, "payCondition");
                            String validTime = ParentFunction.myfunction.getString(userRedPacket, "validTime");
                            String invalidTime = ParentFunction.myfunction.getString(userRedPacket, "invalidTime");
                            String redPacketAmount = ParentFunction.myfunction.getString(userRedPacket, "redPacketAmount");
                            int state = ParentFunction.myfunction.getInt(userRedPacket, "state");
                            redPackage = new RedPackage(id, redPacketName, recTypeMsg, payConditionMsg, payCondition, validTime, invalidTime, redPacketAmount, state);
                        }
                    } catch (Exception ex) {

                    }
                    // The static GSETC.orderNo is set to seqNo before the payment screen starts.
                    GSETC.orderNo = seqNo;
                    String payableAmount = ParentFunction.myfunction.getString(body, "payableAmount");
                    // The payment screen gets seqNo, the payable amount, the red packet, card and
                    // plate, plus fixed whichFunction 1, type 10 and style 2.
                    Intent intent = new Intent(this_context, WalletPaySelect.class);
                    intent.putExtra("whichFunction", 1);
                    intent.putExtra("type", 10);
                    intent.putExtra("seqNo", seqNo);
                    intent.putExtra("redPackage", redPackage);
                    intent.putExtra("amount", payableAmount);
                    intent.putExtra("etcNo", etc);
                    intent.putExtra("style", 2);
                    intent.putExtra("plateNum", vlp);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // This list closes once payment starts, so it is not left under the payment
                    // screen.
                    finish();
                } catch (JSONException e) {
                    // A malformed detail response is only reported, and the user stays on the
                    // list.
                    MobclickAgent.reportError(this_context, e);
                }
            }

            @Override
            public void onFailed(String entity) {

            }
        });
    }

}
