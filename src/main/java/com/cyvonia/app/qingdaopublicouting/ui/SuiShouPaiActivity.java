/*
 * Shows the signed-in user's photo reports from a server and lets the user delete a report, add a
 * follow-up remark to it, preview its images, or start a new report from the camera or a photo
 * picker. onResume picks between the login prompt and the list, and sends the query when
 * requestFlag allows. Every server call goes through executeRequestPost with a request code, and
 * onHandleResponsePost switches on that code. The adapter and the choice dialog reach the activity
 * only through mHandler messages 1 to 7. The row positions saved in updateInt and deleteInt tie
 * each tap to the response that comes later.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.SelectPhotoAdapter;
import com.cyvonia.app.qingdaopublicouting.adapter.SuiShouPaiAdapter;
import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;
import com.cyvonia.app.qingdaopublicouting.domain.SuiImgEntityData;
import com.cyvonia.app.qingdaopublicouting.domain.SuiShouPaiEntity;
import com.cyvonia.app.qingdaopublicouting.domain.SuiShouPaiEntityData;
import com.cyvonia.app.qingdaopublicouting.utils.AlxBitmapUtils;
import com.cyvonia.app.qingdaopublicouting.utils.AlxImageLoader;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.PictureUtil;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SuiShouPaiActivity extends BaseActivity {

    private ListView suishoupai_listview;
    private SuiShouPaiAdapter adapter;

    /**
     * Rows from the last successful query. A query response replaces the list, and a delete
     * shrinks it in place. Positions carried by handler messages index into it, so they match only
     * the list the adapter currently shows.
     */
    private ArrayList<SuiShouPaiEntityData> entity;
    /**
     * Scratch reference used by the query loop for the image list of the row being processed;
     * after the loop it still holds the last row's list.
     */
    private ArrayList<SuiImgEntityData> SCENEPHONE;

    private RelativeLayout suishoupai_layout;
    private TextView bottom_fasong_btn;
    private EditText bottom_edit;
    private LinearLayout login_tixing_linear;
    private String phone_number;
    private Button btn_login_tixing;
    /**
     * Set to false before opening an image preview, so returning from it keeps the current list.
     * Set to true before publishing, deleting or editing, so the next onResume queries again.
     */
    private boolean requestFlag = true;//判断页面是否是刚进入时就执行请求
    private LinearLayout bottom_pinglun_layout;
    private TextView no_suishoupai_info_text;
    /**
     * Row that the remark bar is attached to. It supplies the RECID when the send button is
     * pressed, and the list scrolls back to it after a reload; it starts at 0.
     */
    private int updateInt;
    /**
     * Row whose delete request is in flight; the delete response removes exactly this index.
     */
    private int deleteInt;
    private Button btnEdit;
    private Button btnBack;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the list, adapter and data references once the superclass teardown has run.
        suishoupai_listview = null;
        adapter = null;
        entity = null;
        SCENEPHONE = null;

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suishoupai);
        setCustomTitle("随手拍");
        setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
        setCustomButtonText("", "");

        initView();
    }

    @Override
    protected void initView() {
        // Binds the views and routes clicks from the send button, edit field, root layout, login
        // button and both action bar buttons to this activity's onClick.
        no_suishoupai_info_text = (TextView) getView(R.id.no_suishoupai_info_text);

        bottom_fasong_btn = (TextView) getView(R.id.bottom_fasong_btn);
        bottom_fasong_btn.setOnClickListener(this);
        bottom_edit = (EditText) getView(R.id.bottom_edit);
        bottom_edit.setOnClickListener(this);

        suishoupai_layout = (RelativeLayout) getView(R.id.suishoupai_layout);
        suishoupai_layout.setOnClickListener(this);

        bottom_pinglun_layout = (LinearLayout) getView(R.id.bottom_pinglun_layout);

        suishoupai_listview = (ListView) getView(R.id.suishoupai_listview);
        // Any drag over the list hides the remark bar and the keyboard. Returning false leaves the
        // event to the ListView, so scrolling still works.
        suishoupai_listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        bottom_pinglun_layout.setVisibility(View.GONE);
                        closeInput();
                        break;
                }
                return false;
            }
        });
        login_tixing_linear = (LinearLayout) getView(R.id.login_tixing_linear);
        btn_login_tixing = (Button) getView(R.id.btn_login_suishoupai);
        btn_login_tixing.setOnClickListener(this);

        btnEdit = (Button) getView(R.id.btn_actionbar_right);
        btnEdit.setOnClickListener(this);
        // The right action bar button is the publish entry and shows the publish image instead of
        // text.
        setBtnRightImage(btn_actionbar_right, R.drawable.fabu_button);

        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty login state means no user is signed in. In that case the right button is hidden
        // and the login prompt replaces the list.
        phone_number = getLoginState();

        if (!phone_number.equals("")) {
            suishoupai_listview.setVisibility(View.VISIBLE);
            setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
            // When signed in, the list reloads only when requestFlag is set, so coming back from a
            // preview does not trigger a new query.
            if (requestFlag) {
                onNetRequest();
            }
        } else {
            setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
            login_tixing_linear.setVisibility(View.VISIBLE);
            suishoupai_listview.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_login_suishoupai:
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("flag", "收藏");
                // Request code 16 opens the login screen. onActivityResult checks for result code
                // 16, not the request code, to refresh the login UI.
                startActivityForResult(intent, 16);
                openOrCloseActivityBottom();
                break;
            case R.id.btn_actionbar_back:
                finish();
                openOrCloseActivity();
                break;
            case R.id.btn_actionbar_right:
                // Setting the flag makes the list reload in onResume after the publish flow
                // returns.
                requestFlag = true;
                // Camera permission is requested with code 8 when it is missing. When it is
                // already granted, the camera or album choice dialog opens directly.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 8);
                } else {
                    shareDialog();
                }
                break;
            case R.id.bottom_fasong_btn:
                // Blank or whitespace-only input is rejected. Otherwise the untrimmed text is sent
                // as the remark for the row at updateInt, which message 4 set.
                if (!bottom_edit.getText().toString().trim().equals("")) {
                    onNetRequestUpdate(entity.get(updateInt).RECID, bottom_edit.getText().toString());
                } else {
                    T.showShort(this, "请输入!");
                }
                break;
        }
    }

    /**
     * Message codes: 1 opens the album and 2 the camera, both sent by shareDialog; 3 deletes, 4
     * opens the remark bar, and 5 to 7 preview the first, second or third image. For codes 3 to 7,
     * msg.obj is the row position as a decimal String.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Intent selectPhotoIntent = new Intent(SuiShouPaiActivity.this, SelectPhotoActivity.class);
                    selectPhotoIntent.putExtra("isFrom", "SuiShouPaiActivity");
                    // Request code 12 is shared with the camera publish flow. Cases 1 and 2
                    // dismiss alertDialog, so they rely on shareDialog having created it.
                    startActivityForResult(selectPhotoIntent, 12);
                    openOrCloseActivity();
                    alertDialog.dismiss();
                    break;
                case 2:
                    //拍照
                    String photoName = System.currentTimeMillis() + "Alex.jpg";
                    File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/qdjt/camera");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    try {
                        // The camera result does not report where it wrote the file, so the name
                        // is saved here and read back in onActivityResult to rebuild the same
                        // path.
                        SharedPreferences cameraShared = getSharedPreferences("Camera", MODE_PRIVATE);
                        if (cameraShared != null) {
                            SharedPreferences.Editor editor = cameraShared.edit();
                            editor.putString("photoUrl", photoName);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    File file = new File(dir, photoName);

                    if (Build.VERSION.SDK_INT >= 24) {
                        doTakePhotoIn7(file.getAbsolutePath());
                    } else {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        startActivityForResult(cameraIntent, 30);
                        openOrCloseActivity();
                    }
                    alertDialog.dismiss();
                    break;
                case 3:
                    requestFlag = true;
                    String clickDeleatePosition = (String) msg.obj;
                    // msg.obj must be a numeric String, or parseInt throws NumberFormatException.
                    deleteInt = Integer.parseInt(clickDeleatePosition);
                    // deleteInt is stored before sending, so the response removes the same row
                    // that was tapped.
                    onNetRequestDelete(entity.get(deleteInt).RECID);
                    break;
                case 4:
                    requestFlag = true;
                    String clickEditPosition = (String) msg.obj;
                    updateInt = Integer.parseInt(clickEditPosition);
                    // Only opens the remark bar and the keyboard. The remark is sent later from
                    // the bottom_fasong_btn click, using updateInt.
                    bottom_pinglun_layout.setVisibility(View.VISIBLE);
                    bottom_edit.setFocusable(true);
                    bottom_edit.requestFocus();
                    bottom_edit.setFocusableInTouchMode(true);
                    showInput(bottom_edit);
                    break;
                case 5:
                    // The flag is cleared so that onResume does not query again after the preview
                    // closes.
                    requestFlag = false;
                    int clickImageAPosition = Integer.parseInt((String) msg.obj);
                    Intent mAIntent = new Intent(SuiShouPaiActivity.this, SuiShouPaiYuLanOneActivity.class);
                    // Passes the raw IMAGE string of the row's first image. Cases 6 and 7 use the
                    // second and third, so they must only arrive for rows that have that many
                    // images, or get throws IndexOutOfBoundsException.
                    mAIntent.putExtra("selectPhoto", entity.get(clickImageAPosition).SCENEPHONE.get(0).IMAGE);
                    startActivity(mAIntent);
                    openOrCloseActivity();
                    break;
                case 6:
                    requestFlag = false;
                    int clickImageBPosition = Integer.parseInt((String) msg.obj);
                    Intent mBIntent = new Intent(SuiShouPaiActivity.this, SuiShouPaiYuLanOneActivity.class);
                    mBIntent.putExtra("selectPhoto", entity.get(clickImageBPosition).SCENEPHONE.get(1).IMAGE);
                    startActivity(mBIntent);
                    openOrCloseActivity();
                    break;
                case 7:
                    requestFlag = false;
                    int clickImageCPosition = Integer.parseInt((String) msg.obj);
                    Intent mCIntent = new Intent(SuiShouPaiActivity.this, SuiShouPaiYuLanOneActivity.class);
                    mCIntent.putExtra("selectPhoto", entity.get(clickImageCPosition).SCENEPHONE.get(2).IMAGE);
                    startActivity(mCIntent);
                    openOrCloseActivity();
                    break;

            }
        }
    };

    @Override
    protected void onNetRequest() {
        // jsonObject is a shared field that each request builder replaces. The query sends an
        // empty RECID, and its response comes back under the code HANDCLAP_QUERY.
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "HANDCLAP_QUERY");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("PHONENUMBER", getLoginState());
        jsonObject.put("RECID", "");

        String json = jsonObject.toJSONString();
        executeRequestPost("HANDCLAP_QUERY", true, false, "http://api.transit.example:9800/appServlet", this, json);
        L.i("BaseActivity", "随手拍查询请求数据:" + json);
    }

    protected void onNetRequestDelete(String recid) {
        // Identifies the report to delete by its RECID; the response is handled under
        // HANDCLAP_DELETE.
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "HANDCLAP_DELETE");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("PHONENUMBER", getLoginState());
        jsonObject.put("RECID", recid);

        String json = jsonObject.toJSONString();
        executeRequestPost("HANDCLAP_DELETE", true, false, "http://api.transit.example:9800/appServlet", this, json);
        L.i("BaseActivity", "随手拍删除请求数据:" + json);

    }

    protected void onNetRequestUpdate(String recid, String result) {
        // Sends the remark with the current local time from getTime as LASTCONSULTTIME. Unlike the
        // query and delete, it passes false as the first flag to executeRequestPost.
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "HANDCLAP_UPDATE");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("PHONENUMBER", getLoginState());
        jsonObject.put("RECID", recid);
        jsonObject.put("LASTCONSULTTIME", getTime());
        jsonObject.put("LASTCONSULT", result);

        String json = jsonObject.toJSONString();
        executeRequestPost("HANDCLAP_UPDATE", false, false, "http://api.transit.example:9800/appServlet", this, json);
        L.i("BaseActivity", "随手拍评论请求数据:" + json);
    }

    @Override
    protected void onHandleResponsePost(String requestcode, String info) {
        super.onHandleResponsePost(requestcode, info);

        // Dispatches on the request code. Any exception, such as a parse failure or a null CODE,
        // is caught and ignored, which leaves the screen unchanged.
        try {
            if (requestcode.equals("HANDCLAP_QUERY")) {
                SuiShouPaiEntity object = JSON.parseObject(info, SuiShouPaiEntity.class);

                String code = object.CODE;
                // A response counts as successful only when CODE equals the R.string.One resource.
                if (code.equals(getResources().getString(R.string.One))) {
                    entity = object.data;
                    // A successful response with an empty or missing data list keeps the old
                    // adapter and leaves the empty-text visibility as it was.
                    if (entity != null && entity.size() > 0) {
                        no_suishoupai_info_text.setVisibility(View.GONE);
                        L.i("随手拍返回总数量", entity.size() + "");
                        // Each row gets a bitmapList with exactly three slots, which the adapter
                        // can index without checks. Rows with zero or more than three images get
                        // no list here.
                        for (int i = 0; i < entity.size(); i++) {
                            ArrayList<Bitmap> bitmaps = new ArrayList<>();
                            SCENEPHONE = entity.get(i).SCENEPHONE;
                            // Each image is decoded and scaled to a 100dp square, and unused slots
                            // are padded with null. For example, a row with two images gets
                            // [bitmap0, bitmap1, null].
                            if (SCENEPHONE.size() == 1) {
                                bitmaps.add(zoomImg(PictureUtil.convertStringToIcon(SCENEPHONE.get(0).IMAGE), dip2px(100), dip2px(100)));
                                bitmaps.add(null);
                                bitmaps.add(null);
                                entity.get(i).bitmapList = bitmaps;
                            } else if (SCENEPHONE.size() == 2) {
                                bitmaps.add(zoomImg(PictureUtil.convertStringToIcon(SCENEPHONE.get(0).IMAGE), dip2px(100), dip2px(100)));
                                bitmaps.add(zoomImg(PictureUtil.convertStringToIcon(SCENEPHONE.get(1).IMAGE), dip2px(100), dip2px(100)));
                                bitmaps.add(null);
                                entity.get(i).bitmapList = bitmaps;
                            } else if (SCENEPHONE.size() == 3) {
                                bitmaps.add(zoomImg(PictureUtil.convertStringToIcon(SCENEPHONE.get(0).IMAGE), dip2px(100), dip2px(100)));
                                bitmaps.add(zoomImg(PictureUtil.convertStringToIcon(SCENEPHONE.get(1).IMAGE), dip2px(100), dip2px(100)));
                                bitmaps.add(zoomImg(PictureUtil.convertStringToIcon(SCENEPHONE.get(2).IMAGE), dip2px(100), dip2px(100)));
                                entity.get(i).bitmapList = bitmaps;
                            }
                        }
                        // Each query builds a new adapter. setSelection scrolls back to the row
                        // that was just remarked on, or to row 0 if there was none.
                        adapter = new SuiShouPaiAdapter(mHandler, entity, this);
                        suishoupai_listview.setAdapter(adapter);
                        suishoupai_listview.setSelection(updateInt);
                    }
                } else {
                    no_suishoupai_info_text.setVisibility(View.VISIBLE);
                }
            } else if (requestcode.equals("HANDCLAP_DELETE")) {
                PublicOutingBaseBen einsten = JSON.parseObject(info, PublicOutingBaseBen.class);
                String code = einsten.CODE;
                if (code.equals(getResources().getString(R.string.One))) {
                    L.i("随手拍删除返回", info + "");
                    // The row is removed locally instead of querying again. The adapter holds this
                    // same list, so notifyDataSetChanged is enough to refresh it.
                    entity.remove(deleteInt);
                    T.showShort(this, "已删除!");
                    if (entity.size() > 0) {
                        no_suishoupai_info_text.setVisibility(View.GONE);
                    } else {
                        no_suishoupai_info_text.setVisibility(View.VISIBLE);
                    }
                    // The adapter is still null when no successful query has built one.
                    if (adapter == null) {
                        adapter = new SuiShouPaiAdapter(mHandler, entity, this);
                        suishoupai_listview.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (requestcode.equals("HANDCLAP_UPDATE")) {
                PublicOutingBaseBen einsten = JSON.parseObject(info, PublicOutingBaseBen.class);
                String code = einsten.CODE;
                if (code.equals(getResources().getString(R.string.One))) {
                    L.i("随手拍评论返回", info + "");
                    // After a successful remark, the input, adapter and list are cleared and the
                    // list is queried again so the row shows the stored remark. updateInt is kept
                    // so the reload scrolls back to that row.
                    bottom_edit.setText("");
                    adapter = null;
                    entity = null;
                    bottom_pinglun_layout.setVisibility(View.GONE);
                    onNetRequest();
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // 压缩图片
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // Scales width and height separately, so the result is about newWidth by newHeight
        // whatever the aspect ratio. For example, 400x200 scaled to 300x300 uses factors of 0.75
        // and 1.5; filtering is on.
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    public int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 100dp at density
        // 2.625 gives 262.5 + 0.5 = 263.
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Plays the exit transition after the superclass has handled the back press.
        openOrCloseActivity();
    }

    /**
     * Created by shareDialog and dismissed by handler cases 1 and 2.
     */
    private AlertDialog alertDialog;

    public void shareDialog() {
        // Builds a new dialog on each call. Its two options post messages 2 (camera) and 1 (album)
        // instead of acting directly.
        alertDialog = new AlertDialog.Builder(this).create(); //创建对话框窗口
        View updateView = View.inflate(this, R.layout.dialog_camera, null);  //自定义view
        alertDialog.setView(updateView); //为当前dialog窗口设置自定义view
        //初始化自定义view中的控件
        TextView mPaiZhao = (TextView) updateView.findViewById(R.id.camera_paizhao);
        mPaiZhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(2);
            }
        });
        TextView mXiangce = (TextView) updateView.findViewById(R.id.camera_xiangce);
        mXiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(1);
            }
        });

        alertDialog.show();
    }

    private void doTakePhotoIn7(String filename) {
        try {
            // Inserts a MediaStore row whose DATA column is the target path and gives the returned
            // content Uri to the camera as its output. On an exception, the error is only printed
            // and no camera opens.
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
            values.put(MediaStore.Images.ImageColumns.DATA, filename);
            takePhoto(30, getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void takePhoto(int REQUEST_CODE_TAKE_PHOTO, Uri uri) {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grant flags let the camera app write to the content Uri. When the Uri is null, the
        // camera starts without EXTRA_OUTPUT.
        openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (uri != null) {
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            openCameraIntent.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);
        }
        startActivityForResult(openCameraIntent, REQUEST_CODE_TAKE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i("SettingFragment", data + " resultCode: " + resultCode);
        // Branches on result code only. Code 20 is a picker result, which is only read and logged
        // here; RESULT_OK means the camera finished; 16 means the login screen returned.
        if (data != null && resultCode == 20) {

            //在这里获取选中的图片数据，也就是屏幕选择器传过来的东西
            boolean isFromCamera = data.getBooleanExtra("isFromCamera", false);
            L.i("SettingFragment", "选择返回的图片是" + data.getParcelableArrayListExtra("selectPhotos"));
        } else if (resultCode == RESULT_OK){
            // Falls back to "file.jpg" when no name was stored.
            String photoName = "file.jpg";
            try {
                SharedPreferences cameraShared = getSharedPreferences("Camera", MODE_PRIVATE);
                if (cameraShared != null) {
                    photoName = cameraShared.getString("photoUrl", "file.jpg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/qdjt/camera");
            if (!dir.exists()) {
                dir.mkdirs();// 创建照片的存储目录
            }
            File file = new File(dir, photoName);
            String tempPath = file.getAbsolutePath();
            Log.i("Alex", "拍摄图片暂存到了" + tempPath + "  角度是" + AlxImageLoader.readPictureDegree(tempPath));

            File picFile = new File(tempPath);
            String url = null;
            Log.i("Alex", "准备存储到相册");
            try {
                // If insertImage throws, url stays null and is still forwarded to the publish
                // screen.
                url = AlxBitmapUtils.insertImage(this, this.getContentResolver(),
                        picFile,true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SelectPhotoAdapter.SelectPhotoEntity entity = new SelectPhotoAdapter.SelectPhotoEntity();
            entity.url = url;
            L.i("SettingFragment", "拍照返回的图片是" + url);
            ArrayList<SelectPhotoAdapter.SelectPhotoEntity> selectPhotos = new ArrayList<>();
            selectPhotos.add(entity);
            // Forwards the single captured photo to the publish screen with isFromCamera set,
            // using request code 12 like the album path.
            Intent mIntent = new Intent(this, SuiShouPaiFaBuActivity.class);
            mIntent.putExtra("selectPhotos", selectPhotos);
            mIntent.putExtra("isFromCamera", true);
            startActivityForResult(mIntent, 12);

            openOrCloseActivity();
        } else if (resultCode == 16) {
            // Only updates the login prompt and the action bar here. onResume, which runs after
            // this callback, loads the list once a user is signed in.
            phone_number = getLoginState();
            if (phone_number.equals("")) {
                setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
                login_tixing_linear.setVisibility(View.VISIBLE);
            } else {
                setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
                login_tixing_linear.setVisibility(View.GONE);
            }
        }
    }

    private String getTime() {
        // Formats the current time as "yyyy-MM-dd HH:mm:ss" in the device's default time zone and
        // locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }
}
