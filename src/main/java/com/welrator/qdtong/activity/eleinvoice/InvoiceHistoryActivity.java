/*
 * Lists issued invoices for one card or account over a date range that defaults to the last 90
 * days up to today. initData reads the query key and value from the intent, fills in the range and
 * posts it; the response replaces the shared itemInfos list that the adapter renders. The
 * toolbar's right-hand text opens a start/end date picker. Its wheel listener checks each roll
 * against the other bound and writes startDate or endDate, and submitting refetches with those
 * fields. Tapping a row opens ServiceActivity with that record.
 */
package com.welrator.qdtong.activity.eleinvoice;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrator.qdtong.R;
import com.welrator.qdtong.adatper.TicketHistoryAdapter;
import com.welrator.qdtong.base.BaseQdtongActivity;
import com.welrator.qdtong.base.ViewHolder;
import com.welrator.qdtong.dialog.BasePopupWindow;
import com.welrator.qdtong.dialog.DatePickerView;
import com.welrator.qdtong.model.TicketHistoryInfo;
import com.welrator.qdtong.model.TicketHistoryItemInfo;
import com.welrator.qdtong.net.NetCallBack;
import com.welrator.qdtong.net.OkHttpHelper;
import com.welrator.qdtong.utils.ToastUtils;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceHistoryActivity extends BaseQdtongActivity implements ViewHolder.OnItemClickListener, View.OnClickListener {

    ImageView imgBack;
    TextView tvTitle;
    TextView tvRight;
    RecyclerView rvInvoiceHistory;

    private List<TicketHistoryItemInfo> itemInfos;
    private TicketHistoryAdapter adapter;
    /**
     * Used as the request parameter name in getTickerHistory, with id as its value; both come from
     * the launching intent.
     */
    private String tag;
    private String id;
    protected DatePickerView datePV;
    /**
     * Shared by the default range and getBeforeNinth; startDate and endDate are held in this
     * dashed form and lose the dashes only when sent.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
    private String startDate;
    private String endDate;

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_invoice_history);
    }

    @Override
    protected void initView() {
        super.initView();
        imgBack = findViewById(R.id.img_toolbar_left);
        tvTitle = findViewById(R.id.tv_toolbar_title);
        tvRight = findViewById(R.id.tv_toolbar_right);
        tvTitle.setText("历史开票记录");
        tvRight.setText("选择时间");
        rvInvoiceHistory = findViewById(R.id.rv_invoice_history);
        rvInvoiceHistory.setLayoutManager(new LinearLayoutManager(this));
        rvInvoiceHistory.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        tvRight.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        itemInfos = new ArrayList<>();
        adapter = new TicketHistoryAdapter(this, R.layout.item_ticket_history, itemInfos);
        adapter.setOnItemClickListen(this);
        rvInvoiceHistory.setAdapter(adapter);
        tag = getIntent().getStringExtra("tag");
        id = getIntent().getStringExtra("id");
        // Default range runs from 90 days ago to today; replace strips the dashes, so a yyyy-MM-dd
        // value is sent as yyyyMMdd.
        endDate = df.format(new Date());
        startDate = getBeforeNinth();
        showDialog();
        getTickerHistory(tag, id, startDate.replace("-", ""), endDate.replace("-", ""));
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, ServiceActivity.class);
        // The record goes as a serializable extra under "info", the key ServiceActivity reads
        // back.
        intent.putExtra("info", itemInfos.get(position));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_toolbar_right) {
            showTime();
        } else if (view.getId() == R.id.img_toolbar_left) {
            finish();
        }
    }

    private void showTime() {
        datePV = new DatePickerView(this, new BasePopupWindow.onSubmitListener() {
            @Override
            public void onSubmit(String str) {
                showDialog();
                getTickerHistory(tag, id, startDate.replace("-", ""), endDate.replace("-", ""));
            }
        }, startDate, new DatePickerView.onStartEndListener() {
            @Override
            public void onStartEnd(int i) {
                if (i == 1) {
                    datePV.setDate(startDate, 0);
                } else if (i == 2) {
                    datePV.setDate(endDate, 0);
                }
            }
        }, new DatePickerView.onWheelRollListener() {
            @Override
            public void onWheelRoll(String str, int i, int index) {
                if (i == 1) {
                    // Start must be no earlier than 90 days ago and no later than the current end;
                    // for example, with end at today, rolling start to 91 days ago is rejected.
                    if (compareDate(str, getBeforeNinth()) == 1 || compareDate(str, getBeforeNinth()) == 0) {
                        if (compareDate(endDate, str) == 1 || compareDate(endDate, str) == 0) {
                            startDate = str;
                        } else if (!datePV.getDate().equals(startDate)) {
                            datePV.setDate(startDate, index);
                        }
                    } else if (!datePV.getDate().equals(startDate)) {
                        datePV.setDate(startDate, index);
                    }
                } else if (i == 2) {
                    // End must be no earlier than the accepted start and no later than today.
                    if (compareDate(str, startDate) == 1 || compareDate(str, startDate) == 0) {

                        if (compareDate(df.format(new Date()), str) == 1 || compareDate(df.format(new Date()), str) == 0) {
                            endDate = str;
                        } else if (!datePV.getDate().equals(endDate)) {
                            datePV.setDate(endDate, index);
                        }
                    } else if (!datePV.getDate().equals(endDate)) {
                        datePV.setDate(endDate, index);
                    }
                }
            }
        });
        datePV.showStartEnd();
        datePV.showAtLocation((View) findViewById(R.id.rv_invoice_history), Gravity.CENTER, 0, 0);
    }

    /**
     * Returns 1, -1 or 0 as s1 is after, before or equal to s2 at day precision. A string that
     * fails to parse prints the stack trace and yields 0, which the wheel checks above treat as an
     * accepted boundary.
     */
    public int compareDate(String s1, String s2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(s1);
            Date dt2 = df.parse(s2);
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * Formats the date 90 calendar days before now in the dashed form; Calendar.add carries across
     * month and year boundaries.
     */
    public String getBeforeNinth() {
        Date myDate = new Date();
        Calendar calendarLast = new GregorianCalendar();
        calendarLast.setTime(myDate);
        calendarLast.add(Calendar.DATE, -90);
        Date th = calendarLast.getTime();
        return df.format(th);
    }


    /**
     * 历史开票
     */
    private void getTickerHistory(String tag, String id, String startDate, String endDate) {
        Map<String, String> map = new HashMap<>();
        // The key is the intent's tag, so the caller decides which field the id is sent as.
        map.put(tag, id);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        OkHttpHelper.getinstance().post(this, "http://bskj.example:8088/pos/invoice/getTicketInfo",
                map, new NetCallBack() {
                    @Override
                    public void successCallBack(String json) {
                        hideDialog();
                        TicketHistoryInfo info = new Gson().fromJson(json, TicketHistoryInfo.class);
                        // A null parse leaves the list untouched; the dialog has already been
                        // hidden above.
                        if (info != null) {
                            // Status 0 replaces the list with the returned records; any other
                            // status empties it and shows the server message, so rows from an
                            // earlier range do not linger.
                            if (info.getStatus() == 0) {
                                itemInfos.clear();
                                itemInfos.addAll(info.getTicketInfo());
                                adapter.notifyDataSetChanged();
                            } else {
                                itemInfos.clear();
                                adapter.notifyDataSetChanged();
                                ToastUtils.showToast(InvoiceHistoryActivity.this, info.getMessage());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(String error, int eCode) {
                        hideDialog();
                        // The error text and code are joined directly into one toast.
                        ToastUtils.showToast(InvoiceHistoryActivity.this, error + eCode);
                    }
                });
    }
}
