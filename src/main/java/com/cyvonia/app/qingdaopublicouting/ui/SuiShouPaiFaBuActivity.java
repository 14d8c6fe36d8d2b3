/*
 * Lets the user compose a post from up to three photos, a text description and an optional
 * location, then sends it as one JSON request. Photos start from the launching intent, are added
 * through the album picker (result code 20) or the camera (RESULT_OK), and are removed through the
 * preview screen (result code 11); every change ends in setData, which resizes the grid to the
 * photo count. The camera file name is handed from mHandler to onActivityResult through the
 * "Camera" SharedPreferences entry "photoUrl". Publishing needs at least one photo and non-empty
 * text; onNetRequest encodes each photo and posts, and onHandleResponsePost closes the screen on
 * success.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.AlxListViewCommonAdapter;
import com.cyvonia.app.qingdaopublicouting.adapter.SelectPhotoAdapter;
import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;
import com.cyvonia.app.qingdaopublicouting.utils.AlxBitmapUtils;
import com.cyvonia.app.qingdaopublicouting.utils.AlxImageLoader;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.PictureUtil;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 随手拍
 */
public class SuiShouPaiFaBuActivity extends BaseActivity {

    private ImageView fabu_dingwei_img;
    private TextView fabu_dingwei_text;
    private LinearLayout fabu_dingwei_layout;

    private AlertDialog alertDialog;
    private Button btnBack, btnEdit;

    private ImageView suishoupai_add_pic;

    private EditText suishoupai_edit;

    private GridView suishoupai_grid;

    AlxImageLoader imageLoader;
    AlxListViewCommonAdapter<SelectPhotoAdapter.SelectPhotoEntity> photoListViewAdapter;

    int screenWidth = 0;

    /**
     * 编辑界面已选中的图片
     */
    private ArrayList<SelectPhotoAdapter.SelectPhotoEntity> selectedPhotos;

    /**
     * Stays empty unless the location screen returns a non-empty value, and is sent as ADDRESS.
     */
    private String address = "";

    /**
     * 以网络形式提交数据
     */
    Runnable downloadRun = new Runnable() {
        @Override
        public void run() {
            onNetRequest();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suishoupaifabu);
        setCustomTitle("编辑内容");
        setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
        setCustomButtonText("", "发布");
        // initView must run before getIntentValue, because setData uses suishoupai_grid and
        // photoListViewAdapter, which initView creates.
        initView();
        getIntentValue();
    }


    @Override
    protected void initView() {
        fabu_dingwei_img = (ImageView) getView(R.id.fabu_dingwei_img);
        fabu_dingwei_text = (TextView) getView(R.id.fabu_dingwei_text);
        fabu_dingwei_layout = (LinearLayout) getView(R.id.fabu_dingwei_layout);
        fabu_dingwei_layout.setOnClickListener(this);

        suishoupai_edit = (EditText) getView(R.id.suishoupai_edit);

        btnEdit = (Button) getView(R.id.btn_actionbar_right);
        btnEdit.setOnClickListener(this);

        btnBack = (Button) getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);

        suishoupai_grid = (GridView) getView(R.id.suishoupai_grid);

        suishoupai_add_pic = (ImageView) getView(R.id.suishoupai_add_pic);
        suishoupai_add_pic.setOnClickListener(this);

        imageLoader = new AlxImageLoader(this);

        screenWidth = SelectPhotoAdapter.getScreenWidth(this);

        // Starts with no data; setData supplies selectedPhotos. Each cell loads item.url from
        // storage at a size of 70dp, matching the 70dp column width in setData.
        photoListViewAdapter = new AlxListViewCommonAdapter<SelectPhotoAdapter.SelectPhotoEntity>
                (this, R.layout.listview_item, null) {
            @Override
            public void convert(ViewHolder helper, int position,
                                SelectPhotoAdapter.SelectPhotoEntity item) {
                ImageView ivIcon = (ImageView) helper.getView(R.id.iv_selected_photo);
                imageLoader.setAsyncBitmapFromSD(item.url, ivIcon,
                        dip2px(70), true, true, false);
            }
        };

        suishoupai_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the tapped photo goes to the preview, wrapped in a one-element list. Grid
                // positions equal indexes in selectedPhotos because that list is the adapter's
                // data.
                ArrayList<SelectPhotoAdapter.SelectPhotoEntity> selectedPhotosone = new ArrayList<SelectPhotoAdapter.SelectPhotoEntity>();

                selectedPhotosone.add(selectedPhotos.get(position));

                Intent intent_preview = new Intent(SuiShouPaiFaBuActivity.this, SuiShouPaiYuLanActivity.class);
                intent_preview.putExtra("selectPhotos", selectedPhotosone);
                // The position travels as a string. The preview sends it back unchanged, and
                // onActivityResult parses it to remove that index.
                intent_preview.putExtra("selectPhotosFlag", position + "");

                // Request code 11. The reply is matched on result code 11 in onActivityResult, not
                // on this request code.
                startActivityForResult(intent_preview, 11);
                openOrCloseActivity();
            }
        });
    }

    /**
     * 获取新建内容Activity传递来的值
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            // The intent must carry a "selectPhotos" list: setData and onClick call size() on
            // selectedPhotos without a null check.
            selectedPhotos = intent.getParcelableArrayListExtra("selectPhotos");
            setData();
        }
    }

    /**
     * 设置数据
     */
    private void setData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Grid size follows the photo count. With 1, 2 or 3 photos it is 70, 145 or 220dp wide,
        // one column per photo, and 72dp high. With 0 it collapses to 0×0. Any other count calls
        // no setLayoutParams, so the grid keeps its last size.
        ViewGroup.LayoutParams LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (selectedPhotos.size() == 1) {
            LayoutParams.width = dip2px(70);
            LayoutParams.height = dip2px(72);
            suishoupai_grid.setLayoutParams(LayoutParams);
            suishoupai_grid.setNumColumns(1);
        } else if (selectedPhotos.size() == 2) {

            LayoutParams.width = dip2px(145);
            LayoutParams.height = dip2px(72);
            suishoupai_grid.setLayoutParams(LayoutParams);
            suishoupai_grid.setNumColumns(2);

        } else if (selectedPhotos.size() == 3) {

            LayoutParams.width = dip2px(220);
            LayoutParams.height = dip2px(72);
            suishoupai_grid.setLayoutParams(LayoutParams);
            suishoupai_grid.setNumColumns(3);

        } else if (selectedPhotos.size() == 0) {

            LayoutParams.width = dip2px(0);
            LayoutParams.height = dip2px(0);
            suishoupai_grid.setLayoutParams(LayoutParams);
            suishoupai_grid.setNumColumns(3);

        }
        // The adapter is rebound after every change so the grid redraws from the updated list.
        photoListViewAdapter.setmDatas(selectedPhotos);

        suishoupai_grid.setAdapter(photoListViewAdapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_actionbar_back:
                exitDialog();
                break;
            case R.id.btn_actionbar_right:
                // Photos are checked before text, so an empty post reports the missing photo
                // first.
                if (selectedPhotos.size() > 0) {

                    if (!suishoupai_edit.getText().toString().equals("")) {
                        onNetRequest();
                    } else {
                        T.showShort(this, "添加文字说明");
                    }
                } else {
                    T.showShort(this, "添加图片");
                }

                break;

            case R.id.suishoupai_add_pic:
                // Blocks only at exactly three photos. The album path enforces the same limit
                // again in onActivityResult.
                if (selectedPhotos.size() == 3) {
                    T.showShort(this, "最多只能添加3张图片");
                } else {
                    shareDialog();
                }

                break;

            case R.id.fabu_dingwei_layout:

                Intent intent = new Intent(SuiShouPaiFaBuActivity.this,
                        SuiShouPaiDingweiActivity.class);
                // Request code 16. The chosen location comes back as result code 16 with a
                // "weizhi" extra.
                startActivityForResult(intent, 16);
                openOrCloseActivity();

                break;


            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(float dpValue) {
        float scale = this.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 145dp at
        // density 1.5 gives 217.5 + 0.5 = 218px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 图库或拍照的Dialog
     */
    private void shareDialog() {
        // Kept in a field so mHandler can dismiss it after either choice. The camera and album
        // buttons post messages 2 and 1 to mHandler.
        alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(SuiShouPaiFaBuActivity.this);
        View layout = inflater.inflate(R.layout.dialog_camera, null);
        alertDialog.setView(layout);
        TextView paizhao = (TextView) layout.findViewById(R.id.camera_paizhao);
        paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //通过照相添加照片
                mHandler.sendEmptyMessage(2);
            }
        });
        TextView xiangce = (TextView) layout.findViewById(R.id.camera_xiangce);
        xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //通过本地相册获取照片
                mHandler.sendEmptyMessage(1);
            }
        });
        alertDialog.show();
    }

    /**
     * android 7.0版本调用相机
     *
     * @param str 文件路径
     */
    private void doTakePhotoIn7(String str) {
        // On API 24 and above, this inserts a MediaStore row whose _data is the target file path.
        // The returned content URI becomes the camera's output, and the request code is 30. Any
        // exception is only printed, so no camera opens.
        try {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put("mime_type", "image/jpg");
            contentValues.put("_data", str);
            takePhoto(30, getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param requestCode 请求码
     * @param imageUri    图片路径
     */
    public void takePhoto(int requestCode, Uri imageUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Grants the camera app read and write access to the output URI. With a null URI, the
        // camera starts without EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (imageUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        L.i("resultCode: ", resultCode + "");
        // Branches are keyed on resultCode, not requestCode. The album picker answers with 20, the
        // preview with 11 and the location screen with 16, while the camera answers with
        // RESULT_OK.
        if (data != null && resultCode == 20) {// 点击相册返回
            boolean isFromCamera = data
                    .getBooleanExtra("isFromCamera", false);
            ArrayList<SelectPhotoAdapter.SelectPhotoEntity> selectPhotosone = data.getParcelableArrayListExtra("selectPhotos");
            if (selectPhotosone != null) {
                // The combined count must stay under 4. With 1 photo, picking 2 gives 3 and is
                // accepted. With 2 photos, picking 2 is rejected whole, and the toast reports 3 -
                // 2 = 1 slot left.
                if ((selectPhotosone.size() + selectedPhotos.size()) < 4) {
                    for (int i = 0; i < selectPhotosone.size(); i++) {
                        selectedPhotos.add(selectPhotosone.get(i));
                    }
                    setData();
                    L.i("selectedPhotos.size", selectedPhotos.size() + "");
                } else {
                    T.showShort(this, "只能添加" + (3 - selectedPhotos.size()) + "张");
                }
            }
        } else if (resultCode == RESULT_OK) {
            // 打开照相机返回
            String imageName = "file.jpg";
            // The camera result is not checked for data. The photo is found by rebuilding the path
            // that mHandler case 2 used: external storage, then qdjt/camera, then the saved name.
            // The name falls back to "file.jpg" if the preference is missing.
            try {
                SharedPreferences sharedPreferences = getSharedPreferences("Camera", MODE_PRIVATE);
                if (sharedPreferences != null) {
                    imageName = sharedPreferences.getString("photoUrl", "file.jpg");
                } else {
                    imageName = "file.jpg";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/qdjt/" + "camera");
            if (!file.exists()) {
                file.mkdirs();
            }
            File newFile = new File(file, imageName);

            String pathUrl = newFile.getAbsolutePath();

            File pathFile = new File(pathUrl);
            String pathUriUrl = null;
            try {
                // The string AlxBitmapUtils.insertImage returns becomes the photo's url. If it
                // throws, url stays null, but the entry is still added.
                pathUriUrl = AlxBitmapUtils.insertImage(SuiShouPaiFaBuActivity.this, getContentResolver(), pathFile, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            SelectPhotoAdapter.SelectPhotoEntity selectPhotoEntity = new SelectPhotoAdapter.SelectPhotoEntity();
            selectPhotoEntity.url = pathUriUrl;

            selectedPhotos.add(selectPhotoEntity);
            setData();

            L.i("selectedPhotos.size", selectedPhotos.size() + "");

        } else if (data != null && resultCode == 11) {// 点击预览返回
            try {
                // The flag is the grid position sent at the preview launch. remove(int) deletes by
                // index. A bad number or an out-of-range index lands in the catch, with no removal
                // and no toast.
                int selectPhotosFlag = Integer
                        .parseInt(data
                                .getStringExtra("selectPhotosFlag"));
                selectedPhotos.remove(selectPhotosFlag);
                setData();
                T.showShort(this, "已删除");
            } catch (Exception e) {
                e.fillInStackTrace();
            }

        } else if (data != null && resultCode == 16) {

            try {
                String weizhi = data.getStringExtra("weizhi");
                // The label is set before the check, so an empty location still overwrites the
                // text. Only a non-empty one switches the icon and updates address.
                fabu_dingwei_text.setText(weizhi);
                if (!weizhi.equals("") && weizhi != null) {
                    fabu_dingwei_img.setImageResource(R.drawable.fabu_dingwei_b);
                    address = weizhi;
                }

            } catch (Exception e) {
                e.fillInStackTrace();
            }

        }
    }

    /**
     * A separate field from alertDialog, so the exit dialog's own buttons can dismiss it.
     */
    AlertDialog alertDia;

    /**
     * Asks before leaving. Confirm finishes the screen and drops the unsent post; cancel only
     * closes the dialog.
     */
    public void exitDialog() {
        alertDia = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(SuiShouPaiFaBuActivity.this);
        View layout = inflater.inflate(R.layout.dialog_exit, null);
        alertDia.setView(layout);
        TextView paizhao = (TextView) layout.findViewById(R.id.camera_exit);
        paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
                openOrCloseActivity();
                alertDia.dismiss();
            }
        });
        TextView xiangce = (TextView) layout.findViewById(R.id.camera_quxiao);
        xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDia.dismiss();
            }
        });
        alertDia.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back-key press opens the exit dialog and consumes the event, so the screen stays
        // open until confirm is tapped. Repeated key events from a held key fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            exitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 上传至后台
     */
    @Override
    protected void onNetRequest() {
        try {
            // Rebuilt on every send. If any conversion throws, the loop stops, and the request
            // still goes out with the photos encoded so far.
            photoList = new ArrayList<String>();
            for (int i = 0; i < selectedPhotos.size(); i++) {
                String picture = PictureUtil.bitmapToString(selectedPhotos.get(i).url);
                photoList.add(picture);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        jsonObject = new JSONObject();
        jsonObject.put("TYPE", "HANDCLAP_ADD");
        jsonObject.put("UNITCODE", "001");
        jsonObject.put("PHONENUMBER", getLoginState());
        // getLoginState supplies PHONENUMBER. TIME is the device's local time when the request is
        // built.
        jsonObject.put("TIME", getTime());
        jsonObject.put("ADDRESS", address);
        jsonObject.put("DESCRIPTION", suishoupai_edit.getText().toString());
        jsonObject.put("SCENEPHOTO", photoList);
        String JsonRequest = jsonObject.toJSONString();// 将JSON对象转成String类型
        // The "HANDCLAP_ADD" type tag is matched again in onHandleResponsePost to pick this
        // response.
        executeRequestPost("HANDCLAP_ADD", true, false,
                "http://api.example:9800/appServlet", this, JsonRequest);
        L.i("BaseActivity", "随手拍发布请求数据:" + JsonRequest);
    }

    private String getTime() {
        // 24-hour clock with zero-padded fields, down to seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    @Override
    protected void onHandleResponsePost(String type, String response) {
        super.onHandleResponsePost(type, response);
        L.i("BaseActivity", "随手拍发布返回数据:" + response);
        try {
            if (type.equals("HANDCLAP_ADD")) {
                PublicOutingBaseBen broadCastResultBean0 = JSON.parseObject(response,
                        PublicOutingBaseBen.class);
                // Only a CODE equal to the R.string.One resource counts as success and closes the
                // screen. Any other code, or a parse failure, leaves the screen open with no
                // message.
                if (broadCastResultBean0.CODE.equals(getResources().getString(R.string.One))) {
                    T.showShort(this, "发布成功!");
                    finish();
                    openOrCloseActivity();
                }
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * Holds the encoded photo strings of the most recent send.
     */
    private ArrayList<String> photoList;

    /**
     * 处理选择相册或拍照的消息
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //本地相册
                    Intent intentCamera = new Intent(SuiShouPaiFaBuActivity.this,
                            SelectPhotoActivity.class);
                    intentCamera.putExtra("isFrom", "SuiShouPaiFaBuActivity");
                    startActivityForResult(intentCamera, 20);
                    openOrCloseActivity();
                    alertDialog.dismiss();
                    break;
                case 2:
                    //调用相机的相关操作进行拍照动作
                    String fileNameString = System.currentTimeMillis() + "Sam.jpg";
                    String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "qdjt" + "/camera";
                    File dir = new File(imagePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    try {
                        SharedPreferences sharedPreferences = getSharedPreferences("Camera", MODE_PRIVATE);
                        if (sharedPreferences != null) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("photoUrl", fileNameString);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    File file = new File(dir, fileNameString);

                    if (Build.VERSION.SDK_INT >= 24) {
                        doTakePhotoIn7(file.getAbsolutePath());
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 指定调用相机拍照后照片的储存路径
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        startActivityForResult(intent, 30);
                        openOrCloseActivity();
                    }
                    alertDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

}
