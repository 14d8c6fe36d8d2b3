/*
 * Shows a list of driving schools fetched from the server and lets the user narrow it by typing.
 * The three intent extras are stored in fields, and onNetRequest sends them in a POST body under
 * the tag "DRIVER_SCHOOL". onHandleResponsePost parses the reply into `entity`, and refreshAdapter
 * binds it to the ListView. The search box filters `entity` on each edit and binds a fresh adapter
 * over the matches, while pull-to-refresh repeats the same request. Tapping a row opens
 * DriverSchoolDetailsActivity with that row's entity.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.DrivingSchoolAdapter;
import com.cyvonia.app.qingdaopublicouting.custom.PullToRefreshView;
import com.cyvonia.app.qingdaopublicouting.domain.DrivingSchoolEntity;
import com.cyvonia.app.qingdaopublicouting.domain.DrivingSchoolListEntity;
import com.cyvonia.app.qingdaopublicouting.utils.AnimateFirstDisplayListener;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * @name: 驾校培训
 */
public class DriverSchoolListActivity extends BaseActivity {
    /**
     * Used as the log tag when onDestroy releases its state.
     */
    public static final String TAG = "DriverSchoolListActivity";

    private Button btnBack;
    private ListView lv_driving_school;
    private EditText et_search_service;

    private DrivingSchoolAdapter adapter;
    /**
     * Last list from a successful response; it stays null until one arrives, and both the row
     * click and the empty-search restore check it.
     */
    private ArrayList<DrivingSchoolListEntity> entity;
    /**
     * Scratch list rebuilt on every non-empty search edit and reset to null once it has been
     * handed to the adapter.
     */
    private ArrayList<DrivingSchoolListEntity> newEntity;
    /**
     * These three extras are sent as STDNAME, ADDRESS and REGION in the request body, and
     * pull-to-refresh reuses them.
     */
    private String str_agent_point_driving_school;
    private String str_address_driving_school;
    private String str_area_where_driving_school;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_school_list);
        setCustomTitle("驾校点分布");
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setCustomButtonText(getResources().getString(R.string.Back), "");
        initView();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // The request only fires when an intent is present; an absent extra leaves its field null,
        // and the null is put into the body as is.
        if (intent != null) {
            str_agent_point_driving_school = intent.getStringExtra("agent_point");
            str_address_driving_school = intent.getStringExtra("address");
            str_area_where_driving_school = intent.getStringExtra("area");
            onNetRequest();
        } else {
            T.showShort(getApplicationContext(),
                    getResources().getString(R.string.no_data));
        }

        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);

        /** ListView - Item */
        lv_driving_school = (ListView) getView(R.id.lv_driving_school);
        lv_driving_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Clicks are ignored until a response has filled `entity`. The item is read from
                // the bound adapter, so while a filter is active the tapped row is the filtered
                // match and not entity.get(position).
                if (entity != null) {
                    DrivingSchoolListEntity item = (DrivingSchoolListEntity) arg0.getItemAtPosition(position);
                    if (item != null) {
                        Intent intent = new Intent(getApplicationContext(), DriverSchoolDetailsActivity.class);
                        // Passing the entity as an extra requires DrivingSchoolListEntity to be
                        // Serializable or Parcelable.
                        intent.putExtra("entity", item);
                        startActivity(intent);
                        openOrCloseActivity();
                    } else {
                        T.showShort(getApplicationContext(),
                                getResources().getString(R.string.no_data));
                    }
                }
            }
        });

        /** listView 下拉刷新 */
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.table_info_pull_refresh);
        // Refresh re-sends the request with the same stored extras; the response then replaces
        // `entity` and rebuilds the adapter.
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onNetRequest();
            }
        });

        et_search_service = (EditText) getView(R.id.et_search_service);
        et_search_service.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a whitespace-only query count as empty, which restores the full
                // list.
                String search = etString(et_search_service).trim();
                if (!search.equals("")) {
                    newEntity = new ArrayList<DrivingSchoolListEntity>();
                    // data may not have arrived yet
                    for (int h = 0; entity != null && h < entity.size(); h++) {
                        // Case-sensitive substring match on either field; for example the query
                        // "东" keeps a school whose STDNAME is "东方驾校" whatever its address.
                        if (entity.get(h).ADDRESS.indexOf(search) != -1 || entity.get(h).STDNAME.indexOf(search) != -1) {
                            newEntity.add(entity.get(h));
                        }
                    }
                    imageLoader = ImageLoader.getInstance();
                    animateFirstListener = new AnimateFirstDisplayListener();
                    // With no matches an empty adapter is still bound, so the list clears and a
                    // toast is shown as well.
                    if (newEntity.size() <= 0) {
                        T.showShort(getApplicationContext(),
                                getResources().getString(R.string.no_data));
                    }
                    adapter = new DrivingSchoolAdapter(getApplicationContext(),
                            newEntity,
                            imageLoader,
                            animateFirstListener);
                    lv_driving_school.setAdapter(adapter);
                    // The field is reset after every pass, so no filtered list outlives a single
                    // edit.
                    newEntity = null;
                } else if (entity != null) {
                    imageLoader = ImageLoader.getInstance();
                    animateFirstListener = new AnimateFirstDisplayListener();
                    adapter = new DrivingSchoolAdapter(getApplicationContext(),
                            entity,
                            imageLoader,
                            animateFirstListener);
                    lv_driving_school.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_actionbar_back) {
            finish();
            openOrCloseActivity();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openOrCloseActivity();
    }

    @Override
    protected void onNetRequest() {
        // A fresh body is built on each call, so a refresh picks up the current values of the
        // three fields.
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "DRIVER_SCHOOL");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("STDNAME", str_agent_point_driving_school);
        jsonObject.put("ADDRESS", str_address_driving_school);
        jsonObject.put("REGION", str_area_where_driving_school);
        String driving_school_str = jsonObject.toJSONString();
        String tag_driving_school = "DRIVER_SCHOOL";

        // The tag passed here must match the one that onHandleResponsePost checks, or the reply is
        // ignored.
        executeRequestPost(tag_driving_school,
                false,
                true,
                "http://api.transit.example:9800/AppServlet",
                getApplicationContext(),
                driving_school_str);
        L.i("驾校发送数据", driving_school_str);
    }

    @Override
    protected void onHandleResponsePost(String tag, String json) {
        super.onHandleResponsePost(tag, json);
        // Replies carrying other tags are left to the base class.
        if (tag.equals("DRIVER_SCHOOL")) {
            DrivingSchoolEntity list = JSON.parseObject(json, DrivingSchoolEntity.class);
            // Both CODE and MSG must match the resource strings; otherwise `entity` keeps its
            // previous value and only a toast is shown.
            if (list.CODE.equals(getResources().getString(R.string.One)) &&
                    list.MSG.equals(getResources().getString(R.string.Success))) {
                // A missing data array becomes an empty list, so the adapter is never built over
                // null.
                entity = list.data != null ? list.data : new ArrayList<DrivingSchoolListEntity>();
                // The adapter is rebuilt so that it holds the list just received, even when empty.
                adapter = null;
                refreshAdapter();
                closeDialog();
            } else {
                closeDialog();
                T.showShort(getApplicationContext(),
                        getResources().getString(R.string.no_data));
            }
        }
    }

    /**
     * After a response, `adapter` is null, so this takes the first branch and binds `entity`
     * directly. The notify branch is reached only if an adapter already exists.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            imageLoader = ImageLoader.getInstance();
            animateFirstListener = new AnimateFirstDisplayListener();
            adapter = new DrivingSchoolAdapter(getApplicationContext(),
                    entity,
                    imageLoader,
                    animateFirstListener);
            lv_driving_school.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the adapter and empties `entity` in place before the base class tears down.
        if (adapter != null) {
            adapter = null;
            L.i(TAG, "驾校培训 Adapter 已置为空");
        }

        if (entity != null) {
            entity.clear();
            L.i(TAG, "驾校培新 集合已清空");
        }

        if (str_agent_point_driving_school != null) {
            str_agent_point_driving_school = null;
        }

        if (str_address_driving_school != null) {
            str_address_driving_school = null;
        }

        if (str_area_where_driving_school != null) {
            str_area_where_driving_school = null;
        }
        super.onDestroy();
    }
}
