package com.brivavio.Bluetooth;

// 会被UI功能类通过继承该抽象类实现
public abstract class ZFBluetoothManageCallBack {
    /* 执行连接操作成功回调 */
    public void onZFBluetoothConnectSuc() {

    }

    /* 执行数据传输操作成功回调 */
    public void onZFBluetoothDataTransSuc(byte[] data) {

    }

    /* 执行操作失败回调 */
    public void onZFBluetoothGetErr(int errcode) {

    }
}
