/*
 * Callbacks for connection outcomes, disconnects, transfer timeouts, and commands or errors
 * received per channel.
 */
package etc.obu.service;

/**
 * OBU蓝牙通道回调
 */
public interface BluetoothObuCallback {
    void onTransferTimeout();

    void onReceiveObuCmd(String channel, String cmd);

    void onError(String channel, String error);

    void onDisconnect();

    void onConnectTimeout();

    void onConnectSuccess();
}
