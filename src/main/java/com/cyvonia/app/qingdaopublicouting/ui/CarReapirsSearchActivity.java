/*
 * Lets the user pick or type a car-repair search term and opens the repair list for it, while also
 * showing a notice banner fetched from the server. The mode comes from the FLAG intent extra and
 * is kept in the static flag. The mode sets the title, the input hint, the preloaded list
 * (districts in area mode, star levels in level mode) and the row icons. setIntentTitleName has to
 * run before initView because both read flag. Notice data arrives through onHandleResponsePost,
 * and a click on the banner sends a read-back request through getTask and opens the notice detail
 * page.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntity;
import com.cyvonia.app.qingdaopublicouting.domain.GonggaoEntityData;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.cyvonia.app.qingdaopublicouting.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the input-tips listener so that, in area mode, suggestion names can replace the rows
 * of the list.
 */
public class CarReapirsSearchActivity extends BaseActivity implements
        Inputtips.InputtipsListener {
    private EditText et_car_repairs;
    private ListView lv_car_repairs;
    private TextView tv_car_repairs_search;
    /**
     * Backing list shared with the adapter. The adapter keeps the reference it was given, so once
     * the adapter exists the rows are changed in place, as onGetInputtips and onNetRequest do, and
     * a list assigned afterwards would not reach the adapter.
     */
    private List<String> list = new ArrayList<String>();
    private String cityName = "青岛";

    private SearchLineAdapter adapter;
    private static String title_name;
    private Button btnBack;
    private String et_str;
    /**
     * Intent key for the mode. ADDRESS, AREA_WHERE and LEVEL serve both as mode values and as
     * extra keys sent to CarRepairsListActivity.
     */
    public static final String FLAG = "flag";
    /**
     * Static, so it is shared by every instance of this activity and holds the mode of the most
     * recently created one.
     */
    private static String flag;
    public static final String STR_NULL = "";
    public static final String ADDRESS = "address";
    public static final String AREA_WHERE = "area";
    public static final String LEVEL = "level";
    public static final String TYPE = "type";

    private AlwaysMarqueeTextView repaircompany_gonggao_text;

    /**
     * Notice list from the last PUBMSG_QUERY reply whose CODE was "1"; the banner click reads only
     * its first entry.
     */
    private ArrayList<GonggaoEntityData> Gonggaolist;
    private LinearLayout repaircompany_gonggao_linear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_repairs_search);
        setIntentTitleName();
        setCustomTitle(title_name);
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setCustomButtonText(getResources().getString(R.string.main_page), "");
        initView();
    }

    /**
     * Area mode leaves the hint unchanged. A flag outside the three values also sets no hint.
     */
    private void setEditTextHint() {
        if (flag.equals(ADDRESS)) {
            et_car_repairs.setHint("请输入地址");
        } else if (flag.equals(AREA_WHERE)) {

        } else if (flag.equals(LEVEL)) {
            et_car_repairs.setHint("请选择星级");
        }
    }

    /**
     * Reads the mode and picks the title. A flag outside the three values leaves title_name at
     * whatever an earlier instance set, because the field is static.
     */
    private void setIntentTitleName() {
        Intent intent = getIntent();
        if (intent != null) {
            flag = intent.getStringExtra(FLAG);
        }
        if (flag.equals(ADDRESS)) {
            title_name = "地址";
        } else if (flag.equals(AREA_WHERE)) {

            title_name = "汽修站";
        } else if (flag.equals(LEVEL)) {
            title_name = "星级";
        }
    }

    @Override
    protected void initView() {

        repaircompany_gonggao_linear = (LinearLayout) getView(R.id.repaircompany_gonggao_linear);
        repaircompany_gonggao_linear.setOnClickListener(this);
        repaircompany_gonggao_text = (AlwaysMarqueeTextView) getView(R.id.repaircompany_gonggao_text);

        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        tv_car_repairs_search = (TextView) getView(R.id.tv_car_repairs_search);
        tv_car_repairs_search.setOnClickListener(this);
        lv_car_repairs = (ListView) getView(R.id.lv_car_repairs);
        // The tapped row's text is passed under the area key in every mode, so in level mode the
        // star label also travels under that key.
        lv_car_repairs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(getApplicationContext(),
                        CarRepairsListActivity.class);
                intent.putExtra(AREA_WHERE, list.get(position).toString());
                startActivity(intent);
                openOrCloseActivity();
            }
        });

        et_car_repairs = (EditText) getView(R.id.et_car_repairs);
        // All three callbacks are empty, so typing does not refresh the list by itself.
        et_car_repairs.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setEditTextHint();
        // Area and level modes preload their rows; only area mode makes the field focusable.
        // Address mode builds no adapter here, so its list stays empty until onNetRequest adds the
        // typed text.
        if (flag.equals(AREA_WHERE)) {
            list = getUrbanDistrict2();
            setEditTexFocusable(et_car_repairs, true);
            refreshAdapter();
        } else if (flag.equals(LEVEL)) {
            list = getLevel();
            setEditTexFocusable(et_car_repairs, false);
            refreshAdapter();
        }
        // The notice query is sent in every mode, once for each initView call.
        onNetRequestRepaircompany();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                // The keyboard is closed only in area mode before the screen finishes.
                if (flag.equals(AREA_WHERE)) {
                    closeInput();
                }
                finish();
                openOrCloseActivity();
                break;
            case R.id.tv_car_repairs_search:
                // Empty text only shows a toast. Otherwise the typed text goes under the address
                // key, with empty agent_point and area extras.
                if (etString(et_car_repairs).equals("")) {
                    T.showShort(getApplicationContext(), "不能为空");
                } else {
                    closeInput();
                    Intent intent = new Intent(getApplicationContext(),
                            CarRepairsListActivity.class);
                    intent.putExtra("agent_point", STR_NULL);
                    intent.putExtra(ADDRESS, etString(et_car_repairs));
                    intent.putExtra(AREA_WHERE, STR_NULL);
                    startActivity(intent);
                    openOrCloseActivity();
                }
                break;
            case R.id.repaircompany_gonggao_linear:
                // Acts on the first notice: getTask sends its read-back and the detail page opens
                // with its DETAILURL as the info extra.
                getTask task3 = new getTask(CarReapirsSearchActivity.this,
                        Gonggaolist.get(0).RECID);
                task3.execute();
                Intent intent = new Intent(CarReapirsSearchActivity.this,
                        GonggaoInfoActivity.class);
                intent.putExtra("info", Gonggaolist.get(0).DETAILURL);
                startActivity(intent);
                openOrCloseActivity();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openOrCloseActivity();
    }

    @Override
    protected void onNetRequest() {

        et_str = etString(et_car_repairs);
        if (et_str.equals("")) {
            lv_car_repairs.setVisibility(View.GONE);
        } else {
            list.add(et_str);
            lv_car_repairs.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new SearchLineAdapter(list,
                        getApplicationContext());
                lv_car_repairs.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Shows the list and builds the adapter on first use; on later calls it only notifies the
     * adapter that the shared list changed.
     */
    private void refreshAdapter() {
        lv_car_repairs.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new SearchLineAdapter(list,
                    getApplicationContext());
            lv_car_repairs.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the list and adapter before the base class tears the activity down.
        clearListAndAdapter(adapter, list);
        super.onDestroy();
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        if (flag.equals(AREA_WHERE)) {
            if (rCode == 1000) {// 正确返回
                clearListAndAdapter(adapter, list);
                for (int i = 0; i < tipList.size(); i++) {
                    list.add(tipList.get(i).getName());
                }
                lv_car_repairs.setVisibility(View.VISIBLE);
                if (adapter == null) {
                    adapter = new SearchLineAdapter(list,
                            getApplicationContext());
                    lv_car_repairs.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                T.showShort(getApplicationContext(), rCode);
            }
        }
    }

    /**
     * Row adapter over a list of strings. Its icon depends on the activity's current mode, not on
     * the row.
     */
    class SearchLineAdapter extends BaseAdapter {

        LayoutInflater inflater;
        private Context context;
        private List<String> list;

        public SearchLineAdapter(List<String> list, Context context) {
            super();
            this.list = list;
            this.context = context;
            inflater = LayoutInflater.from(context);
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and caches its two views in a tag holder; recycled rows reuse the
            // holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.adapter_car_repairs_search, null);
                holder.tv_car_repairs_search = (TextView) convertView
                        .findViewById(R.id.tv_car_repairs_search);
                holder.car_repairs_search_icon = (ImageView) convertView
                        .findViewById(R.id.car_repairs_search_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Binding errors are logged, and the row is returned as it stands.
            try {
                holder.tv_car_repairs_search.setText(list.get(position));
                // The icon follows the static flag, so all rows in one mode share a single icon.
                if (flag.equals(LEVEL)) {
                    holder.car_repairs_search_icon
                            .setImageResource(R.drawable.icon_collection_success);
                } else if (flag.equals(AREA_WHERE)) {
                    holder.car_repairs_search_icon
                            .setImageResource(R.drawable.icon_area);
                } else if (flag.equals(ADDRESS)) {
                    holder.car_repairs_search_icon
                            .setImageResource(R.drawable.icon_address);
                }
            } catch (Exception e) {
                L.i("BaseActivity", "错误信息 :" + e);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView tv_car_repairs_search;
            private ImageView car_repairs_search_icon;
        }
    }

    /**
     * Builds the notice-query JSON with the device ID and posts it under the request type
     * PUBMSG_QUERY, which onHandleResponsePost matches to handle the reply. Any exception,
     * including one from reading the device ID, is caught and the request is not sent.
     */
    protected void onNetRequestRepaircompany() {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            jsonObject = new JSONObject();
            jsonObject.put("TYPE", "PUBMSG_QUERY");
            jsonObject.put("UNITCODE", "001");
            jsonObject.put("FILTERCONDI", "");
            jsonObject.put("DEVREGID", deviceId);
            jsonObject.put("DATATYPE", "PUBMSG_NOTICE_REPAIRCOMPANY");
            String json = jsonObject.toJSONString();
            executeRequestPost("PUBMSG_QUERY", false, false,
                    "http://app-server.example:9800/AppServlet", this, json);
            L.i("BaseActivity", "Repaircompany公告列表请求数据：" + json);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Uses the same envelope as the query but with PUBMSG_READBACK, the device type and the notice
     * RECID. Its reply gets only the base class handling, since onHandleResponsePost here parses
     * only PUBMSG_QUERY.
     */
    protected void onNetRequestIsRead(String recid) {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            jsonObject = new JSONObject();
            jsonObject.put("TYPE", "PUBMSG_READBACK");
            jsonObject.put("UNITCODE", "001");
            jsonObject.put("FILTERCONDI", "");
            jsonObject.put("DEVREGID", deviceId);
            jsonObject.put("DEVTYPE", "ANDROID");
            jsonObject.put("RECID", recid);
            String json = jsonObject.toJSONString();
            executeRequestPost("PUBMSG_READBACK", false, false,
                    "http://app-server.example:9800/AppServlet", this, json);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    protected void onHandleResponsePost(String requestType, String result) {
        // The base class handles every reply first; only the PUBMSG_QUERY reply is parsed here,
        // and parse errors are caught.
        super.onHandleResponsePost(requestType, result);
        try {
            if (requestType.equals("PUBMSG_QUERY")) {
                L.i("BaseActivity", "repaircompany公告：" + result);
                GonggaoEntity gonggaolist = JSON.parseObject(result,
                        GonggaoEntity.class);
                // The banner is shown only when CODE is "1", the list is non-empty, and the first
                // notice has ISOVERDUE and ISREAD both "FALSE"; every other path hides it. For
                // TITLE t, SOURCE s and BILLTIME b the banner reads "t  s  b".
                if (gonggaolist.CODE.equals("1")) {
                    // Stored even when the banner ends up hidden.
                    Gonggaolist = gonggaolist.data;

                    if (Gonggaolist.size() > 0) {
                        GonggaoEntityData gonggao = Gonggaolist.get(0);
                        if (gonggao.ISOVERDUE.equals("FALSE")) {
                            if (gonggao.ISREAD.equals("FALSE")) {
                                repaircompany_gonggao_text.setText(gonggao.TITLE
                                        + "  " + gonggao.SOURCE + "  "
                                        + gonggao.BILLTIME);
                                repaircompany_gonggao_linear
                                        .setVisibility(View.VISIBLE);
                            } else {
                                repaircompany_gonggao_linear
                                        .setVisibility(View.GONE);
                            }
                        } else {
                            repaircompany_gonggao_linear
                                    .setVisibility(View.GONE);
                        }

                    } else {
                        repaircompany_gonggao_linear.setVisibility(View.GONE);
                    }
                } else {
                    repaircompany_gonggao_linear.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * The background step does nothing. onPostExecute then runs on the main thread and sends the
     * read-back request for recid.
     */
    class getTask extends AsyncTask<Void, Void, String> {
        public Context mContext;
        private String recid;

        public getTask(Context context, String recid) {
            mContext = context;
            this.recid = recid;
        }

        @Override
        protected String doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onNetRequestIsRead(recid);
        }
    }

}
