/*
 * Shows a borderless dialog that shares the app's download page through WeixinShareManager. The wx
 * button sends to a friend (scene 0) and the pyq button sends to the moments feed (scene 1). Both
 * build the same webpage share with a different description, and the cancel button closes the
 * dialog. Sharing does not dismiss the dialog.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cyvonia.app.qingdaopublicouting.R;
import com.cyvonia.app.qingdaopublicouting.custom.WeixinShareManager;

public class WeiXinDialog {
    public static void shareDialog(final Context context) {
        final Dialog alertDialog = new Dialog(context, R.style.dialogNoBg);
        View dialogView = View.inflate(context, R.layout.dialog_share, null);
        alertDialog.setContentView(dialogView);
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        /** 0-微信好友，1-微信朋友圈 */
        ((ImageView) dialogView.findViewById(R.id.wx)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The manager is fetched on every click, using the context the dialog was built
                // with.
                WeixinShareManager weixinShareManager = WeixinShareManager.getInstance(context);
                // The final 0 selects a friend chat, as the comment above states.
                weixinShareManager.shareByWeixin(weixinShareManager.new ShareContentWebpage("青岛交通app",
                        "一款向青岛公众推出综合交通信息服务的软件(点击下载)",
                        "http://download.example/app/PhoneDownload.jsp",
                        R.drawable.logo), 0);
            }
        });

        dialogView.findViewById(R.id.pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeixinShareManager weixinShareManager = WeixinShareManager.getInstance(context);
                // Here 1 selects the moments feed, with a shorter description than the friend
                // share.
                weixinShareManager.shareByWeixin(weixinShareManager.new ShareContentWebpage("青岛交通app",
                        "点击下载",
                        "http://download.example/app/PhoneDownload.jsp",
                        R.drawable.logo), 1);
            }
        });
        // Nothing closes the dialog except the cancel button or the user dismissing it.
        alertDialog.show();
    }
}
