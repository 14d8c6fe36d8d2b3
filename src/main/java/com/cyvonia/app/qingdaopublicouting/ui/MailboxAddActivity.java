/*
 * Lets the user write a letter with contact details and up to three photos, or open an existing
 * letter to read its reply, edit it and save it. The "flag" intent extra picks the mode. "add"
 * submits a new case. Any other value prefills the form from the extras, queries the details by
 * recid and saves through an update. Photos from the camera or the picker come back through
 * onActivityResult and are encoded by PictureUtil into ScenePhotoEntity entries in photoListAll;
 * that list drives the three thumbnails through setData and is sent as SCENEPHOTO. Each request
 * passes an action string to executeRequestPost, and onHandleResponsePost branches on that same
 * string.
 */
package com.cyvonia.app.qingdaopublicouting.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.adapter.AlxListViewCommonAdapter;
import com.cyvonia.app.qingdaopublicouting.adapter.SelectPhotoAdapter;
import com.cyvonia.app.qingdaopublicouting.domain.MailInfoEntityData;
import com.cyvonia.app.qingdaopublicouting.domain.ScenePhotoEntity;
import com.cyvonia.app.qingdaopublicouting.utils.AlxBitmapUtils;
import com.cyvonia.app.qingdaopublicouting.utils.AlxImageLoader;
import com.cyvonia.app.qingdaopublicouting.utils.L;
import com.cyvonia.app.qingdaopublicouting.utils.PictureUtil;
import com.cyvonia.app.qingdaopublicouting.utils.T;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

/**
 * Activity holding the form state; the inherited BaseActivity supplies getView, jsonObject,
 * executeRequestPost, getLoginState and the action bar helpers.
 */
public class MailboxAddActivity extends BaseActivity { private Button btnBack;
    private EditText lxr_name,lxr_phone,lxr_mail, sq_title, sq_info;
    private LinearLayout relpy_ll;
    private RadioGroup rg;
    private RadioButton nan,nv;
    /**
     * "add" for a new letter; every other value, in practice "check", takes the view/update path
     * both in getIntentValue and in onClick.
     */
    private String flag;
    AlxImageLoader imageLoader;
    private AlxListViewCommonAdapter<SelectPhotoAdapter.SelectPhotoEntity> photoListViewAdapter;
    /**
     * Photo entities returned by the picker or camera; the grid click handler indexes into this
     * list by position, and result 11 removes from it.
     */
    private ArrayList<SelectPhotoAdapter.SelectPhotoEntity> selectedPhotos;
    /**
     * Matches the radio button checked by default; the RadioGroup listener and getIntentValue
     * overwrite it, and it is sent as SEX.
     */
    private String sex = "男";
    int screenWidth = 0;
    private ImageView image_one,image_two,image_three,suishoupai_add_pic,suishoupai_add_pic_check;
    private GridView suishoupai_grid;
    /**
     * photoList holds only the files from the detail query; photoListAll holds every attachment,
     * server ones and new ones, and the add buttons cap it at three.
     */
    private ArrayList<ScenePhotoEntity> photoList,photoListAll;
    /**
     * Starts as "", but getIntentValue always replaces it with the "recid" extra, which is sent as
     * RECID in query and update.
     */
    private String time,LXRNAME,PHONE,mail,title,info,recid = "";
    private String username;
    private AlertDialog alertDialog;
    private View reply_line;
    private Button btnEdit;
    private TextView reply_state_tv,reply_info_tv, reply_unit_tv;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mailbox_add_layout);
        setCustomTitle("信件");
        setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
        setCustomButtonText(getResources().getString(R.string.Back), "提交");
        // initView must run after the button text is set, because getIntentValue inside it
        // overrides the right button's text with "保存" in check mode.
        initView();
    }

    @Override
    public void initView() {

        // In check mode getIntentValue makes this divider and the reply block visible; in add mode
        // they keep their layout visibility.
        reply_line = getView(R.id.reply_line);
        relpy_ll = getView(R.id.relpy_ll);
        btnBack = getView(R.id.btn_actionbar_back);
        btnBack.setOnClickListener(this);
        btnEdit = getView(R.id.btn_actionbar_right);
        btnEdit.setOnClickListener(this);

        lxr_name = getView(R.id.lxr_name);
        lxr_phone = getView(R.id.lxr_phone);
        lxr_mail = getView(R.id.lxr_mail);
        sq_title = getView(R.id.sq_title);
        sq_info = getView(R.id.sq_info);


        nan = getView(R.id.nan);
        nv = getView(R.id.nv);

        relpy_ll = getView(R.id.relpy_ll);
        image_one = getView(R.id.image_one);
        image_two = getView(R.id.image_two);
        image_three = getView(R.id.image_three);
        image_one.setOnClickListener(this);
        image_two.setOnClickListener(this);
        image_three.setOnClickListener(this);

        reply_state_tv = getView(R.id.reply_state_tv);
        reply_info_tv = getView(R.id.reply_info_tv);
        reply_unit_tv = getView(R.id.reply_unit_tv);

        // Any checked id other than nan maps to "女", so the group is assumed to hold exactly these
        // two buttons.
        rg = (RadioGroup) getView(R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if(checkedId == R.id.nan){
                    sex = "男";
                }else{
                    sex = "女";
                }
            }
        });
        suishoupai_add_pic = getView(R.id.suishoupai_add_pic);
        suishoupai_add_pic_check = getView(R.id.suishoupai_add_pic_check);
        suishoupai_add_pic_check.setOnClickListener(this);
        suishoupai_add_pic.setOnClickListener(this);
        suishoupai_grid = getView(R.id.suishoupai_grid);
        imageLoader = new AlxImageLoader(this);
        screenWidth = SelectPhotoAdapter.getScreenWidth(this);


        // Built with a null data list; convert loads each item's url from storage into a
        // 70dp-square image (dip2px(70) pixels).
        photoListViewAdapter = new AlxListViewCommonAdapter<SelectPhotoAdapter.SelectPhotoEntity>(this, R.layout.listview_item, null) {
            @Override
            public void convert(ViewHolder helper, int position, SelectPhotoAdapter.SelectPhotoEntity item) {
                ImageView imageView = helper.getView(R.id.iv_selected_photo);
                imageLoader.setAsyncBitmapFromSD(item.url, imageView, dip2px(70), true,true, false);
            }
        };
        // Captured once when the screen opens: a 14-digit yyyyMMddHHmmss string sent as FYSJ and
        // used as the prefix of every new photo's FILENAME.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        time = simpleDateFormat.format(new Date(System.currentTimeMillis()));

        selectedPhotos = new ArrayList<>();

        // Opens a preview of the tapped photo as a one-element list, with its position as a
        // string; a result code of 11 carries that position back so onActivityResult can remove it
        // from selectedPhotos.
        suishoupai_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<SelectPhotoAdapter.SelectPhotoEntity> tempSelectedPhotos = new ArrayList<>();
                tempSelectedPhotos.add(selectedPhotos.get(position));

                Intent startIntent = new Intent(MailboxAddActivity.this, SuiShouPaiYuLanActivity.class);
                startIntent.putExtra("selectPhotos", tempSelectedPhotos);
                startIntent.putExtra("selectPhotosFlag", position+"");
                startActivityForResult(startIntent, 11);
                openOrCloseActivity();
            }
        });


        // getIntentValue may start the detail query; the photo lists it relies on are assigned
        // right below, and query responses and photo results append to them later.
        getIntentValue();

        photoList = new ArrayList<>();
        photoListAll = new ArrayList<>();
    }
    /**
     * Precondition: the intent must carry "flag", and in check mode also "sex"; both are compared
     * with equals directly.
     */
    private void getIntentValue(){
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        recid = intent.getStringExtra("recid");
        if(flag.equals("check")){
            setCustomButtonText(getResources().getString(R.string.Back), "保存");
            reply_line.setVisibility(View.VISIBLE);
            relpy_ll.setVisibility(View.VISIBLE);
            lxr_name.setText(intent.getStringExtra("name"));
            lxr_phone.setText(intent.getStringExtra("phone"));
            lxr_mail.setText(intent.getStringExtra("mail"));

            // Only "女" checks the nv button; any other value leaves sex at "男" and the group at
            // its layout default.
            if(intent.getStringExtra("sex").equals("女")){
                sex = "女";
                nv.setChecked(true);
            }else{
                sex = "男";
            }
            sq_title.setText(intent.getStringExtra("title"));

            // The description, the reply fields and the photos are not passed as extras; they
            // arrive in the KB_12328CASE_DETAILQUERY response.
            onNetRequestQuery();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_actionbar_back:
                finish();
                break;
            case R.id.btn_actionbar_right:
                // The field values are copied into members because onNetRequest and
                // onNetRequestUpdate read those members, not the EditTexts.
                LXRNAME = lxr_name.getText().toString();
                PHONE = lxr_phone.getText().toString();
                mail = lxr_mail.getText().toString();
                title = sq_title.getText().toString();
                info = sq_info.getText().toString();

                // Both branches run the same checks and differ only in the request sent; email is
                // not checked.
                if(flag.equals("add")){

                    if(LXRNAME.equals("")){
                        T.showShort(this,"姓名不能为空");
                        return;
                    }
                    if(PHONE.equals("")){
                        T.showShort(this,"电话不能为空");
                        return;
                    }
                    // The phone must be exactly 11 characters, so a 10-digit entry like
                    // "1380000000" is rejected.
                    if (PHONE.length() !=11){
                        T.showShort(this,"电话不正确");
                        return;
                    }
                    if(title.equals("")){
                        T.showShort(this,"标题不能为空");
                        return;
                    }
                    if(info.equals("")){
                        T.showShort(this,"内容不能为空");
                        return;
                    }
                    onNetRequest();
                }else{
                    if(LXRNAME.equals("")){
                        T.showShort(this,"姓名不能为空");
                        return;
                    }
                    if(PHONE.equals("")){
                        T.showShort(this,"电话不能为空");
                        return;
                    }
                    if (PHONE.length()!=11){
                        T.showShort(this,"电话不正确");
                        return;
                    }
                    if(title.equals("")){
                        T.showShort(this,"标题不能为空");
                        return;
                    }
                    if(info.equals("")){
                        T.showShort(this,"内容不能为空");
                        return;
                    }
                    onNetRequestUpdate();
                }
                break;
            // Each thumbnail opens a preview of its encoded FILECONTENT with its index as a string
            // under request code 12; a result of 12 removes that index from photoListAll.
            // Thumbnails are shown only when the list is that long, so the index exists.
            case R.id.image_one:
                Intent startIntent0 = new Intent(MailboxAddActivity.this, SuiShouPaiYuLanTwoActivity.class);
                startIntent0.putExtra("selectPhoto", photoListAll.get(0).FILECONTENT);
                startIntent0.putExtra("selectPhotosFlag", "0");
                startActivityForResult(startIntent0, 12);
                openOrCloseActivity();
                break;
            case R.id.image_two:
                Intent startIntent1 = new Intent(MailboxAddActivity.this, SuiShouPaiYuLanTwoActivity.class);
                startIntent1.putExtra("selectPhoto", photoListAll.get(1).FILECONTENT);
                startIntent1.putExtra("selectPhotosFlag", "1");
                startActivityForResult(startIntent1, 12);
                openOrCloseActivity();
                break;
            case R.id.image_three:
                Intent startIntent2 = new Intent(MailboxAddActivity.this, SuiShouPaiYuLanTwoActivity.class);
                startIntent2.putExtra("selectPhoto", photoListAll.get(2).FILECONTENT);
                startIntent2.putExtra("selectPhotosFlag", "2");
                startActivityForResult(startIntent2, 12);
                openOrCloseActivity();
                break;
            // Reaching three attachments blocks adding more. Without the camera permission, this
            // click only requests it (request code 8) and does not open the dialog.
            case R.id.suishoupai_add_pic:
                if(photoListAll.size() ==3){
                    T.showShort(MailboxAddActivity.this,"最多只能添加3张图片");
                    return;
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // 请求相机权限
                    ActivityCompat.requestPermissions(MailboxAddActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            8);
                } else {
                    shareDialog();
                }
                break;
            // Same behaviour as the suishoupai_add_pic button.
            case R.id.suishoupai_add_pic_check:
                if(photoListAll.size() ==3){
                    T.showShort(MailboxAddActivity.this,"最多只能添加3张图片");
                    return;
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // 请求相机权限
                    ActivityCompat.requestPermissions(MailboxAddActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            8);
                } else {
                    shareDialog();
                }
                break;

        }
    }

    /**
     * Builds the new-letter body in the inherited jsonObject; PHONENUMBER, PHONE and USERNAME all
     * carry getLoginState(), and fastjson serializes photoListAll as the SCENEPHOTO array.
     */
    @Override
    protected void onNetRequest() {
        jsonObject = new JSONObject();
        jsonObject.put("TYPE","KB_12328CASE_ADD");
        jsonObject.put("UNITCODE","001");
        jsonObject.put("PHONENUMBER",getLoginState());

        jsonObject.put("PHONE",getLoginState());

        jsonObject.put("USERNAME",getLoginState());
        jsonObject.put("LXRNAME",LXRNAME);

        jsonObject.put("SEX",sex);

        jsonObject.put("EMAIL",mail);
        jsonObject.put("LTELEPHONE",PHONE);
        jsonObject.put("GDTITLE",title);
        jsonObject.put("WTMS",info);
        jsonObject.put("FYSJ",time);
        jsonObject.put("SCENEPHOTO",photoListAll);
        String obj = jsonObject.toJSONString();
        // The first argument is the action that comes back to onHandleResponsePost, so it must
        // match the string tested there.
        executeRequestPost("KB_12328CASE_ADD", true, false, "http://transport.example:9800/appServlet", MailboxAddActivity.this, obj);
        Log.i("BaseActivity", "填写信件参数：" + obj);
    }

    /**
     * Sends only the user and RECID; the response fills the rest of the screen in
     * onHandleResponsePost.
     */
    private void onNetRequestQuery() {
        jsonObject = new JSONObject();
        jsonObject.put("TYPE","KB_12328CASE_DETAILQUERY");
        jsonObject.put("UNITCODE","001");
        jsonObject.put("PHONENUMBER",getLoginState());
        jsonObject.put("RECID",recid);
        String obj = jsonObject.toJSONString();
        executeRequestPost("KB_12328CASE_DETAILQUERY", true, false, "http://transport.example:9800/appServlet", MailboxAddActivity.this, obj);
        Log.i("BaseActivity", "查询信件参数：" + obj);
    }

    /**
     * Same body as onNetRequest plus RECID. FYSJ is again the time this screen was opened, and
     * SCENEPHOTO sends the whole current photoListAll, including any server photos loaded by the
     * query.
     */
    private void onNetRequestUpdate() {
        jsonObject = new JSONObject();
        jsonObject.put("TYPE","KB_12328CASE_UPDATE");
        jsonObject.put("UNITCODE","001");
        jsonObject.put("PHONENUMBER",getLoginState());
        jsonObject.put("RECID",recid);
        jsonObject.put("PHONE",getLoginState());

        jsonObject.put("USERNAME",getLoginState());
        jsonObject.put("LXRNAME",LXRNAME);

        jsonObject.put("SEX",sex);

        jsonObject.put("EMAIL",mail);
        jsonObject.put("LTELEPHONE",PHONE);
        jsonObject.put("GDTITLE",title);
        jsonObject.put("WTMS",info);
        jsonObject.put("FYSJ",time);
        jsonObject.put("SCENEPHOTO",photoListAll);
        String obj = jsonObject.toJSONString();
        executeRequestPost("KB_12328CASE_UPDATE", true, false, "http://transport.example:9800/appServlet", MailboxAddActivity.this, obj);
        Log.i("BaseActivity", "填写信件参数：" + obj);
    }

    /**
     * For add and update, CODE "1" means success and the screen closes. On add failure a generic
     * toast is shown, and on update failure the server MSG. A missing key makes org.json throw
     * JSONException, which is only printed, so no toast appears.
     */
    @Override
    protected void onHandleResponsePost(String action, String result) {
        super.onHandleResponsePost(action, result);
        try {
            if(action.equals("KB_12328CASE_ADD")) {
                Log.i("BaseActivity","填写信件结果："+result);
                org.json.JSONObject object = new org.json.JSONObject(result);
                if(object.getString("CODE").equals("1")){
                    T.showShort(MailboxAddActivity.this,"提交成功");
                    finish();
                }else{
                    T.showShort(MailboxAddActivity.this,"提交失败");
                }
            }else  if(action.equals("KB_12328CASE_DETAILQUERY")) {
                Log.i("BaseActivity","查询信件结果："+result);
                // Query results are parsed with fastjson into MailInfoEntityData rather than with
                // org.json like the other two actions.
                MailInfoEntityData mailInfo = JSON.parseObject(result, MailInfoEntityData.class);
                sq_info.setText(mailInfo.data.WTMS);


                reply_state_tv.setText("信件状态："+mailInfo.data.REPLYSTATE);

                // An empty REPLYINFO or REPLYUNIT is shown as "未回复".
                if(mailInfo.data.REPLYINFO.equals("")){
                    reply_info_tv.setText("回复信息：未回复");
                }else{
                    reply_info_tv.setText("回复信息："+mailInfo.data.REPLYINFO);
                }


                if(mailInfo.data.REPLYUNIT.equals("")){
                    reply_unit_tv.setText("回复单位：未回复");
                }else{
                    reply_unit_tv.setText("回复单位："+mailInfo.data.REPLYUNIT);
                }


                // The server files are appended to photoListAll, not assigned, so they count
                // toward the three-photo cap. Only lists of one to three entries get thumbnails
                // drawn here.
                if(mailInfo.data.file.size() > 0){
                    photoList = mailInfo.data.file;
                    if(photoList.size()>0){
                        for(int i = 0;i<photoList.size();i++){
                            photoListAll.add(photoList.get(i));
                        }
                    }
                    if(photoList.size() ==1){
                        Bitmap bitmap1 = PictureUtil.convertStringToIcon(photoList.get(0).FILECONTENT);
                        image_one.setImageBitmap(SuiShouPaiActivity.zoomImg(bitmap1,dip2px(80),dip2px(80)));
                        image_one.setVisibility(View.VISIBLE);
                        image_two.setVisibility(View.GONE);
                        image_three.setVisibility(View.GONE);
                    }else if(photoList.size() ==2){
                        Bitmap bitmap1 = PictureUtil.convertStringToIcon(photoList.get(0).FILECONTENT);
                        image_one.setImageBitmap(SuiShouPaiActivity.zoomImg(bitmap1,dip2px(80),dip2px(80)));

                        Bitmap bitmap2 =PictureUtil.convertStringToIcon(photoList.get(1).FILECONTENT);
                        image_two.setImageBitmap(SuiShouPaiActivity.zoomImg(bitmap2,dip2px(80),dip2px(80)));

                        image_one.setVisibility(View.VISIBLE);
                        image_two.setVisibility(View.VISIBLE);
                        image_three.setVisibility(View.GONE);
                    }else  if(photoList.size() ==3){
                        Bitmap bitmap1 = PictureUtil.convertStringToIcon(photoList.get(0).FILECONTENT);
                        image_one.setImageBitmap(SuiShouPaiActivity.zoomImg(bitmap1,dip2px(80),dip2px(80)));

                        Bitmap bitmap2 =PictureUtil.convertStringToIcon(photoList.get(1).FILECONTENT);
                        image_two.setImageBitmap(SuiShouPaiActivity.zoomImg(bitmap2,dip2px(80),dip2px(80)));

                        Bitmap bitmap3 = PictureUtil.convertStringToIcon(photoList.get(2).FILECONTENT);
                        image_three.setImageBitmap(SuiShouPaiActivity.zoomImg(bitmap3,dip2px(80),dip2px(80)));

                        image_one.setVisibility(View.VISIBLE);
                        image_two.setVisibility(View.VISIBLE);
                        image_three.setVisibility(View.VISIBLE);
                    }
                }else{
                    image_one.setVisibility(View.GONE);
                    image_two.setVisibility(View.GONE);
                    image_three.setVisibility(View.GONE);
                }

            }else if(action.equals("KB_12328CASE_UPDATE")) {
                Log.i("BaseActivity","修改信件结果："+result);
                org.json.JSONObject object = new org.json.JSONObject(result);
                if(object.getString("CODE").equals("1")){
                    T.showShort(MailboxAddActivity.this,"保存成功");
                    finish();
                }else{
                    T.showShort(MailboxAddActivity.this,object.getString("MSG"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Posted to by the dialog buttons. Message 1 opens the photo picker with request code 20, and
     * message 2 launches the camera with request code 30. Both dismiss alertDialog, so it must be
     * the dialog shown by shareDialog.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Intent startIntent = new Intent(MailboxAddActivity.this, SelectPhotoActivity.class);
                    //标记跳转的源界面
                    startIntent.putExtra("isFrom", "SuiShouPaiFaBuActivity");
                    startActivityForResult(startIntent, 20);
                    openOrCloseActivity();
                    alertDialog.dismiss();
                    break;
                case 2:
                    // The file name is the current millisecond count followed by "Photo.jpg", so
                    // each shot gets a new file.
                    String imgUrl = System.currentTimeMillis() + "Photo.jpg";
                    File imgFile = null;
                    File appBasePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/qdjt/camera");
                    if(!appBasePath.exists()){
                        appBasePath.mkdirs();
                    }
                    SharedPreferences mCameraFile = null;
                    try {
                        // The name is stored because the camera result carries no path;
                        // onActivityResult reads "photoUrl" back to find the file.
                        mCameraFile = getSharedPreferences("Camera", Context.MODE_PRIVATE);
                        if(mCameraFile != null){
                            SharedPreferences.Editor editor = mCameraFile.edit();
                            editor.putString("photoUrl", imgUrl);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    imgFile = new File(appBasePath, imgUrl);
                    if(Build.VERSION.SDK_INT >= 24){
                        doTakePhotoIn7(imgFile.getAbsolutePath());
                    }else{
                        Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
                        startActivityForResult(i, 30);
                        openOrCloseActivity();
                    }
                    alertDialog.dismiss();
                    break;
            }
        }
    };
    /**
     * A fresh dialog is built on each call and stored in alertDialog for mHandler to dismiss;
     * "camera_paizhao" posts 2 (camera) and "camera_xiangce" posts 1 (album).
     */
    private void shareDialog() {
        alertDialog = new AlertDialog.Builder(this).create();
        View inflate  = View.inflate(this,R.layout.dialog_camera,null);
        alertDialog.setView(inflate);
        TextView btn_paizhao = inflate.findViewById(R.id.camera_paizhao);
        btn_paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(2);
            }
        });
        TextView btn_xiangce = inflate.findViewById(R.id.camera_xiangce);
        btn_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(1);

            }
        });
        alertDialog.show();
    }
    /**
     * Inserting a MediaStore row whose DATA column is the target path makes the returned content
     * Uri point at that file. If the insert throws, the exception is printed and no camera is
     * launched.
     */
    private void doTakePhotoIn7(String url) {
        try {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.Files.FileColumns.DATA, url);
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            takePhoto(30, uri);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The URI permission flags let the camera app write to the content Uri. With a null Uri the
     * camera starts with no output target.
     */
    public void takePhoto(int requestCode, Uri fileUri) {
        final Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if(fileUri != null) {
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        }
        startActivityForResult(getImageByCamera, requestCode);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i("resultCode: ", "" + resultCode);
        if (data != null && resultCode == 20) {
            boolean isFromCamera = data.getBooleanExtra("isFromCamera", false);
            ArrayList<SelectPhotoAdapter.SelectPhotoEntity> tempSelected = data
                    .getParcelableArrayListExtra("selectPhotos");
            if (tempSelected != null) {
                // The total after adding must stay at three or fewer. For example, 2 existing plus
                // 1 new gives 3 and is accepted, while 2 plus 2 gives 4 and rejects the whole
                // batch.
                if((tempSelected.size()+photoListAll.size())< 4){

                    try {
                        for(int i=0;i<tempSelected.size();i++){
                            selectedPhotos.add(tempSelected.get(i));
                            String pic =  PictureUtil.bitmapToString(tempSelected.get(i).url);
                            ScenePhotoEntity file = new ScenePhotoEntity();
                            file.FILECONTENT = pic;
                            // The name is the screen's time plus the index within this batch, so a
                            // batch of two gets suffixes 0 and 1.
                            file.FILENAME = time+i;
                            file.FILEEXTEND = "jpg";
                            photoListAll.add(file);
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    setData();
                    Log.i("selectedPhotos.size",selectedPhotos.size()+"");
                }else{
                    T.showShort(MailboxAddActivity.this,"一共只能添加3张");
                }

            }
        } else if (resultCode == Activity.RESULT_OK) {
            // "file.jpg" is the fallback when no name was stored by message 2.
            String imgUrlFile = "file.jpg";
            try {
                SharedPreferences mCameraFile = getSharedPreferences("Camera", Context.MODE_PRIVATE);
                if(mCameraFile != null){
                    imgUrlFile = mCameraFile.getString("photoUrl", "file.jpg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //保存新的照片到相册
            File appBasePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/qdjt/camera");
            if(!appBasePath.exists()){
                appBasePath.mkdirs();
            }
            String imgUrl = new File(appBasePath, imgUrlFile).getAbsolutePath();
            File file = new File(imgUrl);
            String mUrl = null;
            try {
                // The shot is copied into the gallery, and the resulting path, not the camera
                // file, is what gets encoded and kept as url. If the copy throws, mUrl stays null.
                mUrl = AlxBitmapUtils.insertImage(MailboxAddActivity.this, getContentResolver(), file, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SelectPhotoAdapter.SelectPhotoEntity selectItem = new SelectPhotoAdapter.SelectPhotoEntity();
            selectItem.url = mUrl;
            selectedPhotos.add(selectItem);
            String pic =  PictureUtil.bitmapToString(mUrl);
            ScenePhotoEntity file1 = new ScenePhotoEntity();
            file1.FILECONTENT = pic;
            // The suffix is the count before adding minus one; with 2 photos already present, the
            // new one gets suffix 1.
            file1.FILENAME = time+(photoListAll.size()-1);
            file1.FILEEXTEND = "jpg";
            photoListAll.add(file1);
            setData();
            L.i("selectedPhotos.size",selectedPhotos.size()+"");
        }else if (data != null && resultCode == 11) {
                // Removes only from selectedPhotos at the index the preview sent back;
                // photoListAll and its thumbnails are unchanged before setData redraws.
                String flag = data.getStringExtra("selectPhotosFlag");
                try {
                    selectedPhotos.remove(Integer.parseInt(flag));
                    setData();
                    T.showShort(MailboxAddActivity.this,"已删除");
                } catch (Exception e){
                    e.fillInStackTrace();
                }
        }else if (data != null && resultCode == 12) {
            Log.i("BaseActivity","12");
                String flag = data.getStringExtra("selectPhotosFlag");
                try {
                    // Removes the photo at the index the thumbnail preview sent back, then redraws
                    // like setData; the else branch hides all three when the list is empty.
                    photoListAll.remove(Integer.parseInt(flag));
                    if(photoListAll.size() ==1){
                        Bitmap bitmap1 = PictureUtil.convertStringToIcon(photoListAll.get(0).FILECONTENT);
                        image_one.setImageBitmap(SuiShouPaiActivity.zoomImg(bitmap1,dip2px(80),dip2px(80)));
                        image_one.setVisibility(View.VISIBLE);
                        image_two.setVisibility(View.GONE);
                        image_three.setVisibility(View.GONE);
                    }else if(photoListAll.size() ==2){
                        Bitmap bitmap1 = PictureUtil.convertStringToIcon(photoListAll.get(0).FILECONTENT);
                        image_one.setImageBitmap(SuiShouPaiActivity.zoomImg(bitmap1,dip2px(80),dip2px(80)));

                        Bitmap bitmap2 =PictureUtil.convertStringToIcon(photoListAll.get(1).FILECONTENT);
                        image_two.setImageBitmap(SuiShouPaiActivity.zoomImg(bitmap2,dip2px(80),dip2px(80)));

                        image_one.setVisibility(View.VISIBLE);
                        image_two.setVisibility(View.VISIBLE);
                        image_three.setVisibility(View.GONE);
                    }else  if(photoListAll.size() ==3){
                        Bitmap bitmap1 = PictureUtil.convertStringToIcon(photoListAll.get(0).FILECONTENT);
                        image_one.setImageBitmap(SuiShouPaiActivity.zoomImg(bitmap1,dip2px(80),dip2px(80)));

                        Bitmap bitmap2 =PictureUtil.convertStringToIcon(photoListAll.get(1).FILECONTENT);
                        image_two.setImageBitmap(SuiShouPaiActivity.zoomImg(bitmap2,dip2px(80),dip2px(80)));

                        Bitmap bitmap3 = PictureUtil.convertStringToIcon(photoListAll.get(2).FILECONTENT);
                        image_three.setImageBitmap(SuiShouPaiActivity.zoomImg(bitmap3,dip2px(80),dip2px(80)));

                        image_one.setVisibility(View.VISIBLE);
                        image_two.setVisibility(View.VISIBLE);
                        image_three.setVisibility(View.VISIBLE);
                    }else{
                        image_one.setVisibility(View.GONE);
                        image_two.setVisibility(View.GONE);
                        image_three.setVisibility(View.GONE);
                    }
                    T.showShort(MailboxAddActivity.this,"已删除");
                } catch (Exception e){
                    e.fillInStackTrace();
                }
        }
    }

    /**
     * Redraws the three fixed thumbnails from photoListAll, each decoded and scaled to 80dp. Sizes
     * 0 to 3 are handled, and any other size leaves the views as they were.
     */
    private void setData() {
        if(photoListAll.size() ==1){
            Bitmap bitmap1 = PictureUtil.convertStringToIcon(photoListAll.get(0).FILECONTENT);
            image_one.setImageBitmap(SuiShouPaiActivity.zoomImg(bitmap1,dip2px(80),dip2px(80)));
            image_one.setVisibility(View.VISIBLE);
            image_two.setVisibility(View.GONE);
            image_three.setVisibility(View.GONE);
        }else if(photoListAll.size() ==2){
            Bitmap bitmap1 = PictureUtil.convertStringToIcon(photoListAll.get(0).FILECONTENT);
            image_one.setImageBitmap(SuiShouPaiActivity.zoomImg(bitmap1,dip2px(80),dip2px(80)));

            Bitmap bitmap2 =PictureUtil.convertStringToIcon(photoListAll.get(1).FILECONTENT);
            image_two.setImageBitmap(SuiShouPaiActivity.zoomImg(bitmap2,dip2px(80),dip2px(80)));

            image_one.setVisibility(View.VISIBLE);
            image_two.setVisibility(View.VISIBLE);
            image_three.setVisibility(View.GONE);
        }else  if(photoListAll.size() ==3){
            Bitmap bitmap1 = PictureUtil.convertStringToIcon(photoListAll.get(0).FILECONTENT);
            image_one.setImageBitmap(SuiShouPaiActivity.zoomImg(bitmap1,dip2px(80),dip2px(80)));

            Bitmap bitmap2 =PictureUtil.convertStringToIcon(photoListAll.get(1).FILECONTENT);
            image_two.setImageBitmap(SuiShouPaiActivity.zoomImg(bitmap2,dip2px(80),dip2px(80)));

            Bitmap bitmap3 = PictureUtil.convertStringToIcon(photoListAll.get(2).FILECONTENT);
            image_three.setImageBitmap(SuiShouPaiActivity.zoomImg(bitmap3,dip2px(80),dip2px(80)));

            image_one.setVisibility(View.VISIBLE);
            image_two.setVisibility(View.VISIBLE);
            image_three.setVisibility(View.VISIBLE);
        }else if(photoListAll.size() ==0){
            image_one.setVisibility(View.GONE);
            image_two.setVisibility(View.GONE);
            image_three.setVisibility(View.GONE);
        }
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; at density 2.0, 80dp gives 160.5,
     * which becomes 160, and at density 1.5, 70dp gives 105.5, which becomes 105.
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
