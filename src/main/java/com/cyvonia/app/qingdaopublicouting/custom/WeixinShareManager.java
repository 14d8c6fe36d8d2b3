/*
 * Shares web pages and images to WeChat through its open SDK, either to a chat or to Moments. One
 * shared instance, tied to the application context, registers the app id when it is created. The
 * share methods build a WXMediaMessage with a 150-pixel square thumbnail and pass it to send. send
 * checks that the client is installed and picks the scene from shareType.
 */
package com.cyvonia.app.qingdaopublicouting.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享：网页分享到好友或朋友圈，班车截图分享
 */
public class WeixinShareManager {

    /** 0-微信好友 */
    public static final int WEIXIN_SHARE_TYPE_TALK = 0;
    /** 1-微信朋友圈 */
    public static final int WEIXIN_SHARE_TYPE_FRIENDS = 1;
    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    private static final int THUMB_SIZE = 150;

    private static WeixinShareManager instance;
    private final Context context;
    private final IWXAPI wxApi;

    private WeixinShareManager(Context context) {
        this.context = context.getApplicationContext();
        // Uses the application context so that the shared instance does not keep an Activity
        // alive; registerApp runs before any request is sent.
        wxApi = WXAPIFactory.createWXAPI(this.context, WEIXIN_APP_ID, true);
        wxApi.registerApp(WEIXIN_APP_ID);
    }

    public static WeixinShareManager getInstance(Context context) {
        // A new instance is built only when none exists or the application context differs;
        // otherwise every caller gets the same manager.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new WeixinShareManager(context);
        }
        return instance;
    }

    /** 分享的网页：标题、描述、地址和缩略图资源 */
    public class ShareContentWebpage {
        private final String title;
        private final String content;
        private final String url;
        private final int pictureResource;

        /**
         * This is an inner class, so it needs a manager instance to create it, as in manager.new
         * ShareContentWebpage(...).
         */
        public ShareContentWebpage(String title, String content, String url, int pictureResource) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.pictureResource = pictureResource;
        }
    }

    /** shareType：0-微信好友，1-微信朋友圈 */
    public void shareByWeixin(ShareContentWebpage shareContent, int shareType) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareContent.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareContent.title;
        msg.description = shareContent.content;
        // decodeResource returns null when the resource cannot be decoded as a bitmap; the message
        // is then sent without a thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), shareContent.pictureResource);
        if (thumb != null) {
            // The thumbnail is scaled to 150 by 150 whatever the source's aspect ratio.
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        send("webpage", msg, shareType);
    }

    /** 分享班车截图 */
    public void shareBanchePicture(int shareType, Bitmap bitmap) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // bitmap must be non-null, because it is both the shared image and the source of the
        // thumbnail.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        send("img", msg, shareType);
    }

    private void send(String type, WXMediaMessage msg, int shareType) {
        if (!wxApi.isWXAppInstalled()) {
            // Without the WeChat client the share ends with a toast, and nothing is sent.
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the type followed by the current time in milliseconds, for example
        // "webpage" plus digits, which gives each request a distinct id.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // Only WEIXIN_SHARE_TYPE_FRIENDS (1) posts to Moments; 0 and any other value go to a chat
        // session.
        req.scene = shareType == WEIXIN_SHARE_TYPE_FRIENDS ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }
}
