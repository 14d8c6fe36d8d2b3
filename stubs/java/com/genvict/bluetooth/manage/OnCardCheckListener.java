package com.genvict.bluetooth.manage;

/**
 * Stand-in for the Genvict OBU library's card-presence listener (called members only).
 */
public interface OnCardCheckListener {
    void onStatusChange(int status);
}
