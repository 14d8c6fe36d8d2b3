/*
 * Sends one outgoing command repeatedly on a java.util.Timer until it is acknowledged or its retry
 * limit is reached. startPak stores the MessageBean or PackageBean in currentpak and schedules a
 * task. On each tick the task writes the current frame through MainConnect.sendQpp and records its
 * control code in the static rsctl. onReply, called from MessageBuilder.disable when a control
 * frame arrives, sets isreply when the reply's code matches rsctl, and the next tick then finishes
 * or moves to the next frame. last_rsctl keeps the last code written, and MessageBuilder.create
 * numbers the next command from it.
 */
package com.elterio.connect;

import android.util.Log;

import com.elterio.message.MessageBean;
import com.elterio.message.PackageBean;
import com.elterio.util.EncodingUtil;
import com.elterio.util.Lg;

import etc.obu.service.OBUManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @类说明:该类发送包含所有OBU命令集,只要把完整的命令集通过此类的startPak()方法发送
 * 包含以下功能: 判断重发次数重发 发送速度自定义,
 */
public class SendPack {

    /** The Constant TAG. */
    private final String TAG = SendPack.class.getSimpleName();

    /** The timer. */
    private Timer timer = null;

    /** The task. */
    private TimerTask task = null;

    /** The currentpak. */
    private Object currentpak = null; // 当前要发送的包

    /** The isreply. */
    private static boolean isreply;

    /** The rsctl. */
    private static String rsctl = "";

    /** The period. */
    private long period = 1000;

    /** The instance. */
    private static SendPack instance;

    /** The delayed. */
    private long delayed = 0;

    /** The last rsctl. */
    private String last_rsctl = "A0";


    /**
     * The Constructor.
     */
    private SendPack() {

    }

    /**
     * Gets the single instance of SendPack.
     *
     * @return single instance of SendPack
     */
    public static SendPack getInstance() {
        if (instance == null) {
            instance = new SendPack();
        }
        return instance;
    }

    /**
     * 开始发送命令.
     *
     * @param obj 发送主体,可以是MessageBean也可以是集合
     * @param period_time 每条指令发送的时间间隔
     */

    public void startPak(Object obj, long period_time) throws Exception {
        // When the link is not initialized, nothing is scheduled and no exception is raised; only
        // a null payload throws.
        if (!MainConnect.getInstance().isQppInitialized()) {
            Lg.e(TAG, "The Connection not started.");
            return;
        }
        if (obj == null) {
            throw new NullPointerException("This message is null.");
        }

        // Cancels any send still running and clears rsctl and isreply first, so a reply to the
        // previous command cannot mark this one as answered.
        stop();  //放在最前面

        // A period below 1 ms, such as 0 or a negative value, falls back to 500 ms.
        if (period_time < 1) {
            this.period = 500;
        } else {
            this.period = period_time;
        }

        currentpak = obj;
        // The task is chosen from the payload's runtime class; any other type is rejected after
        // the previous send has already been stopped.
        if (currentpak instanceof MessageBean) {
            task = new MyMessageTask();
        } else if (currentpak instanceof PackageBean) {
            task = new MyPackTask();
        } else {
            throw new Exception(
                    "Invalid message type.The message must one of MessageBean or PackageBean");
        }
        // A new Timer is needed because stop() cancels the old one, and a cancelled Timer cannot
        // schedule again.
        timer = new Timer();
        if (task.scheduledExecutionTime() < 1) {
            // With isConnectTy set, the caller's period is ignored: the first write waits 500 ms
            // and repeats every 800 ms.
            if (MainConnect.getInstance().isConnectTy) {
                timer.schedule(task, 500, 800);
            } else {
                timer.schedule(task, 0, period);
            }
        }
    }

    /**
     * Reached only after stop(), which nulls task but keeps currentpak, so the same payload gets a
     * fresh task; it always starts at once with the stored period.
     */
    private void restart(){
        if (currentpak instanceof MessageBean) {
            task = new MyMessageTask();
        } else if (currentpak instanceof PackageBean) {
            task = new MyPackTask();
        }
        if(task!=null){
            timer = new Timer();
            if (task.scheduledExecutionTime() < 1) {
                timer.schedule(task, 0, period);
            }
        }else {
            Lg.e(TAG, "The currentpak maybe invalid.");
        }


    }
    /**
     * 停止.
     */
    public void stop() {
        // Called from inside timer tasks too; cancelling a Timer from its own task lets the
        // current run finish but schedules no further runs.
        clear();
        if (task != null) {
            task.cancel();
        }
        task = null;
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = null;
    }

    /**
     * 重置以下字段.
     */
    private void clear() {
        SendPack.rsctl = "";
        SendPack.isreply = false;
    }

    /**
     * 把手机接受到的数据包包控制类,如果rsctl 相同,把包发送状态标识成已经返回.
     *
     * @param rsctl2 the rsctl2
     */
    public void onReply(String rsctl2) {
        // Overwrites isreply on every call, so a non-matching reply after a matching one clears
        // the acknowledgement; case is ignored.
        isreply = SendPack.rsctl.equalsIgnoreCase(rsctl2);
    }

    /**
     * 返回上一条发送的命令集的序号 如上条指令的rsctl 为Am 那么这条指令返回值为m.
     *
     * @return 上一指令的序号
     */
    public int getLastRsctl() {
        // Drops the leading letter and parses the rest as decimal: "A3" gives 3, and the initial
        // "A0" gives 0, so the first created command is numbered A1.
        return Integer.parseInt(this.last_rsctl.substring(1));
    }

    /**
     * 用于在手机实时与OBU交流时,每发送一次命令动态设置此值,用作该手机该次交流的标示.
     *
     * @param last_rsctl 设置控制序号
     */
    public void setLastRsctl(String last_rsctl) {
        this.last_rsctl = last_rsctl;
    }

    /**
     * Gets the rsctl.
     *
     * @return the rsctl
     */
    public static String getRsctl() {
        return rsctl;
    }

    /**
     * Sets the rsctl.
     *
     * @param rsctl2 the new rsctl
     */
    public static void setRsctl(String rsctl2) {
        SendPack.rsctl = rsctl2;
    }


    /**
     * 获取发送周期.
     *
     * @return period
     */
    public long getPeriod() {
        return period;
    }

    /**
     * 设置发送周期.
     *
     * @param period the new period
     */
    public void setPeriod(long period) {
        this.period = period;
    }

    /**
     * Gets the delayed.
     *
     * @return the delayed
     */
    public long getDelayed() {
        return delayed;
    }

    /**
     * Sets the delayed.
     *
     * @param delayed the new delayed
     */
    public void setDelayed(long delayed) {
        this.delayed = delayed;
    }

    // 单个包的发送任务
    private class MyMessageTask extends TimerTask {
        public void run() {
            MessageBean messageBean = (MessageBean) currentpak;
            if (isreply) {
                currentpak = null;
                stop();
                return;
            } else if (messageBean.isMAX()) {
                currentpak = null;
                stop();
                return;
            } else {
                // rsctl is set from the frame just written, so onReply compares later replies
                // against this frame's code.
                MainConnect.getInstance().sendQpp(
                        EncodingUtil.hex2byte2(messageBean.toString()));
                rsctl = messageBean.getRSCTL();
                last_rsctl = messageBean.getRSCTL();
                // With MessageBean's limit of 3, counts go 1, 2, 3, and the fourth tick sees isMAX
                // and stops, so the frame is written at most three times.
                messageBean.addCount();
                Log.i(TAG, "共一包,发送" + messageBean.getTimes() + "次");
            }
        }
    }

    // 包内还有包
    private class MyPackTask extends TimerTask {
        public void run() {

            // Walks the package one frame per acknowledgement; after a reply it advances and sends
            // the new current frame in the same run.
            PackageBean pakbean = (PackageBean) currentpak;
            if (isreply) {
                if (pakbean.hasNext()) {
                    if (!pakbean.next()) {
                        currentpak = null;
                        stop();
                        return;
                    }
                    // Cleared only after advancing, so the new frame waits for its own reply.
                    isreply = false;
                } else {
                    currentpak = null;
                    stop();
                    return;
                }
            } else if (pakbean.isMAX()) {
                // When the frame's sends are used up, another round starts from reset() unless
                // isOperationMax() reports the rounds counted by countOpera() are exhausted.
                if (pakbean.isOperationMax()) {
                    currentpak = null;
                    stop();
                    MainConnect.getInstance().isQppInitialized();
                    // currentpak is nulled before status 2 is published, so no restart can follow.
                    OBUManager.connectStatus = 2;
                    Log.i(TAG, "重发超时" + OBUManager.connectStatus);
                }else{
                    // stop() must come before restart(): it cancels this timer so two tasks never
                    // run together, and it clears the reply state for the new round.
                    stop();
                    pakbean.reset();
                    pakbean.countOpera();//累积发送包的次数
                    restart();
                }

                return;
            }
            try {
                MainConnect.getInstance().sendQpp(
                        EncodingUtil.hex2byte2(pakbean
                                .getMessage(pakbean.getCurrentPak())));
                rsctl = pakbean.getItem(pakbean.getCurrentPak()).getRSCTL();
                last_rsctl = pakbean.getItem(pakbean.getCurrentPak()).getRSCTL();
                pakbean.addCount();

                Log.i(TAG, "发送　　---> " + pakbean.getMessage(pakbean.getCurrentPak())
                        + " 当前第" + (pakbean.getCurrentPak() + 1) + "包,共" + pakbean.getCounts() + "包,发送"
                        + pakbean.getTimes() + "次");

            } catch (Exception e) {
                e.printStackTrace();
                Lg.e(TAG, "业务发送异常,已停止");
                currentpak = null;
                stop();
            }
        }
    }

    /**
     * 重发当前包的任务.
     */
    private class resendTask extends TimerTask {
        public void run() {

            // Same send and retry steps as MyPackTask but with no reply check, so it keeps writing
            // the current frame until the limits end it.
            PackageBean pakbean = (PackageBean) currentpak;
            if (pakbean.isMAX()) {
                if (pakbean.isOperationMax()) {
                    currentpak = null;
                    stop();
                    MainConnect.getInstance().isQppInitialized();
                    OBUManager.connectStatus = 2;
                    Log.i(TAG, "重发超时" + OBUManager.connectStatus);
                }else{
                    stop();
                    pakbean.reset();
                    pakbean.countOpera();//累积发送包的次数
                    restart();
                }

                return;
            }
            try {
                MainConnect.getInstance().sendQpp(
                        EncodingUtil.hex2byte2(pakbean
                                .getMessage(pakbean.getCurrentPak())));
                rsctl = pakbean.getItem(pakbean.getCurrentPak()).getRSCTL();
                last_rsctl = pakbean.getItem(pakbean.getCurrentPak()).getRSCTL();
                pakbean.addCount();
                Log.i(TAG, "发送　　---> " + pakbean.getMessage(pakbean.getCurrentPak())
                        + " 当前第" + (pakbean.getCurrentPak() + 1) + "包,共" + pakbean.getCounts() + "包,发送"
                        + pakbean.getTimes() + "次");
            } catch (Exception e) {
                e.printStackTrace();
                Lg.e(TAG, "业务发送异常,已停止");
                currentpak = null;
                stop();
            }
        }
    }
}
