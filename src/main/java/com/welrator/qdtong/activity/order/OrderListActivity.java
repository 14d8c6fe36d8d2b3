/*
 * Lists the current user's recharge orders page by page and opens OrderDetailActivity for a tapped
 * row. onResume resets to page 1 and fetches, and the footer's load-more raises pageIndex and
 * fetches the next page. Both go through getOrderList, whose callback passes the page to
 * initAdapter. orderInfoList is shared by the adapter and the click handler and is changed only
 * inside initAdapter, just before the adapter is notified. Because onResume reloads from page 1,
 * coming back from the detail screen shows the server's current statuses.
 */
package com.welrator.qdtong.activity.order;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrator.qdtong.R;
import com.welrator.qdtong.adatper.OrderAdapter;
import com.welrator.qdtong.base.BaseQdtongActivity;
import com.welrator.qdtong.base.ViewHolder;
import com.welrator.qdtong.model.ListOrderRespond;
import com.welrator.qdtong.model.OrderInfo;
import com.welrator.qdtong.model.ResultBean;
import com.welrator.qdtong.net.NetCallBack;
import com.welrator.qdtong.net.OkHttpHelper;
import com.welrator.qdtong.utils.SdkManage;
import com.welrator.qdtong.utils.ToastUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends BaseQdtongActivity {

    ImageView imgBack;
    TextView tvTitle, tvEmpty;
    RecyclerView rvOrder;
    SmartRefreshLayout smartRefreshLayout;
    /**
     * One-based number of the page most recently requested. It is rolled back when a later page
     * comes back empty.
     */
    private int pageIndex = 1;
    private List<OrderInfo> orderInfoList = new ArrayList<>();
    private OrderAdapter orderAdapter;

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_order_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so initData never has to fetch. Page 1
        // replaces the existing rows.
        pageIndex = 1;
        showDialog();
        getOrderList();
    }

    @Override
    protected void initView() {
        super.initView();
        imgBack = findViewById(R.id.img_toolbar_left);
        tvTitle = findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("充值记录");
        rvOrder = findViewById(R.id.recycler_order);

        rvOrder.setLayoutManager(new LinearLayoutManager(this));
        rvOrder.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        smartRefreshLayout = findViewById(R.id.refresh_order);
        tvEmpty = findViewById(R.id.tv_empty);

        smartRefreshLayout.setEnableLoadMore(true);//启用或禁用加载更多,全局默认为true
        // Pull-to-refresh is off, so only onResume reloads from the top.
        smartRefreshLayout.setEnableRefresh(false);//启用或禁用下拉刷新，全局默认为true
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        smartRefreshLayout.setFooterTriggerRate(0.1f);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request. initAdapter rolls it back if the page is empty, so
                // the next pull asks for the same page again.
                pageIndex++;
                getOrderList();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        orderAdapter = new OrderAdapter(this, R.layout.adapter_order_item, orderInfoList);
        orderAdapter.setOnClickListen(new ViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                // The "orderInfo" key must match what OrderDetailActivity reads.
                intent.putExtra("orderInfo", (Serializable) orderInfoList.get(position));
                startActivity(intent);
            }
        });
        rvOrder.setAdapter(orderAdapter);
    }


    private void getOrderList() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", SdkManage.getInstance().getUserID());
        params.put("orderType", "0");
        // Page index and page size 10 are path segments, so page 3 requests ".../3/10".
        OkHttpHelper.getinstance().post(this, "http://203.0.113.10/bs_pay/api/orderInfo/listOrderInfo/" + pageIndex + "/10", params, new NetCallBack() {
            @Override
            public void successCallBack(String response) {
                hideDialog();
                // The footer must be released on both success and failure, or it stays in its
                // loading state.
                smartRefreshLayout.finishLoadMore();
                Gson gson = new Gson();
                ListOrderRespond listOrderRespond = gson.fromJson(response, ListOrderRespond.class);
                if (listOrderRespond != null) {
                    ResultBean resultBean = listOrderRespond.getOrderInfoResult();
                    if (resultBean != null) {
                        hideDialog();
                        initAdapter(resultBean.getOrderInfoVo());
                    }
                }
            }

            @Override
            public void failedCallBack(String errorMsg, int errorCode) {
                hideDialog();
                smartRefreshLayout.finishLoadMore();
                ToastUtils.showToast(OrderListActivity.this, errorMsg + errorCode);
            }
        });
    }

    private void initAdapter(List<OrderInfo> list) {
        // An empty first page shows the empty view. An empty later page keeps the existing rows
        // and undoes the increment from onLoadMore.
        if (list == null || list.isEmpty()) {
            if (pageIndex == 1) {
                tvEmpty.setVisibility(View.VISIBLE);
            }else{
                pageIndex--;
            }
            return;
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
        // Page 1 replaces the list so repeated onResume calls don't duplicate rows; later pages
        // are appended.
        if(pageIndex == 1){
            orderInfoList.clear();
        }
        orderInfoList.addAll(list);
        orderAdapter.notifyDataSetChanged();
    }
}
