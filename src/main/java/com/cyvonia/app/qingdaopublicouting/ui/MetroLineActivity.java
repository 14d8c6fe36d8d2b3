/*
 * Shows the metro planning map as a zoomable TouchImageView under a custom title, with only the
 * back button visible. Both the back button and the system back key finish the screen and then run
 * a closing transition.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.utils.TouchImageView;

public class MetroLineActivity extends BaseActivity {
    private Button btnBack;

    @Override
    protected void onNetRequest() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("地铁规划图");
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        //初始化控件
        initView();
        TouchImageView mMatrixImageView = new TouchImageView(this);
        // The image view replaces the whole content view.
        setContentView(mMatrixImageView);
    }

    @Override
    protected void initView() {
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                finish();
                openOrCloseActivityBottom();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openOrCloseActivity();
    }
}
