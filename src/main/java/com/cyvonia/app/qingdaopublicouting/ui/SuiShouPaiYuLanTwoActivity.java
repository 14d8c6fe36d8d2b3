/*
 * Shows one photo, passed in as a string extra, in a zoomable view fitted to the screen, and lets
 * the user delete it. Deleting returns result code 12 together with the same "selectPhotosFlag"
 * value the activity received, so the caller can tell which photo to drop. Back just closes the
 * screen without setting a result.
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

/**
 *  随手拍，预览
 */
public class SuiShouPaiYuLanTwoActivity extends BaseActivity {
    private Button btnBack;
    private Button btnEdit;
    private ImageViewTouch yulan_imageview;
    /**
     * Sent back unchanged on delete. The "" default is overwritten in getIntentValue with whatever
     * the intent carries, which is null if the extra is missing.
     */
    private String selectPhotosFlag = "";

    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yulan_one);
        setCustomTitle("预览");
        setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
        setCustomButtonText("", "删除");
        initView();
        // Must run after initView, because it draws into yulan_imageview, which initView looks up.
        getIntentValue();
    }

    private void getIntentValue(){
        Intent intent = getIntent();
        if(intent != null){
            String selectPhoto = intent.getStringExtra("selectPhoto");
            selectPhotosFlag = intent.getStringExtra("selectPhotosFlag");
            // PictureUtil turns the "selectPhoto" string back into the bitmap that is displayed.
            bitmap = PictureUtil.convertStringToIcon(selectPhoto);
            yulan_imageview.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void initView() {
        btnEdit = (Button) getView(R.id.btn_actionbar_right);
        btnEdit.setOnClickListener(this);
        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        yulan_imageview = (ImageViewTouch) getView(R.id.yulan_imageview);
        yulan_imageview.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back://返回
                finish();
                openOrCloseActivity();
                break;
            case R.id.btn_actionbar_right://删除
                Intent intent = new Intent();
                intent.putExtra("selectPhotosFlag", selectPhotosFlag);
                // The caller tells a delete apart from a plain back press by code 12, since the
                // back branch sets no result.
                setResult(12,intent);
                finish();
                openOrCloseActivity();
                break;

            default:
                break;
        }
    }

    /**
     * This screen sends no network request, so the inherited hook is left empty.
     */
    @Override
    protected void onNetRequest() {

    }
}
