/*
 * Thin wrapper over Thread.sleep for the calling thread. An interruption reaches the caller as
 * InterruptedException.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

/**
 * 线程休眠
 */
public class Sleep {

    private Sleep() {
    }

    /** 当前线程休眠 time 毫秒 */
    public static void sleepDurationTime(long time) throws InterruptedException {
        Thread.sleep(time);
    }
}
