/*
 * Detail screen for a home carousel image. It receives the tapped image's title in the position
 * extra, requests the traffic notice list, finds the entry whose TITLE matches, and loads that
 * entry's DETAILURL into the WebView. onCreate reads the title before setting the action bar text,
 * initView starts the request, and onHandleResponsePost does the matching when the
 * PUBMSG_TRAFFICNOTICE reply arrives. The url and title_name fields carry state between these
 * steps.
 */
package com.cyvonia.app.qingdaopublicouting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.domain.CarouseEntityData;
import com.cyvonia.app.qingdaopublicouting.domain.CarouselfigureEntity;
import com.cyvonia.app.qingdaopublicouting.domain.CarouselfigureEntityData;
import com.cyvonia.app.qingdaopublicouting.ui.BaseActivity;
import com.cyvonia.app.qingdaopublicouting.utils.L;

import java.util.ArrayList;

/**
 * @ClassName: LunBoTuDetailsActivity
 * @Description: 首页轮播图不同图详情
 */
public class LunBoTuDetailsActivity extends BaseActivity {
    private Button btnBack;// 标题栏返回按钮
    private WebView web_view;
    private ImageView image_view;
    /**
     * title_name comes from the intent. url is filled only when a stored entry's TITLE equals
     * title_name.
     */
    private String url, title_name;
    /**
     * carouseEntityData is never cleared, so each successful response appends up to four more entries.
     * The matching loop below only reads indices 0 to 3.
     */
    CarouseEntityData carouseEntity;// 轮播图单个实例
    ArrayList<CarouseEntityData> carouseEntityData = new ArrayList<CarouseEntityData>();
    ArrayList<CarouselfigureEntityData> list = new ArrayList<CarouselfigureEntityData>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lun_bo);
        // Must run before setCustomTitle, because title_name is still null until it does.
        getTitleName();// 获取页面title_name
        setCustomTitle(title_name);
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setCustomButtonText(getResources().getString(R.string.main_page), "");
        initView();
    }

    /** 获取页面title_name */
    private void getTitleName() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // The position extra holds the carousel title to match, not an index.
                // getStringExtra returns null when the caller did not put it.
                title_name = intent.getStringExtra("position");
                L.i("BaseActivity", "url:" + url);
            } catch (Exception e) {
                L.i("BaseActivity", "错误信息:" + e);
            }
        }
    }

    /** 初始化控件 */
    @Override
    public void initView() {
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        image_view = (ImageView) getView(R.id.image_view);
        web_view = (WebView) getView(R.id.web_view);
        // The request starts only after the views are bound, so web_view is already set when a
        // response reaches onHandleResponsePost.
        onNetRequest();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_actionbar_back:
                finish();
                openOrCloseActivity();
                break;
        }
    }

    @Override
    public void onNetRequest() {
        closeRefresh();
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "PUBMSG_TRAFFICNOTICE");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("SFSYZS", "true");
        String jsonString = jsonObject.toJSONString();
        // The PUBMSG_TRAFFICNOTICE tag passed here comes back as method in onHandleResponsePost
        // and selects the branch there.
        executeRequestPost("PUBMSG_TRAFFICNOTICE", true, false, "http://app.transit.example:9800/qdjwAppServlet", this,
                jsonString);
        L.i("BaseActivity", "网络访问发送数据：" + jsonString);
    }

    @Override
    protected void onHandleResponsePost(String method, String responseStatusCode) {
        super.onHandleResponsePost(method, responseStatusCode);
        // Replies with other method tags are handled only by the base class call above.
        if (method.equals("PUBMSG_TRAFFICNOTICE")) {
            L.i("BaseActivity", "返回数据：" + responseStatusCode);
            CarouselfigureEntity carouselfigureEntity = JSON.parseObject(responseStatusCode,
                    CarouselfigureEntity.class);
            // CODE is compared with the R.string.One resource. Any other code skips the update,
            // and the WebView keeps its current page.
            if (carouselfigureEntity.CODE.equals(getResources().getString(R.string.One))) {
                // 轮播页数据结果
                list = carouselfigureEntity.data;
                // Only replies with at least three entries are used. For example, a reply with
                // five entries copies the first four, while a reply with two entries loads
                // nothing.
                if (list.size() > 2) {
                    // Copies up to the first four carousel entries from the response.
                    for (int i = 0; i < Math.min(4, list.size()); i++) {
                        carouseEntity = new CarouseEntityData();
                        carouseEntity.TITLEIMGURL = list.get(i).TITLEIMGURL;
                        carouseEntity.TITLE = list.get(i).TITLE;
                        carouseEntity.DETAILURL = list.get(i).DETAILURL;
                        carouseEntityData.add(carouseEntity);
                    }
                    // There is no break, so when several of the first four stored entries share
                    // the title, the last match's DETAILURL wins. For example, matches at indices
                    // 1 and 3 load entry 3.
                    for (int i = 0; i < Math.min(4, carouseEntityData.size()); i++) {
                        if (title_name.equals(carouseEntityData.get(i).TITLE)) {
                            url = carouseEntityData.get(i).DETAILURL;
                        }
                    }
                    L.i("BaseActivity", "url：" + url);
                    web_view.loadUrl(url);// 填加WebView的网络路径
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openOrCloseActivity();
    }
}
