/*
 * Lazily creates the single OBUManager on a dedicated HandlerThread, so it is initialized on that
 * thread's Looper. The calling thread blocks on a latch until that work is done.
 */
package com.soldavan.cardsdk;

import android.os.Handler;
import android.os.HandlerThread;

import etc.obu.service.OBUManager;

import java.util.concurrent.CountDownLatch;

/**
 * 聚利蓝牙读卡器管理：一个带应用上下文的OBUManager，在自己的Looper线程上创建
 */
public class JLReaderManager {
    private static OBUManager manager;

    public static synchronized OBUManager getManager() {
        if (manager == null) {
            HandlerThread thread = new HandlerThread("JLReader");
            thread.start();
            final CountDownLatch done = new CountDownLatch(1);
            new Handler(thread.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    OBUManager m = OBUManager.getinstance();
                    m.initializeObu(CardSDK.instance().getAppContext(), null);
                    manager = m;
                    done.countDown();
                }
            });
            try {
                // The latch also makes manager visible to this thread. If the wait is interrupted,
                // the flag is restored and manager may still be null when returned.
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return manager;
    }
}
