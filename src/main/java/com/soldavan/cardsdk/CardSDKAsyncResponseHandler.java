/*
 * Turns SDK events (start, progress, success, failure, finish) into Android Messages and delivers
 * them to the abstract callbacks. Delivery is either queued on a Looper thread or run inline on
 * the caller's thread. Producers call the final send* methods, which build a Message with
 * obtainMessage and pass it to sendMessage. That either enqueues it on a ResponderHandler or calls
 * handleMessage directly, which picks the callback by msg.what. The constructor decides whether a
 * handler exists, and setUseSynchronousMode can change it later.
 */
package com.soldavan.cardsdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 【描述】自定义Handler respManager
 * 
 */
public abstract class CardSDKAsyncResponseHandler implements XLResponseHandlerInterface {
    protected static final int SUCCESS_MESSAGE                = 0;
    protected static final int FAILURE_MESSAGE                = 1;
    protected static final int START_MESSAGE                  = 2;
    protected static final int FINISH_MESSAGE                 = 3;
    protected static final int PROGRESS_MESSAGE               = 4;
    protected static final int RETRY_MESSAGE                  = 5;
    protected static final int CANCEL_MESSAGE                 = 6;

    /**
     * These three codes reach the subclass as onProgress calls with fixed codes 160, 161 and 162
     * instead of their own callbacks.
     */
    protected static final int PREVNET_RMCARD_MESSAGE         = 7;
    protected static final int PREVNET_RMCARD_TMOUT_MESSAGE   = 8;
    protected static final int PREVNET_RMCARD_FIN_MESSAGE     = 9;

    private static final String LOG_TAG = "LoadAsyncRH";

    private Handler handler;

    private boolean useSynchronousMode;

    private boolean usePoolThread;

    private Looper looper = null;

    /**
     * A weak reference keeps the handler from holding the tag object reachable; getTag returns
     * null once it is collected.
     */
    private WeakReference<Object> TAG = new WeakReference<Object>(null);

    private int mRequestId = 0;

    public CardSDKAsyncResponseHandler(){
        // Uses the calling thread's Looper, so it must be built on a thread that has called
        // Looper.prepare.
        this(null);
    }

    public CardSDKAsyncResponseHandler(Looper looper){
        this(looper == null ? Looper.myLooper() : looper, false);
    }

    /**
     * true gives no looper and no handler, so every message is handled inline on the sending
     * thread; false binds to the current thread's Looper.
     */
    public CardSDKAsyncResponseHandler(boolean usePoolThread){
        this(usePoolThread? null : Looper.myLooper(), usePoolThread);
    }

    /**
     * Ends in one of two states: a looper with a ResponderHandler bound to it, or neither.
     * Util.asserts checks the looper against the chosen mode.
     */
    private CardSDKAsyncResponseHandler(Looper looper,boolean usePoolThread){
        if(!usePoolThread){
            Util.asserts(looper != null, "use looper thread, must call Looper.prepare() first!");
            this.looper = looper;
            handler = new ResponderHandler(this, looper);
        }else{
            Util.asserts(looper == null, "use pool thread, looper should be null!");
            this.looper = null;
            handler = null;
        }
        this.usePoolThread = usePoolThread;

    }

    @Override
    public Object getTag(){
        return TAG.get();
    }

    @Override
    public void setTag(Object TAG){
        this.TAG = new WeakReference<Object>(TAG);
    }

    @Override
    public boolean getUseSynchronousMode(){
        return useSynchronousMode;
    }

    @Override
    public void setUseSynchronousMode(boolean sync){
        // Async delivery needs a looper. Example: a pool-thread handler has a null looper, so
        // setUseSynchronousMode(false) is turned into true and no handler is created.
        if(!sync && looper == null){
            sync = true;
            Log.w(LOG_TAG, "Current thread has not called Looper.prepare(). Forcing synchronous mode.");
        }

        // Switching to async creates the handler on demand; switching to sync drops it, so
        // sendMessage and postRunnable take the inline path.
        if(!sync && handler == null){
            handler = new ResponderHandler(this, looper);
        }else if(sync && handler != null){
            handler = null;
        }
        useSynchronousMode = sync;
    }

    public abstract void onProgress(int code, String desc);
    
    public abstract void onSuccess(Object obj);
    

    public abstract void onFailure(Object obj);

    public void onStart() {
    }

    public void onFinish() {
    }

    /**
     * The default rethrows, so a callback exception propagates on the looper thread in async mode,
     * or out of the send* call in sync mode; a subclass can override this to handle it.
     */
    public void onUserException(Throwable error){
        Log.e(LOG_TAG, "User-space exception detected!", error);
        throw new RuntimeException(error);
    }

    @Override
    public final void sendSuccessMessage(Object o) {
        sendMessage(obtainMessage(SUCCESS_MESSAGE, o));
    }

    
    @Override
    public final void sendFailureMessage(Object o) {
        sendMessage(obtainMessage(FAILURE_MESSAGE, o));
    }

    @Override
    public final void sendPrgressMessage(int code, String desc) {
        // The progress code travels in arg1, arg2 is 0 and desc is in obj; handleMessage calls
        // toString on obj.
        sendMessage(obtainMessage(PROGRESS_MESSAGE, code, 0, desc));
    }

    @Override
    public final void sendStartMessage() {
        sendMessage(obtainMessage(START_MESSAGE, null));
    }

    @Override
    public final void sendFinishMessage() {
        sendMessage(obtainMessage(FINISH_MESSAGE, null));
    }

    protected void handleMessage(Message msg) {
        try {
            Object response;
            switch (msg.what) {
            case SUCCESS_MESSAGE:
                // Success and failure need a non-null payload; a null one is only logged and the
                // callback is skipped.
                response = msg.obj;
                if (response != null) {
                    onSuccess(response);
                } else {
                    Log.e(LOG_TAG, "SUCCESS_MESSAGE didn't got enough params");
                }
                break;
            case FAILURE_MESSAGE:
                response = msg.obj;
                if (response != null) {
                    onFailure(response);
                } else {
                    Log.e(LOG_TAG, "FAILURE_MESSAGE didn't got enough params");
                }
                break;
            case START_MESSAGE:
                onStart();
                break;
            case FINISH_MESSAGE:
                onFinish();
                break;
            case PROGRESS_MESSAGE:
                onProgress(msg.arg1, msg.obj.toString());
                break;
             
            case PREVNET_RMCARD_MESSAGE:
                response = msg.obj;
                if (response != null) {
                    onProgress(160, response.toString());
                    
                } else {
                    Log.e(LOG_TAG, "PREVENT_RMCARD_MESSAGE didn't got enough params");
                }
                break;
            case PREVNET_RMCARD_TMOUT_MESSAGE:
                response = msg.obj;
                if (response != null) {
                    onProgress(161, response.toString());
                    
                } else {
                    Log.e(LOG_TAG, "PRERMCARD_TMOUT_MESSAGE didn't got enough params");
                }
                break;
            case PREVNET_RMCARD_FIN_MESSAGE:
                response = msg.obj;
                if (response != null) {
                    onProgress(162, response.toString());
                    
                } else {
                    Log.e(LOG_TAG, "PRERMCARD_FIN_MESSAGE didn't got enough params");
                }
                break;
             
            default:
                Log.e(LOG_TAG, "不能处理的消息类型，请检查.");
                break;
            }
        } catch (Throwable e) {
            // Catching Throwable routes every callback error, including those from the abstract
            // callbacks, through onUserException.
            onUserException(e);
        }
    }

    protected void sendMessage(Message msg) {
        // Handled inline when synchronous or when no handler exists, so the callback finishes
        // before the send call returns.
        if (getUseSynchronousMode() || handler == null) {
            handleMessage(msg);
        } else if (!Thread.currentThread().isInterrupted()) {
            Util.asserts(handler != null, "handler should not be null!");
            handler.sendMessage(msg);
        }
    }

    protected void postRunnable(Runnable runnable) {
        if (runnable != null) {
            // Runnables follow the same inline-or-queued rule as messages; a null runnable is
            // ignored.
            if (getUseSynchronousMode() || handler == null) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }
    }

    protected Message obtainMessage(int responseMessage, Object response) {
        Message msg = null;
        // With a handler, the message comes from its pool and targets it. Otherwise a bare pooled
        // message is filled in by hand and is only ever handled inline.
        if (handler != null) {
            msg = handler.obtainMessage(responseMessage, response);
        } else {
            msg = Message.obtain();
            msg.what = responseMessage;
            msg.obj = response;
        }
        return msg;
    }

    protected Message obtainMessage(int responseMessage, int responseCode, int responseLen, Object response) {
        Message msg = null;
        if (handler != null) {
            msg = handler.obtainMessage(responseMessage, responseCode, responseLen, response);
        } else {
            msg = Message.obtain();
            msg.what = responseMessage;
            msg.arg1 = responseCode;
            msg.arg2 = responseLen;
            msg.obj = response;
        }
        return msg;
    }

    /**
     * A static nested class, so it holds no implicit outer reference. It keeps the responder
     * through mResponder and runs its handleMessage on the looper's thread.
     */
    private static class ResponderHandler extends Handler {
        private final CardSDKAsyncResponseHandler mResponder;

        ResponderHandler(CardSDKAsyncResponseHandler r, Looper looper){
            super(looper);
            mResponder = r;
        }

        @Override
        public void handleMessage(Message msg) {
            mResponder.handleMessage(msg);
        }
    }
}
