/*
 * Displays one image in a zoomable ImageViewTouch. It reads the "selectPhoto" string extra, turns
 * it into a Bitmap with PictureUtil.convertStringToIcon, and shows it with display type
 * FIT_IF_BIGGER. The right action-bar button is hidden, so back, from the button or the key, is
 * the only action, and it closes the screen.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.imageview.ImageViewTouch;
import com.cyvonia.app.qingdaopublicouting.imageview.ImageViewTouchBase;
import com.cyvonia.app.qingdaopublicouting.utils.PictureUtil;

public class SuiShouPaiYuLanOneActivity extends BaseActivity {

    private Button btnBack;

    private ImageViewTouch yulan_imageview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yulan_one);
        setCustomTitle("预览");
        // GONE hides the right button, so only the back button gets a click listener.
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setCustomButtonText("", "");
        initView();
        getIntentValue();
    }

    @Override
    protected void onNetRequest() {

    }

    @Override
    protected void initView() {

        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);

        yulan_imageview = (ImageViewTouch) getView(R.id.yulan_imageview);
        yulan_imageview
                .setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
    }

    /**
     * Holds the decoded image for as long as the screen shows it.
     */
    Bitmap bitmap;

    /**
     * 获取列表Activity传递来的图片
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            String selectedPhotosUrl = intent.getStringExtra("selectPhoto");

            // The extra is a string turned into a Bitmap by PictureUtil, not a file path read from
            // storage.
            bitmap = PictureUtil.convertStringToIcon(selectedPhotosUrl);

            yulan_imageview.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_actionbar_back:
                finish();
                openOrCloseActivity();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openOrCloseActivity();
    }

}
