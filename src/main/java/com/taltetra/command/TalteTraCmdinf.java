/*
 * Declares the reader's Bluetooth connect command, answered through TalteTraCmdCallback.
 */
package com.taltetra.command;

/**
 * 读卡器指令接口，结果由回调返回
 */
public interface TalteTraCmdinf {
    void TalteTraConnectBluetooth(TalteTraCmdCallback callback);
}
