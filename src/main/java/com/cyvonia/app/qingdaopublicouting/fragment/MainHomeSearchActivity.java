/*
 * Search page opened from the home search bar; it shows a fixed list of feature names and opens
 * the screen for the name that is tapped. initView reads the flag extra. Only when the flag equals
 * mainHomeSearch does it fill list from siftingsActivity() and attach the adapter. The item
 * listener reads the tapped label back from that same list. The text box's watcher has empty
 * callbacks, so typing does not filter anything, and the page finishes itself in onPause, so
 * leaving it by any route closes it.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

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

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.map.PoiSearchActivity;
import com.cyvonia.app.qingdaopublicouting.ui.BaseActivity;
import com.cyvonia.app.qingdaopublicouting.ui.LocationMapActivity;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.Sleep;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MainHomeSearchActivity
 * @Description: 首页顶部搜索条进入的页面
 */
public class MainHomeSearchActivity extends BaseActivity {
    private ListView lv_main_home_search;
    private EditText et_main_home_search;

    private MyAdapter adapter;
    private Button btnBack;// 标题栏返回按钮
    /**
     * Static, so every instance shares it and it keeps the last flag extra read.
     */
    private static String flag;
    private String siftingsActivity;
    /**
     * The adapter receives this same list object, so index p in the item listener lines up with
     * list.get(p) as long as list is not reassigned after setAdapter.
     */
    private List<String> list = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home_search);
        setCustomTitle("搜索");
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setBtnLeftImage(btn_actionbar_back, R.drawable.icon_close_activity);
        setCustomButtonText(getResources().getString(R.string.main_page), "");
        initView();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // Read once here; below, it decides whether the list gets filled.
            flag = intent.getStringExtra("flag");
        }
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);

        lv_main_home_search = (ListView) getView(R.id.lv_main_home_search);
        lv_main_home_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int p, long l) {
                // The choice is made by label text. 实时路况 opens LocationMapActivity, 兴趣点 opens
                // PoiSearchActivity with an empty flag extra, and any other label shows a short 暂无
                // toast.
                siftingsActivity = list.get(p);// 所选页面
                /** 进入点击条目对应页面 */
                if (siftingsActivity.equals("实时路况")) {
                    // The Intent is built with the application context, but startActivity is
                    // called on this activity, so the new screen joins the current task.
                    Intent intent = new Intent(getApplicationContext(), LocationMapActivity.class);
                    startActivity(intent);
                    openOrCloseActivity();
                } else if (siftingsActivity.equals("兴趣点")) {
                    Intent intent = new Intent(getApplicationContext(), PoiSearchActivity.class);
                    intent.putExtra("flag", "");
                    startActivity(intent);
                    openOrCloseActivity();
                }else{
                    T.showShort(getApplicationContext(), "暂无");
                }
            }
        });
        /** 搜索文本框 */
        et_main_home_search = (EditText) getView(R.id.et_main_home_search);
        et_main_home_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        /** 显示页面对应数据 */
        if (flag.equals("mainHomeSearch")) {
            list = siftingsActivity();
            // The null check stops a repeated initView call from replacing an adapter that is
            // already attached.
            if (adapter == null) {
                adapter = new MyAdapter(list, getApplicationContext());
                lv_main_home_search.setAdapter(adapter);
            }
        }
    }

    @Override
    protected void onNetRequest() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                try {
                    // closeInput runs first, and then the thread waits 200 ms before finish. The
                    // wait blocks the UI thread for that time.
                    closeInput();
                    Sleep.sleepDurationTime(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();
                openOrCloseActivityBottom();
                break;

            default:
                break;
        }
    }

    /** 所需展示的条目内容 */
    class MyAdapter extends BaseAdapter {
        private Context context;
        private List<String> list;
        LayoutInflater inflater;

        /**
         * Keeps the caller's list itself, so later changes to it show once the adapter is told the
         * data changed.
         */
        public MyAdapter(List<String> list, Context context) {
            this.list = list;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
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
            // The row id is just the position; no stable ids are given.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs once
            // per row view rather than on every bind.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_main_home_search, null);
                viewHolder.tv_main_home_search = (TextView) convertView.findViewById(R.id.tv_main_home_search);
                viewHolder.main_home_search_icon = (ImageView) convertView.findViewById(R.id.main_home_search_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A binding error is logged and the row is still returned, possibly still showing text
            // from its earlier use.
            try {
                viewHolder.tv_main_home_search.setText(list.get(position));
                // Every row shows the same icon_address image, whatever its label.
                viewHolder.main_home_search_icon.setImageResource(R.drawable.icon_address);
            } catch (Exception e) {
                L.i("BaseActivity", "错误信息 :" + e);
            }

            return convertView;
        }

        // 优化listView
        class ViewHolder {
            private TextView tv_main_home_search;
            private ImageView main_home_search_icon;
        }
    }

    @Override
    protected void onPause() {
        // Because the activity finishes here, it never survives going to the background, and
        // opening another screen from the list also closes it.
        super.onPause();
        closeInput();
        finish();
        openOrCloseActivity();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openOrCloseActivityBottom();
    }

    @Override
    protected void onDestroy() {
        // clearListAndAdapter runs before super.onDestroy, while adapter and list still refer to
        // the data being shown.
        clearListAndAdapter(adapter, list);
        super.onDestroy();
    }
}
