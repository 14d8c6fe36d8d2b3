/*
 * Shows the one photo the edit screen passed, stretched to screen width. The delete button returns
 * result code 11 with the position string it received, and the edit screen then removes that
 * index. The back button and back key close the screen without setting a result, so the edit
 * screen changes nothing.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.AlxListViewCommonAdapter;
import com.cyvonia.app.qingdaopublicouting.adapter.SelectPhotoAdapter;
import com.cyvonia.app.qingdaopublicouting.utils.AlxImageLoader;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.util.ArrayList;

public class SuiShouPaiYuLanActivity extends BaseActivity {

    private Button btnBack, btnEdit;

    private ListView yulan_list;

    private AlxImageLoader imageLoader;
    private AlxListViewCommonAdapter<SelectPhotoAdapter.SelectPhotoEntity> photoListViewAdapter;

    private int screenWidth = 0;

    /**
     * 编辑界面已选中的图片
     */
    private ArrayList<SelectPhotoAdapter.SelectPhotoEntity> selectedPhotos;
    /**
     * The position string from the edit screen, echoed back unchanged on delete.
     */
    private String selectPhotosFlag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yulan);
        setCustomTitle("预览");
        setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
        setCustomButtonText("", "删除");
        initView();
        // initView must run first, because getIntentValue binds the adapter and list that initView
        // creates.
        getIntentValue();
    }

    /**
     * 获取列表Activity传递来的图片集合
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            selectedPhotos = intent.getParcelableArrayListExtra("selectPhotos");
            selectPhotosFlag = intent.getStringExtra("selectPhotosFlag");
            // The list is bound only when exactly one photo arrives, which is what the edit screen
            // sends. Any other count leaves the list empty.
            if (selectedPhotos.size() == 1) {
                photoListViewAdapter.setmDatas(selectedPhotos);
                yulan_list.setAdapter(photoListViewAdapter);
            }

        }
    }

    @Override
    protected void onNetRequest() {

    }

    @Override
    protected void initView() {
        btnEdit = (Button) getView(R.id.btn_actionbar_right);
        btnEdit.setOnClickListener(this);

        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);

        yulan_list = (ListView) getView(R.id.yulan_list);

        imageLoader = new AlxImageLoader(this);

        screenWidth = SelectPhotoAdapter.getScreenWidth(this);

        photoListViewAdapter = new AlxListViewCommonAdapter<SelectPhotoAdapter.SelectPhotoEntity>
                (this, R.layout.listview_item, null) {
            @Override
            public void convert(ViewHolder helper, int position, SelectPhotoAdapter.SelectPhotoEntity item) {
                ImageView ivIcon = (ImageView) helper.getView(R.id.iv_selected_photo);
                // Loads at screenWidth so the preview fills the width, unlike the 70dp thumbnails
                // on the edit screen.
                imageLoader.setAsyncBitmapFromSD(item.url, ivIcon,
                        screenWidth, true, true, false);
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_actionbar_back:
                finish();
                openOrCloseActivity();
                break;
            case R.id.btn_actionbar_right:

                T.showShort(SuiShouPaiYuLanActivity.this, "删除");

                Intent _data = new Intent();
                _data.putExtra("selectPhotosFlag", selectPhotosFlag);
                // Result code 11 is what the edit screen's onActivityResult matches. It parses the
                // flag as an int index into its photo list.
                setResult(11, _data);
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
