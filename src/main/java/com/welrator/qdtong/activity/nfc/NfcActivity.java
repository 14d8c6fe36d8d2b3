/*
 * Reads a contactless card tapped while this screen is in front and shows its text summary, or a
 * hint saying whether NFC is missing, off or waiting for a card. onResume turns on foreground
 * dispatch with CardManager's filters, and onPause turns it off. In between, tag intents return to
 * this same instance through onNewIntent, which passes the tag to CardManager.load and then to
 * showData.
 */
package com.welrator.qdtong.activity.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.app.qingdaopublicouting.nfc.CardManager;

import com.welrator.qdtong.R;

public class NfcActivity extends Activity {

    ImageView imgBack;
    TextView tvTitle;
    private Resources res;
    // 用于检测nfc设备
    private NfcAdapter nfcAdapter;
    // nfc 设备状态
    private TextView tvNfcState;
    // 卡片信息
    private TextView tvCardMsg;
    private PendingIntent pendingIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc);

        tvCardMsg = (TextView) findViewById(R.id.tv_card_msg);
        tvNfcState = (TextView) findViewById(R.id.tv_nfc_state);
        tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        imgBack = (ImageView) findViewById(R.id.img_toolbar_left);
        tvTitle.setText("NFC获取余额");
        res = getResources();
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // 获取PendingIntent
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // 启动时调用
        onNewIntent(getIntent());

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (nfcAdapter != null) {
            // Foreground dispatch is turned off whenever the activity leaves the foreground,
            // matching the enable in onResume.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent,
                    CardManager.FILTERS, CardManager.TECHLISTS);
        }
        refreshStatus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Parcelable tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // A null tag or an empty result from load falls back to the hint in showData.
        String cardInfo = tag == null ? null : CardManager.load(tag, res);
        showData(cardInfo);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-reads the adapter state whenever another activity returns a result here.
        refreshStatus();
    }

    private void refreshStatus() {
        Resources r = res;
        // Maps three states to their own strings: no adapter, adapter enabled, adapter disabled.
        String nfcStatus = nfcAdapter == null ? r
                .getString(R.string.tip_nfc_notfound)
                : (nfcAdapter.isEnabled() ? r
                .getString(R.string.tip_nfc_enabled) : r
                .getString(R.string.tip_nfc_disabled));
        tvNfcState.setText(nfcStatus);
        if (tvCardMsg.getText() == null) {
            showHint();
        }
    }

    private void showData(String cardInfo) {
        if (TextUtils.isEmpty(cardInfo)) {
            showHint();
        } else {
            tvCardMsg.setText(cardInfo);
        }
    }

    private void showHint() {
        String hint = nfcAdapter == null ? res.getString(R.string.msg_nonfc)
                : (nfcAdapter.isEnabled() ? res.getString(R.string.msg_nocard)
                : res.getString(R.string.msg_nfcdisabled));
        tvCardMsg.setText(hint);
    }
}
