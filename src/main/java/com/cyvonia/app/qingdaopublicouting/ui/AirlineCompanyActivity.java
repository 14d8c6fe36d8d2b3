/*
 * Lets the user pick an airline from a list loaded from the server and returns the chosen name to
 * the caller. initView wires up the list and the search box, then calls onNetRequest; its
 * AIRLINECOMPANY_QUERY reply fills entityData and shows it through AirSearchAdapter. Typing in the
 * box filters entityData by substring into the shared list field and rebuilds the adapter. Tapping
 * a row sets result code 3 with the name in the extra "company" and closes the screen.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.AirlineCompanyEntity;
import com.cyvonia.app.qingdaopublicouting.domain.AirlineCompanyEntityData;
import com.cyvonia.app.qingdaopublicouting.utils.L;

import java.util.ArrayList;
import java.util.List;

/***
 * 选择航空公司
 */
public class AirlineCompanyActivity extends BaseActivity {

    private Button btnBack;
    private EditText et_air_search;
    private ListView lv_air_search;
    private String et_str;
    /**
     * Static, so the "flag" extra from the latest launch is shared by every instance of this
     * class.
     */
    private static String flag;
    /**
     * Full airline list from the server; it is null until the first successful reply, and the
     * search filter does nothing while it is null.
     */
    private ArrayList<AirlineCompanyEntityData> entityData;
    private AirSearchAdapter adapter;
    /**
     * Reused buffer for filter results. Each non-empty search clears and refills it, and the
     * adapter built on it reads it directly.
     */
    private ArrayList<AirlineCompanyEntityData> list = new ArrayList<AirlineCompanyEntityData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_select);
        setIntentTitleName();
        setCustomTitle("航空公司");
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setBtnLeftImage(btn_actionbar_back , R.drawable.icon_close_activity);
        setCustomButtonText(getResources().getString(R.string.main_page), "");
        initView();
    }

    /***
     * 读取启动方传递过来的flag
     */
    private void setIntentTitleName() {
        Intent intent = getIntent();
        if (intent != null) {
            flag = intent.getStringExtra("flag");
        }
    }

    @Override
    protected void initView() {
        btnBack = getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);

        lv_air_search = getView(R.id.lv_air_search);
        lv_air_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads the row through whichever adapter is set, so the name comes from the
                // filtered list when a search is active.
                String company = ((AirlineCompanyEntityData) parent.getItemAtPosition(position)).STDNAME;
                Intent intent = new Intent();
                intent.putExtra("company", company);
                // Result code 3 and the extra "company" carry the choice back to the caller.
                AirlineCompanyActivity.this.setResult(3, intent);
                closeInput();
                finish();
                openOrCloseActivityBottom();
            }
        });
        et_air_search = getView(R.id.et_air_search);
        et_air_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (entityData == null) {
                    return;
                }
                // The adapter is reassigned only when there is something to show, so after a
                // search with no matches it stays null.
                adapter = null;
                et_str = etString(et_air_search);
                // Empty text restores the full list. Otherwise STDNAME is matched as a
                // case-sensitive substring, for example "Air" keeps "China Air" but not "air".
                if (!et_str.equals("")) {
                    list.clear();
                    for (int i = 0; i < entityData.size(); i++) {
                        AirlineCompanyEntityData data = entityData.get(i);
                        if (data.STDNAME.indexOf(et_str) != -1) {
                            list.add(entityData.get(i));
                        }
                    }
                    if (list.size() > 0) {
                        adapter = new AirSearchAdapter(list,
                                AirlineCompanyActivity.this);
                        lv_air_search.setAdapter(adapter);
                        lv_air_search.setVisibility(View.VISIBLE);
                    } else {
                        // With no matches, the list view is hidden rather than emptied; the next
                        // matching search or an empty box makes it visible again.
                        lv_air_search.setVisibility(View.GONE);
                    }
                } else {
                    adapter = new AirSearchAdapter(entityData,
                            AirlineCompanyActivity.this);
                    lv_air_search.setAdapter(adapter);
                    lv_air_search.setVisibility(View.VISIBLE);
                }

            }
        });
        setEditTextHint();
        // The query is sent once per creation, after both listeners exist; the results arrive
        // later in onHandleResponsePost.
        onNetRequest();
    }

    /***
     * 设置输入框的提示文字
     */
    private void setEditTextHint() {
        et_air_search.setHint("请选择航空公司");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                closeInput();
                finish();
                openOrCloseActivityBottom();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openOrCloseActivityBottom();
    }

    @Override
    protected void onNetRequest() {
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "AIRLINECOMPANY_QUERY");
        jsonObject.put("UNITCODE", "001");
        // STDNAME is sent empty; name filtering happens locally in the text watcher.
        jsonObject.put("STDNAME", "");
        executeRequestPost("AIRLINECOMPANY_QUERY", true, false,
                "http://app.transit.example:9800/appServlet", AirlineCompanyActivity.this,
                jsonObject.toJSONString());
    }

    @Override
    protected void onHandleResponsePost(String CallId, String responseInfo) {
        super.onHandleResponsePost(CallId, responseInfo);
        // Only this call id with a non-null body is handled. CODE must equal the string resource
        // One, and the list is shown only when it has at least one entry.
        if (CallId.equals("AIRLINECOMPANY_QUERY") && responseInfo != null) {
            AirlineCompanyEntity entity = JSON.parseObject(responseInfo,
                    AirlineCompanyEntity.class);
            if (entity.CODE.equals(getResources().getString(R.string.One))) {
                if (entity.data != null) {
                    entityData = entity.data;
                    if (entityData.size() > 0) {
                        adapter = new AirSearchAdapter(entityData,
                                AirlineCompanyActivity.this);
                        // The list is shown unfiltered even if the user typed before the reply
                        // arrived; the next text change applies the filter.
                        lv_air_search.setAdapter(adapter);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy() and passes the filter buffer, not entityData.
        clearListAndAdapter(adapter, list);
        super.onDestroy();
    }

    /**
     * Row adapter that keeps the list reference it is given rather than a copy, so it reads the
     * filter buffer or entityData directly.
     */
    class AirSearchAdapter extends BaseAdapter {

        public AirSearchAdapter(List<AirlineCompanyEntityData> list,
                                Context context) {
            this.list = list;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        private List<AirlineCompanyEntityData> list;
        private Context context;

        LayoutInflater inflater;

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
            // The position doubles as the id, so ids shift whenever the filter changes.
            return position;
        }

        /**
         * Recycles rows through a ViewHolder stored in the view tag. A new row is inflated only
         * when convertView is null; otherwise the cached child views are reused.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated with a null parent, so the layout params on the root of
                // adapter_air_search are not applied.
                convertView = inflater.inflate(R.layout.adapter_air_search,
                        null);
                viewHolder.tv_air = (TextView) convertView
                        .findViewById(R.id.tv_air);
                viewHolder.air_search_icon = (ImageView) convertView
                        .findViewById(R.id.air_search_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Any failure while binding is logged and the row is returned as it was, possibly
            // still showing text from its recycled use.
            try {
                viewHolder.tv_air.setText(list.get(position).STDNAME);
                viewHolder.air_search_icon
                        .setImageResource(R.drawable.location_place);
            } catch (Exception e) {
                L.i("BaseActivity", "错误信息 :" + e);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView tv_air;
            private ImageView air_search_icon;
        }
    }
}
