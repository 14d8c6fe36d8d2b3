/*
 * Chooses and starts the ETC card reader activity that matches the integer "etcType" stored
 * through SharePreferenceUtils. Callers get the one shared instance from getInstance and call
 * gotoReadEtc with the current activity. The setting is read again on every call, so a changed
 * value takes effect on the next launch. Each launch passes the isOldEtc and isRead flags and sets
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.garvimex.mobile.etcsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.garvimex.mobile.etcsdk.activity.EtcTranferShip;
import com.garvimex.mobile.etcsdk.activity.ReadETCBlueTooth;
import com.garvimex.mobile.etcsdk.activity.ReadEtcNFC;
import com.garvimex.mobile.etcsdk.activity.ReadEtcUSB;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.SharePreferenceUtils;

public class ActivityControl {

    /**
     * Null until the first getInstance call, which sets it once.
     */
    public static ActivityControl myActivityControl;

    public static ActivityControl getInstance() {

        // The outer check skips the lock once the instance exists; the inner check under the class
        // lock stops two threads that both saw null from each creating an instance.
        if (myActivityControl == null) {
            synchronized (ActivityControl.class) {
                if (myActivityControl == null)
                    myActivityControl = new ActivityControl();
            }
        }
        return myActivityControl;
    }



    public void gotoReadEtc(Activity mAct, boolean isRead, boolean autoWriteCard, boolean isOldEtc) {
        // A missing setting reads as 0, and 0 or any value other than 1, 2 or 3 takes the default
        // branch.
        switch (SharePreferenceUtils.getInstance(mAct).readIntConfig("etcType", 0)) {
            case 1:

                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance of
                // the target in the task, rather than stacking a second copy.
                mAct.startActivity(new Intent(mAct, ReadEtcNFC.class)
                        .putExtra("isOldEtc", isOldEtc)
                        .putExtra("isRead", isRead)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                break;
            case 2:
                // Below API level 18 only a toast appears and nothing starts; this Bluetooth
                // branch is the only one that passes autoWriteCard.
                if (Build.VERSION.SDK_INT < 18)
                    Common.showToast(mAct, "手机系统版本太低,暂不支持该功能");
                else
                    mAct.startActivity(new Intent(mAct, ReadETCBlueTooth.class)
                            .putExtra("isOldEtc", isOldEtc)
                            .putExtra("isRead", isRead)
                            .putExtra("autoWriteCard", autoWriteCard)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case 3:
                    mAct.startActivity(new Intent(mAct, ReadEtcUSB.class)
                            .putExtra("isOldEtc", isOldEtc)
                            .putExtra("isRead", isRead)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            default:
                    mAct.startActivity(new Intent(mAct, EtcTranferShip.class)
                            .putExtra("isOldEtc", isOldEtc)
                            .putExtra("isRead", isRead)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
        }
    }


}
