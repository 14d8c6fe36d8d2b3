package com.cyvonia.app.qingdaopublicouting.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.imageview.ImageViewTouch;
import com.cyvonia.app.qingdaopublicouting.imageview.ImageViewTouchBase;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one bundled picture in a zoomable view, chosen by the "flag" string extra.
 */
public class ImageViewTestActivity extends Activity {
    ImageViewTouch mImage;
    String intentValue = "";

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_one);
        Intent intent = getIntent();
        if (intent != null)   {
            // The extra must be supplied; the contains call below is made on this value directly.
            intentValue = intent.getStringExtra("flag");
        }
        mImage = (ImageViewTouch) findViewById(R.id.image);
        mImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
        // Any value containing 路 is treated as a bus line and looked up under line/. Every other
        // value is a station key looked up under images/.
        if (intentValue.contains("路")){
            selectRandomImageTwo();
        }else {
            selectRandomImage();
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void selectRandomImage()  {


        // The query result is used only as a gate. The cursor's contents are never read.
        final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

        if (cursor != null) {

            // A picture is loaded only when the query returns at least one row; otherwise nothing
            // is shown and no toast appears.
            if (cursor.moveToPosition(0)) {

                Bitmap b = null;

                // Keys must match exactly. An unknown key leaves b null and shows the failure
                // toast.
                if (intentValue.equals("qingdaobeizhan")){
                    b = getOverlayBitmap("qingdaobeizhan.jpg");
                }else if(intentValue.equals("yongpinglu")){
                    b = getOverlayBitmap("yongpinglu.jpg");
                }else if(intentValue.equals("zhenhualu")){
                    b = getOverlayBitmap("zhenhualu.jpg");
                }else if (intentValue.equals("junfenglu")){
                    b = getOverlayBitmap("junfenglu.jpg");
                }else if(intentValue.equals("licun")){
                    b = getOverlayBitmap("licun.jpg");
                }else if(intentValue.equals("wannianquanlu")){
                    b = getOverlayBitmap("wannianquanlu.jpg");
                }else if (intentValue.equals("haierlu")){
                    b = getOverlayBitmap("haierlu.jpg");
                }else if (intentValue.equals("ditiedasha")){
                    b = getOverlayBitmap("ditiedasha.jpg");
                }else if (intentValue.equals("changshalu")){
                    b = getOverlayBitmap("changshalu.jpg");
                }else if (intentValue.equals("shuangshan")){
                    b = getOverlayBitmap("shuangshan.jpg");
                }else if (intentValue.equals("qingjianglu")){
                    b = getOverlayBitmap("qingjianglu.jpg");
                }else if (intentValue.equals("cuobuling")){
                    b = getOverlayBitmap("cuobuling.jpg");
                }else if (intentValue.equals("dunhualu")){
                    b = getOverlayBitmap("dunhualu.jpg");
                }else if (intentValue.equals("ningxialu")){
                    b = getOverlayBitmap("ningxialu.jpg");
                }else if (intentValue.equals("jiangxilu")){
                    b = getOverlayBitmap("jiangxilu.jpg");
                }else if (intentValue.equals("wusiguangchang")){
                    b = getOverlayBitmap("wusiguangchang.jpg");
                }else if (intentValue.equals("yanansanlu")){
                    b = getOverlayBitmap("yanansanlu.jpg");
                }else if (intentValue.equals("taipingjiaogongyuan")){
                    // The key and the file name differ here; the asset is taipinggongyuan.jpg.
                    b = getOverlayBitmap("taipinggongyuan.jpg");
                }else if (intentValue.equals("zhongshan")){
                    b = getOverlayBitmap("zhongshan.jpg");
                }else if (intentValue.equals("huiquan")){
                    b = getOverlayBitmap("huiquan.jpg");
                }else if (intentValue.equals("renminhuitang")){
                    // The asset name renninhuitang.jpg is spelled differently from the key.
                    b = getOverlayBitmap("renninhuitang.jpg");
                }else if (intentValue.equals("qingdaozhan")){
                    b = getOverlayBitmap("qingdaozhan.jpg");
                }
            if (b != null) {
                    mImage.setImageBitmap(b, null, -1, -1);
                } else {
                    Toast.makeText(this, "Failed to load the image", Toast.LENGTH_LONG).show();
                }
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
    }

    public void selectRandomImageTwo()  {


        final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

        if (cursor != null) {

            if (cursor.moveToPosition(0)) {

                Bitmap b = null;

                // Keys carry the 路 suffix and must match the full text. For example, 109路区间 and
                // 386路(一) include the trailing words and brackets.
                if (intentValue.equals("7路")){
                    b = getOverlayBitmapTwo("qilu.png");
                }else if(intentValue.equals("9路")){
                    b = getOverlayBitmapTwo("jiulu.png");
                }else if(intentValue.equals("21路")){
                    b = getOverlayBitmapTwo("ershiyilu.png");
                }else if(intentValue.equals("25路")){
                    b = getOverlayBitmapTwo("ershiwu.png");
                }else if(intentValue.equals("33路")){
                    b = getOverlayBitmapTwo("sanshisan.png");
                }else if(intentValue.equals("106路")){
                    b = getOverlayBitmapTwo("yilingliu.png");
                }else if(intentValue.equals("109路区间")){
                    b = getOverlayBitmapTwo("yilingjiu.png");
                }else if(intentValue.equals("207路")){
                    b = getOverlayBitmapTwo("erlingqi.png");
                }else if(intentValue.equals("212路")){
                    b = getOverlayBitmapTwo("eryier.png");
                }else if(intentValue.equals("214路")){
                    b = getOverlayBitmapTwo("eryisi.png");
                }else if(intentValue.equals("222路")){
                    b = getOverlayBitmapTwo("ererer.png");
                }else if(intentValue.equals("230路")){
                    b = getOverlayBitmapTwo("ersanling.png");
                }else if(intentValue.equals("231路")){
                    b = getOverlayBitmapTwo("ersanyi.png");
                }else if(intentValue.equals("301路")){
                    b = getOverlayBitmapTwo("sanlingyi.png");
                }else if(intentValue.equals("311路")){
                    b = getOverlayBitmapTwo("sanyiyi.png");
                }else if(intentValue.equals("312路")){
                    b = getOverlayBitmapTwo("sanyier.png");
                }else if(intentValue.equals("321路")){
                    b = getOverlayBitmapTwo("saneryi.png");
                }else if(intentValue.equals("327路")){
                    b = getOverlayBitmapTwo("sanerqi.png");
                }else if(intentValue.equals("375路")){
                    b = getOverlayBitmapTwo("sanqiwu.png");
                }else if(intentValue.equals("380路")){
                    b = getOverlayBitmapTwo("sanbaling.png");
                }else if(intentValue.equals("386路(一)")){
                    b = getOverlayBitmapTwo("sanbaliuyi.png");
                }else if(intentValue.equals("386路(二)")){
                    b = getOverlayBitmapTwo("sanbaliuer.png");
                }else if(intentValue.equals("609路")){
                    b = getOverlayBitmapTwo("liulingjiu.png");
                }
            if (b != null) {
                    mImage.setImageBitmap(b, null, -1, -1);
                } else {
                    Toast.makeText(this, "Failed to load the image", Toast.LENGTH_LONG).show();
                }
            }
            cursor.close();
        }
    }

    /**
     * Decodes images/<name> from the app assets and returns null on any IOException. An empty name
     * picks a random entry from images/. For example, with 22 files, Math.random() * 22 truncated
     * gives an index from 0 to 21.
     */
    private Bitmap getOverlayBitmap(String name) {
        String fileName = name;
        if (TextUtils.isEmpty(fileName)) {
            String[] files = null;
            try {
                files = getAssets().list("images");
            } catch (IOException e1) {
                e1.printStackTrace();
                return null;
            }

            if (null != files && files.length > 0) {
                fileName = files[(int) (Math.random() * files.length)];
            } else {
                fileName = null;
            }
        }

        InputStream is = null;
        try {
            is = getAssets().open("images/" + fileName);
            // The inner finally closes the stream even if decoding throws, before the outer catch
            // logs the error.
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as getOverlayBitmap, but it reads from the line/ asset folder.
     */
    private Bitmap getOverlayBitmapTwo(String name) {
        String fileName = name;
        if (TextUtils.isEmpty(fileName)) {
            String[] files = null;
            try {
                files = getAssets().list("line");
            } catch (IOException e1) {
                e1.printStackTrace();
                return null;
            }

            if (null != files && files.length > 0) {
                fileName = files[(int) (Math.random() * files.length)];
            } else {
                fileName = null;
            }
        }

        InputStream is = null;
        try {
            is = getAssets().open("line/" + fileName);
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Placed right after super.onBackPressed() finishes the activity, since the transition
        // must follow the finish.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
    }


}
