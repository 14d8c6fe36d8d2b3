package com.taltetra.command;

/**
 * TalteTraCmd接口回调类.
 * <p>
 * 接口返回的参数等信息由该类内对应的函数返回.
 * 该类内的函数仅定义方法名称和入参，与可调用函数功能无关，如果调用的函数无需回调返回参数，可置空不处理.
 * </p>
 */
public abstract class TalteTraCmdCallback {
    /**
     * 调用ZFmPosConnectBluetooth连接蓝牙成功后回调该函数.
     */
    public void onTalteTraConnectBluetoothSuc() {
    }

    /**
     * 执行函数出错后回调该函数.
     *
     * @param errCode 错误编码.
     */
    public void onTalteTraGetErr(int errCode) {
    }

    /**
     * 接口交互过程中，发送或接收消息的回调函数.
     *
     * @param operationMessage 接口交互过程中，发送或接收的数据.
     */
    public void onTalteTraGetOperationMessage(String operationMessage) {
    }
}
