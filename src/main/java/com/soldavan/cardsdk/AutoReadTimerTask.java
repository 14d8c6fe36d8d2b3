/*
 * Polls the shared card reader on each timer tick and reads a card once per insertion, reporting
 * through the response handler passed in. Each run calls CardManager.seekCard. A result of 1
 * triggers an offline read through CardSDK, and 0 means no card, which re-arms reading. Any other
 * value becomes a prompt or a failure, or ends the task for good. The pause, needTips and taskQuit
 * flags carry state from one run to the next, and every run that gets past the handler check
 * disconnects the reader in its finally block.
 */
package com.soldavan.cardsdk;

import com.soldavan.cardsdk.config.SDKResultCode;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class AutoReadTimerTask extends TimerTask implements SDKResultCode {

    private Logger logger = Logger.getLogger(AutoReadTimerTask.class);
    /**
     * Last seekCard result; it is overwritten on every run that reaches the seek.
     */
    private int cardStatus = -1;
    /**
     * Set after a read and cleared only when a seek finds no card, so a card left in place is read
     * once rather than on every tick.
     */
    private volatile boolean pause = false;
    /**
     * Allows the progress 176 prompt only once after each read; the next read sets it again.
     */
    private volatile boolean needTips = true;
    /**
     * Once set, every later run returns at the first check inside the try, and its finally block
     * still disconnects.
     */
    private volatile boolean taskQuit = false;

    private final XLResponseHandlerInterface mRespHandler;

    public AutoReadTimerTask(XLResponseHandlerInterface handler) {
        this.mRespHandler = handler;
    }

    @Override
    public void run() {
        // This check sits outside the try, so with no handler the reader is not disconnected.
        if (null == mRespHandler) {
            logger.e("the CardSDKAsyncResponseHandler is null, please init first");
            return;
        }
        try {
            // 任务终止 或 设备Tag不合法，先返回
            if (taskQuit || CardManager.getTagID() == 0) {
                // CardManager.getTagID returns -1, not 0, when no card object exists, so that case
                // is not stopped here; it goes on to seekCard, which also returns -1, and the task
                // quits with a failure.
                logger.e("定时任务终止或设备Tag不合法:%s", String.valueOf(CardManager.getTagID()));
                return;
            }

            cardStatus = CardManager.seekCard();
            logger.i("CardManager.seekCard() ret:%s", String.valueOf(cardStatus));
            // 未寻到卡或寻卡出错
            if (cardStatus != 1) {
                // 只有寻不到卡的情况（CardStatus == 0）下，才要恢复定时任务执行
                if (cardStatus == 0) {
                    // Example: a card is read, stays in place (seek 1, return at pause), then is
                    // removed (seek 0). Here pause is cleared so the next card is read, and 176
                    // with an empty desc is sent once.
                    if (pause) {
                        // 重置状态
                        pause = false;
                        // 恢复非寻卡提示
                        if (needTips) {
                            mRespHandler.sendPrgressMessage(176, "");
                            needTips = false;
                        }
                    }
                } else {
                    // Tag 33 with status 9 and tag 34 with status -11 report and return without
                    // setting taskQuit, so polling goes on. Any other status, including other
                    // statuses on those tags, falls through to the generic failure and stops the
                    // task.
                    if (CardManager.getTagID() == 33) {
                        // 卡片插入异常时给出提示
                        if (cardStatus == 9) {
                            mRespHandler.sendPrgressMessage(176, "请正确插入卡片");
                            return;
                        }
                    } else if (CardManager.getTagID() == 34) {
                        if (cardStatus == -11) {
                            // 设备认证失败
                            com.soldavan.cardsdk.biz.Response response = new com.soldavan.cardsdk.biz.Response();
                            response.setResult(cardStatus);
                            response.setDesc("设备认证失败");
                            mRespHandler.sendFailureMessage(response.toString());
                            return;
                        }
                    }
                    com.soldavan.cardsdk.biz.Response response = new com.soldavan.cardsdk.biz.Response();
                    response.setResult(cardStatus);
                    response.setDesc("寻卡异常");
                    mRespHandler.sendFailureMessage(response.toString());
                    taskQuit = true;
                }
                return;
            }
            // ===================== 寻到卡 ===========================

            // 如果状态已经被置为 true，表示卡片未被移走，则直接返回等待N秒后再次执行
            if (pause) {
                return;
            }

            // 开始读卡
            mRespHandler.sendStartMessage();
            // The start message goes out before the read, which runs synchronously on the timer
            // thread.
            String sReadData = CardSDK.instance().offlineReadCard();
            // pause is set right after the read, before its result is checked, so even an empty or
            // failed read waits for the card to be removed.
            needTips = true;
            // 重置状态
            pause = true;

            if (sReadData == null || sReadData.equals("")) {
                logger.i("调用新的回调函数处理...");
                mRespHandler.sendFailureMessage("{\"result\":-1,\"desc\":\'返回数据为空\',\"data\":\'\'}");
                return;
            }

            try {
                JSONObject sReadDataObject = new JSONObject(sReadData);
                // optInt yields 0 when "result" is missing or not a number, so such a JSON object
                // is reported as success.
                int errorCode = sReadDataObject.optInt("result");
                if (errorCode != 0) {
                    // 失败回调
                    logger.i("调用新的回调函数处理...");
                    mRespHandler.sendFailureMessage(sReadData);
                } else {
                    // 成功回调
                    logger.i("调用新的回调函数处理...");
                    mRespHandler.sendSuccessMessage(sReadData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                logger.e("解析返回结果JSON异常:%s", sReadData);
                mRespHandler.sendFailureMessage("{\"result\":-1,\"desc\":'解析结果异常',\"data\":''}");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the seek or the read ends up here as a generic failure; taskQuit
            // is not set, so the next tick tries again.
            mRespHandler.sendFailureMessage("{\"result\":-1,\"desc\":'读卡异常，请稍后重试',\"data\":''}");
        } finally {
            // Runs on every path inside the try, early returns included, so the reader is
            // disconnected at the end of every tick past the handler check.
            CardManager.disConnect();
            logger.i("定时读卡结束，调用断开连接...");
        }

    }

}
