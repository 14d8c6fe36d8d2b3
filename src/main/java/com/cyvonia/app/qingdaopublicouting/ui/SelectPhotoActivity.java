/*
 * Shows every image file listed in the external media store as a grid, newest first. The user can
 * toggle up to MAX_PHOTOS of them into adapter.selectedPhotos, which the adapter also uses when
 * redrawing. The right action-bar button shows the running count. Once at least one photo is
 * chosen, that button either starts SuiShouPaiFaBuActivity with the selection or returns it to the
 * caller with result code 20, and the screen finishes in both cases.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.SelectPhotoAdapter;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.io.File;
import java.util.ArrayList;

/**
 * 从手机相册选择图片，最多3张。
 * isFrom为SuiShouPaiActivity时直接打开随手拍编辑界面；否则以结果码20返回"selectPhotos"和"isFromCamera"。
 */
public class SelectPhotoActivity extends BaseActivity {

    private static final int MAX_PHOTOS = 3;

    private Button btnBack, btnEdit;
    private GridView select_photo_grid;
    private TextView no_photo_text;
    private SelectPhotoAdapter adapter;
    /**
     * Read from the "isFrom" extra. Only the exact string "SuiShouPaiActivity" opens the editor
     * directly; anything else, including null, returns a result instead.
     */
    private String isFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        setCustomTitle("选择图片");
        setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
        setCustomButtonText(getResources().getString(R.string.Back), "完成");
        isFrom = getIntent().getStringExtra("isFrom");
        initView();
    }

    @Override
    protected void initView() {
        btnBack = getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        btnEdit = getView(R.id.btn_actionbar_right);
        btnEdit.setOnClickListener(this);
        no_photo_text = getView(R.id.no_photo_text);
        select_photo_grid = getView(R.id.select_photo_grid);
        // The photo list is queried only once, here, so images added while the screen is open do
        // not appear.
        adapter = new SelectPhotoAdapter(this, queryPhotos());
        select_photo_grid.setAdapter(adapter);
        // The empty hint is decided only here, because the photo list is never reloaded.
        no_photo_text.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        select_photo_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectPhotoAdapter.SelectPhotoEntity photo = adapter.getItem(position);
                // Tapping a selected photo always deselects it, even at the limit. A new photo is
                // added only while fewer than MAX_PHOTOS are chosen, so a fourth tap with 3
                // selected just shows the toast.
                if (adapter.selectedPhotos.contains(photo)) {
                    adapter.selectedPhotos.remove(photo);
                } else if (adapter.selectedPhotos.size() < MAX_PHOTOS) {
                    adapter.selectedPhotos.add(photo);
                } else {
                    T.showShort(SelectPhotoActivity.this, "最多只能选择" + MAX_PHOTOS + "张图片");
                }
                // The grid is redrawn so it can reflect the changed selection, and the counter is
                // updated, e.g. to "完成(2/3)".
                adapter.notifyDataSetChanged();
                btnEdit.setText("完成(" + adapter.selectedPhotos.size() + "/" + MAX_PHOTOS + ")");
            }
        });
    }

    /**
     * 相册里的图片，最新的在前
     */
    private ArrayList<SelectPhotoAdapter.SelectPhotoEntity> queryPhotos() {
        ArrayList<SelectPhotoAdapter.SelectPhotoEntity> photos = new ArrayList<>();
        // Only the file-path column is requested, sorted by DATE_TAKEN descending so the newest
        // photos come first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose path is null or does not point to an existing file are skipped, so
                // such entries never reach the grid.
                if (path != null && new File(path).isFile()) {
                    SelectPhotoAdapter.SelectPhotoEntity photo = new SelectPhotoAdapter.SelectPhotoEntity();
                    photo.url = path;
                    photos.add(photo);
                }
            }
            cursor.close();
        }
        return photos;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                finish();
                openOrCloseActivity();
                break;
            case R.id.btn_actionbar_right:
                // With nothing selected, the toast is shown and the screen stays open.
                if (adapter.selectedPhotos.isEmpty()) {
                    T.showShort(this, "请选择图片");
                    break;
                }
                if ("SuiShouPaiActivity".equals(isFrom)) {
                    Intent intent = new Intent(this, SuiShouPaiFaBuActivity.class);
                    // The editor receives the same two extras that the result path returns.
                    intent.putExtra("selectPhotos", adapter.selectedPhotos);
                    intent.putExtra("isFromCamera", false);
                    startActivity(intent);
                } else {
                    Intent data = new Intent();
                    data.putParcelableArrayListExtra("selectPhotos", adapter.selectedPhotos);
                    data.putExtra("isFromCamera", false);
                    setResult(20, data);
                }
                // Both branches reach this line, so the screen always closes once a non-empty
                // selection is confirmed.
                finish();
                openOrCloseActivity();
                break;
        }
    }

    @Override
    protected void onNetRequest() {

    }
}
