/*
 * Lets the user pick how the ETC card will be read (phone NFC, a Bluetooth reader or a USB reader)
 * and opens the matching reader screen, passing on the `isRead` and `isOldEtc` extras it was
 * given. `onCreate` asks CardSDK for the NFC status and builds the list. When NFC is absent it
 * leaves out the NFC row and sets `tempCount` to 1, so every row still maps to the same channel
 * codes in the click switch and in the saved "etcType". A guide overlay appears until the user
 * dismisses it, which sets the "firstComeIn" preference; the header's right button shows it again.
 * Closing the screen shuts the OBU reader on a background thread.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.etcsdk.adapter.EtcDevicesAdapter;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.SharePreferenceUtils;
import com.garvimex.mobile.utils.ToastManager;
import com.garvimex.mobile.widget.CustomDialog;
import com.soldavan.cardsdk.CardSDK;

@SuppressLint("NewApi")
public class EtcTranferShip extends ParentActivity implements View.OnClickListener {

    private ListView listView;

    /**
     * These three arrays are parallel: index i of each describes the same row, so their order and
     * length must stay matched.
     */
    private int[] devicesDrawable = {R.drawable.garvimex_dj_nfc_pic,
            R.drawable.garvimex_dj_xinlb_pic, R.drawable.garvimex_dj_usbq_pic,};
    private String[] devicesEtcNum = {"手机NFC读卡", "移动信联宝读卡", "USB读卡"};
    private String[] devicesDescript = {"使用您手机设备中的NFC功能", "通过蓝牙连接读卡设备",
            "需读卡设备支持USB连接"};
    private EtcDevicesAdapter etcDevicesAdapter;
    private LinearLayout layoutNoCardCharge;
    private boolean isRead;

    private ScrollView chargeProgressRelative;
    private TextView iKowen;
    private ImageView whichPicture;
    protected LinearLayout progressLayout;
    /**
     * Offset added to the tapped list position to get the channel code (0 NFC, 1 Bluetooth, 2
     * USB): 0 when all three rows are listed, 1 when the NFC row is left out.
     */
    int tempCount = 0;
    private boolean isOldEtc = false;// 是否老用户补录;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.garvimex_select_etc_channel);
        super.onCreate(savedInstanceState);
        setInitHeadStatus(true, true, true, "ETC充值", R.color.my_color_16, 0, 0, 1);
        // Read once here and forwarded unchanged to whichever reader screen is started.
        isRead = getIntent().getBooleanExtra("isRead", false);

        isOldEtc = getIntent().getBooleanExtra("isOldEtc", false);
        listView = (ListView) findViewById(R.id.listView);//选择方式;

        chargeProgressRelative = (ScrollView) findViewById(R.id.chargeProgressRelative);
        iKowen = (TextView) findViewById(R.id.iKowen);
        whichPicture = (ImageView) findViewById(R.id.whichPicture);
        // A status of -1 is treated as no NFC support; gotoNFC reads the same value the same way.
        int status = CardSDK.instance().getNFCStatus(this);
        // The guide stays up on every visit until the iKowen click writes "firstComeIn" as true.
        if (!SharePreferenceUtils.getInstance(this_context).readBolConfig("firstComeIn", false)) {
            whichPicture.setImageResource(R.drawable.garvimex_chargeprogress);
            chargeProgressRelative.setVisibility(View.VISIBLE);
        }
        layoutNoCardCharge = (LinearLayout) findViewById(R.id.layoutNoCardCharge);
        layoutNoCardCharge.setOnClickListener(this);
        iKowen.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        etcDevicesAdapter = new EtcDevicesAdapter(devicesEtcNum, devicesDrawable,
                this, devicesDescript);
        // This adapter is replaced straight away by one of the two built below.
        listView.setAdapter(etcDevicesAdapter);

        // Example: with no NFC, tapping the first row (position 0) gives 1 + 0 = 1, which takes
        // the Bluetooth branch.
        if (status == -1) {
            tempCount = 1;
            listView.setAdapter(new EtcDevicesAdapter(new String[]{"移动信联宝读卡", "USB读卡"},
                    new int[]{R.drawable.garvimex_dj_xinlb_pic, R.drawable.garvimex_dj_usbq_pic}, this, new String[]{"通过蓝牙连接读卡设备", "需读卡设备支持USB连接"}));
        } else {
            tempCount = 0;
            listView.setAdapter(new EtcDevicesAdapter(new String[]{"手机NFC读卡", "移动信联宝读卡", "USB读卡"},
                    new int[]{R.drawable.garvimex_dj_nfc_pic, R.drawable.garvimex_dj_xinlb_pic, R.drawable.garvimex_dj_usbq_pic}, this, new String[]{"使用您手机设备中的NFC功能", "通过蓝牙连接读卡设备", "需读卡设备支持USB连接"}));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                switch (tempCount + position) {
                    case 0://nfc
                        gotoNFC();
                        break;
                    case 1://蓝牙;

                        // Returns before etcType is written, so the saved channel keeps its
                        // previous value.
                        if (Build.VERSION.SDK_INT < 18) {
                            Common.showToast(this_context,
                                    "手机系统版本太低,暂不支持该功能");
                            return;
                        }
                        gotoMpos();
                        break;
                    case 2://usb
                        startActivity(new Intent(this_context,
                                ReadEtcUSB.class).putExtra("isOldEtc", isOldEtc).putExtra("isRead",
                                isRead).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;

                    default:
                        break;
                }
                // Saves the channel code plus one (1 NFC, 2 Bluetooth, 3 USB). The NFC code is
                // saved even when gotoNFC only shows a toast or the "NFC off" dialog.
                SharePreferenceUtils.getInstance(this_context).writeIntConfig("etcType", ((tempCount + position) + 1));
            }
        });
    }

    /**
     * Queries the NFC status again at tap time. -1 shows a toast, 0 means NFC exists but is
     * switched off and shows a dialog, and any other value opens ReadEtcNFC.
     */
    private void gotoNFC() {
        int status = CardSDK.instance().getNFCStatus(this_context);
        if (-1 == status) {
            ToastManager.getInstance().showToast(
                    this_context, "对不起，因为您的手机不支持NFC功能，所以不能使用手机写卡功能！");
        } else if (0 == status) {
            final CustomDialog dialognfc = new CustomDialog(this_context);
            dialognfc.setDisMiss(false);
            dialognfc.setlinecolor();
            dialognfc.setTitle("提示");
            dialognfc.setContentboolean(true);
            dialognfc.setDetial("NFC未打开，请先打开NFC功能");
            dialognfc.setLeftText("确认");
            dialognfc.setRightText("取消");
            dialognfc.setLeftOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialognfc.dismiss();
                    // Both dialog buttons close this screen; the confirm button also opens the
                    // system NFC settings page.
                    this_context.finish();
                    startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                }

            });
            dialognfc.setRightOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialognfc.dismiss();
                    this_context.finish();
                }

            });
            dialognfc.show();
        } else {
            startActivity(new Intent(this_context, ReadEtcNFC.class)
                    .putExtra("isRead", isRead).putExtra("isOldEtc", isOldEtc).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    private void gotoMpos() {
        startActivity(new Intent(this_context,
                ReadETCBlueTooth.class).putExtra("isRead", isRead).putExtra("isOldEtc", isOldEtc).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Result code 0 is set before the default key handling closes the activity.
            setResult(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The reader is closed only if an OBU interface was created elsewhere, and the close call
        // runs off the main thread.
        if (BaseApplication.mObuInterface != null)
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    BaseApplication.mObuInterface.CloseReader();
                }
            }.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutNoCardCharge) {//无卡充值
            // Users in the isOldEtc flow get a toast instead of the no-card charge screen.
            if (isOldEtc) {
                Common.showToast(this_context, "请前往《首页》ETC充值进行充值操作");
                return;
            }
            startActivity(new Intent(this_context, PreChangeEtc.class).putExtra("noCardCharge", 1).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else if (v.getId() == R.id.iKowen) {
            // Dismissing the guide shows the right header button that can reopen it, and stores
            // "firstComeIn" so onCreate no longer shows it on its own.
            btn_right.setVisibility(View.VISIBLE);
            if (!SharePreferenceUtils.getInstance(this_context).readBolConfig("firstComeIn", false)) {
                SharePreferenceUtils.getInstance(this_context).writeBolConfig("firstComeIn", true);
            }
            chargeProgressRelative.setVisibility(View.GONE);
        } else if (v.getId() == R.id.right_btn) {
            // When reopening, the overlay scrolls back to the top-left so the guide starts from
            // its beginning.
            if (chargeProgressRelative.getVisibility() == View.GONE) {
                whichPicture.setImageResource(R.drawable.garvimex_chargeprogress);
                chargeProgressRelative.setScrollX(0);
                chargeProgressRelative.setScrollY(0);
                chargeProgressRelative.setVisibility(View.VISIBLE);
            }
        }
    }
}
