/*
 * Shared page for several transport types. The title comes from an Intent extra, and the back
 * button closes the page with openOrCloseActivity.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.os.Bundle;
import android.view.View;

import com.cyvonia.app.qingdaopublicouting.R;

/**
 * 公共页面：标题取自 TripPlanningActivity.ACTIONBAR_NAME（长途客车、铁路客运、水上客运、航空客运）
 */
public class PublicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title depends entirely on the caller filling the TripPlanningActivity.ACTIONBAR_NAME
        // extra.
        setCustomTitle(getIntent().getStringExtra(TripPlanningActivity.ACTIONBAR_NAME));
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setCustomButtonText(getResources().getString(R.string.main_page), "");
        initView();
    }

    @Override
    protected void initView() {
        // The back button is the only control wired here.
        getView(R.id.btn_actionbar_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_actionbar_back) {
            finish();
            openOrCloseActivity();
        }
    }

    @Override
    protected void onNetRequest() {
    }
}
