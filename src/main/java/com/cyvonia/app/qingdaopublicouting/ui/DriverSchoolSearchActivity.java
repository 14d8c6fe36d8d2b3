/*
 * Search screen whose mode comes from the "flag" extra: "area" or "address". In area mode,
 * initView fills `list` from getUrbanDistrict1 and shows it, and tapping a row opens
 * DriverSchoolListActivity with that name as "area". The search button sends the typed text as
 * "agent_point", with empty address and area. The input-tips callback replaces the rows with tip
 * names in area mode only. SearchLineAdapter keeps the same list object the activity mutates, so
 * changing `list` and calling notifyDataSetChanged updates the rows.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * @name: 跳转到搜索页
 */
public class DriverSchoolSearchActivity extends BaseActivity implements Inputtips.InputtipsListener {

    private Button btnBack;
    private EditText et_driving_school;
    private ListView lv_driving_school;
    private TextView tv_driving_school_search;

    /**
     * Static, so they are shared by every instance. They are set from the intent in
     * setIntentTitleName and read by onCreate, initView, onClick, the tips callback and the
     * adapter's getView.
     */
    private static String flag;
    private static String title_name;

    private SearchLineAdapter adapter;
    /**
     * The adapter holds this same object, so in-place changes followed by notifyDataSetChanged are
     * what refresh the rows.
     */
    private List<String> list = new ArrayList<String>();
    private String et_str;
    private static String cityName = "青岛";
    /**
     * Values compared against the "flag" extra; STR_NULL is sent as both address and area by the
     * search button.
     */
    public static final String AREA_WHERE = "area";
    public static final String ADDRESS = "address";
    public static final String TYPE = "type";
    public static final String FLAG = "flag";
    public static final String STR_NULL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_school_search);
        // Must run before setCustomTitle because it sets title_name; when flag matches neither
        // mode, title_name keeps whatever an earlier instance stored.
        setIntentTitleName();
        setCustomTitle(title_name);
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setCustomButtonText(getResources().getString(R.string.main_page), "");
        initView();
    }

    private void setEditTextHint() {
        // Area mode leaves the layout's hint unchanged.
        if (flag.equals(ADDRESS)) {
            et_driving_school.setHint("请输入地址");
        } else if (flag.equals(AREA_WHERE)) {
        }
    }

    @Override
    protected void initView() {
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);

        tv_driving_school_search = (TextView) getView(R.id.tv_driving_school_search);
        tv_driving_school_search.setOnClickListener(this);

        /** 实例化 ListView */
        lv_driving_school = (ListView) getView(R.id.lv_driving_school);
        /** ListView Item */
        lv_driving_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), DriverSchoolListActivity.class);
                // Indexing `list` by position matches the rows because the adapter reads that same
                // list; only "area" is sent, so the other two extras arrive as null.
                intent.putExtra("area", list.get(position).toString());
                startActivity(intent);
                openOrCloseActivity();
            }
        });

        et_driving_school = (EditText) getView(R.id.et_driving_school);
        et_driving_school.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Called only after et_driving_school is assigned, because it sets the hint on that field.
        setEditTextHint();
        /** 区域 列表 */
        if (flag.equals(AREA_WHERE)) {
            // The list is replaced before refreshAdapter creates the adapter, so the adapter holds
            // this new list and not the initial empty one.
            list = getUrbanDistrict1();
            setEditTexFocusable(et_driving_school, true);
            refreshAdapter();
        }
    }

    private void refreshAdapter() {
        lv_driving_school.setVisibility(View.VISIBLE);
        /** 为ListView 设置适配器 */
        if (adapter == null) {
            adapter = new SearchLineAdapter(list, getApplicationContext());
            lv_driving_school.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void setIntentTitleName() {
        Intent intent = getIntent();
        if (intent != null) {
            flag = intent.getStringExtra(FLAG);
        }
        if (flag.equals(ADDRESS)) {
            title_name = "地址";
        } else if (flag.equals(AREA_WHERE)) {
            title_name = "驾校";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                // The input is closed only in area mode, where the text field was made focusable.
                if (flag.equals(AREA_WHERE)) {
                    closeInput();
                }
                finish();
                openOrCloseActivity();
                break;
            case R.id.tv_driving_school_search:
                // A non-empty query becomes the name filter for the list screen, with address and
                // area sent as empty strings.
                if (etString(et_driving_school).equals("")) {
                    T.showShort(getApplicationContext(), "不能为空");
                } else {
                    closeInput();
                    Intent intent = new Intent(getApplicationContext(), DriverSchoolListActivity.class);
                    intent.putExtra("agent_point", etString(et_driving_school));
                    intent.putExtra("address", STR_NULL);
                    intent.putExtra("area", STR_NULL);
                    startActivity(intent);
                    openOrCloseActivity();
                }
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
        // Each non-empty call appends the text as a new row, so calling it twice with the same
        // text gives two rows; empty text hides the list instead.
        et_str = etString(et_driving_school);

        if (et_str.equals("")) {
            lv_driving_school.setVisibility(View.GONE);
            return;
        }

        list.add(et_str);
        lv_driving_school.setVisibility(View.VISIBLE);

        /** 为ListView 设置适配器 */
        if (adapter == null) {
            adapter = new SearchLineAdapter(list, getApplicationContext());
            lv_driving_school.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        clearListAndAdapter(adapter, list);
        super.onDestroy();
    }

    /** 监听返回提示 */
    @Override
    public void onGetInputtips(List<Tip> list0, int rCode) {
        // Tips are ignored outside area mode.
        if (flag.equals(AREA_WHERE)) {
            if (rCode == 1000) {
                // The helper is handed the current adapter and list before the tip names are
                // appended to that same list.
                clearListAndAdapter(adapter, list);
                // Tip names are appended in the order the callback supplies them.
                for (int i = 0; i < list0.size(); i++) {
                    list.add(list0.get(i).getName());
                }
                lv_driving_school.setVisibility(View.VISIBLE);
                /** 为ListView 设置适配器 */
                if (adapter == null) {
                    adapter = new SearchLineAdapter(list, getApplicationContext());
                    lv_driving_school.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                T.showShort(getApplicationContext(), rCode);
            }
        }
    }

    /**
     * @name: 搜索页 ListView Adapter
     */
    class SearchLineAdapter extends BaseAdapter {
        private Context context;
        private List<String> list;
        LayoutInflater inflater;

        public SearchLineAdapter(List<String> list,
                                 Context context) {
            this.list = list;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the shared list's current size, so appends show up after a notify.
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

            // Inflates a row only when no recycled view is offered, and caches its two child views
            // in the tag so later binds skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.adapter_driver_school_search, null);

                holder.tv_driving_school = (TextView) convertView
                        .findViewById(R.id.tv_driving_school);
                holder.driving_school_icon = (ImageView) convertView
                        .findViewById(R.id.driving_school_icon);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Any exception while binding is logged, and the row is still returned with whatever
            // was set before it.
            try {
                holder.tv_driving_school.setText(list.get(position));
                // The icon follows the static flag; when flag matches neither mode, a recycled row
                // keeps its previous icon.
                if (flag.equals(AREA_WHERE)) {
                    holder.driving_school_icon.setImageResource(R.drawable.icon_area);
                } else if (flag.equals(ADDRESS)) {
                    holder.driving_school_icon.setImageResource(R.drawable.icon_address);
                }
            } catch (Exception e) {
                L.i("BaseActivity", "异常信息 :" + e);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView tv_driving_school;
            private ImageView driving_school_icon;
        }
    }
}
