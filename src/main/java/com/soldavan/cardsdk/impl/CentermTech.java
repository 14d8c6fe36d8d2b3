/*
 * Adapts a contactless card reader service handle to the card SDK's communication interface. Every
 * reader call goes through the one handle given to the constructor. A missing handle is logged and
 * then, depending on the method, raises MyException, returns false or -2001, or just returns.
 * connect resets the reader to activate a card, disconnect halts it, and transceive sends APDUs,
 * halting and resetting the reader between retries of SELECT commands. Encryption goes to the
 * native Jni layer, and several interface methods return fixed values without touching the reader.
 */
package com.soldavan.cardsdk.impl;

import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.centerm.smartpos.aidl.rfcard.AidlRFCard;
import com.soldavan.cardsdk.Iso7816;
import com.soldavan.cardsdk.Jni;
import com.soldavan.cardsdk.MyException;
import com.soldavan.cardsdk.Util;
import com.soldavan.cardsdk.XLResponseHandlerInterface;

public class CentermTech implements ICardCommTech {
	private final String TAG = "CentermTech";
	/**
	 * Reader handle shared by every device method; it is set only by the constructor.
	 */
	private AidlRFCard priRfCardDev_ = null;
	public CentermTech(AidlRFCard rfCardDev)
	{
		priRfCardDev_ = rfCardDev;
	}
	@Override
	public int connect() throws MyException {
		try {
            if (priRfCardDev_ == null)
            {
                Log.e(TAG, "非接设备句柄为空，请先绑定");
                throw new MyException("非接设备句柄为空，请先绑定");
            }
            // A RemoteException from reset is rethrown as MyException with the same message, so
            // callers get 0 only when reset completed.
            priRfCardDev_.reset();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new MyException(e.getMessage());
        }
        return 0;
	}

    /**
     * 重连
     */
    public void reconnect()
    {
        try {
            if (priRfCardDev_ == null)
            {
                Log.e(TAG, "非接设备句柄为空，请先绑定");
                return;
            }
            // Halts the card, waits 100 ms, then resets to get a fresh activation.
            // RemoteExceptions are only printed, so callers cannot tell whether this succeeded.
            priRfCardDev_.halt();
            SystemClock.sleep(100);
            priRfCardDev_.reset();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void disconnect()
	{
        try {
            if (priRfCardDev_ == null)
            {
                Log.e(TAG, "非接设备句柄为空，请先绑定");
                return;
            }
            priRfCardDev_.halt();

        } catch (RemoteException e) {
            e.printStackTrace();
        }

	}
	
	@Override
	public boolean isConnected() {
        try {
            if (priRfCardDev_ == null)
            {
                Log.e(TAG, "非接设备句柄为空，请先绑定");
                return false;
            }
            int cardStatus = priRfCardDev_.status();
            // Only a status of exactly 1 counts as a card present; a RemoteException also yields
            // false.
            if(cardStatus == 1)//有卡
                return true;
            else
                return false;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
	}

	@Override
	public byte[] transceive(byte[] cmdApdu) {
        try {
            if (priRfCardDev_ == null)
            {
                Log.e(TAG, "非接设备句柄为空，请先绑定");
            }
            // With retry at 2, a SELECT that keeps returning null is sent three times: retry drops
            // to 1 and 0 with a reconnect after each, and at -1 the loop breaks.
            int retry = 2;
            byte[] retApdu = null;
            try {
                while (true)
                {
                    Log.d(TAG, "升腾发送apdu start " + retry);
                    // A RemoteException here skips the loop and makes the method return null.
                    retApdu = priRfCardDev_.send(cmdApdu);
                    if (retApdu != null)
                    {
                        Log.d(TAG, "升腾发送apdu end OK...");
                        break;
                    }
                    else
                    {
                        Log.e(TAG, "升腾发送apdu返回NULL, retry:" + retry + ",apdu:" + Util.ByteArrayToHexString(cmdApdu, 4));
                        long st = System.currentTimeMillis();
                        Log.e(TAG, "MobclickAgent.reportError 耗时:" + (System.currentTimeMillis() - st));
                        // only SELECT (00 A4) commands are retried
                        if (cmdApdu[0] != 0x00 || cmdApdu[1] != (byte)0xa4)
                        {
                            Log.e(TAG, "不是00A4指令，不重试，直接返回错误");
                            // A non-SELECT command that gets null is not retried, so null is
                            // returned at once.
                            break;
                        } else {
                            retry--;
                            if (retry < 0)
                            {
                                break;
                            }
                            SystemClock.sleep(300);
                            Log.e(TAG, "retry to connect...");
                            reconnect();

                        }
                    }
                }
                // Still null when every attempt failed.
                return retApdu;
            } catch (RemoteException e) {
                Log.e(TAG, "priRfCardDev_ send RemoteException");
                e.printStackTrace();
            }
        } catch (Exception ex) {
            // Any other exception, such as a NullPointerException from a missing handle or an
            // index error on an APDU shorter than two bytes, yields Iso7816.Response.ERROR.
            return Iso7816.Response.ERROR;
        }
        return null;
	}

	@Override
	public String enCryptData(byte keyType, String data) {
		// The string and its character length are handed to the native layer, which does the
		// encryption.
		return Jni.EncryptNetReq(data, data.length());
	}

	@Override
	public String deCryptData(byte keyType, String data) throws MyException {
		return Jni.DecryptNetResp(data, data.length());
	}

	@Override
	public int seekCard() {
        // Returns 0 if reset or status throws; otherwise it returns the reader's raw status code.
        int cardStatus=0;
        try {
            priRfCardDev_.reset();
            cardStatus = priRfCardDev_.status();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return cardStatus;
	}

	@Override
	public int open() {
        try {
            if (priRfCardDev_ == null)
            {
                Log.e(TAG, "非接设备句柄为空，请先绑定");
                // -2001 reports a missing handle. A RemoteException from open is only printed, and
                // 0 is still returned.
                return -2001;
            }
            priRfCardDev_.open();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
	}

	@Override
	public void setTimeOut(int millisec) {
	}

	@Override
	public void close() {
	}

	@Override
	public String putCardTips() {
		return "请将卡片放在设备右上角射频读卡区域";
	}

	@Override
	public String reputCardTips() {
		return "请重新将卡片放在射频感应区";
	}

    @Override
    public int getTechTagID() {
        return 1;
    }

    @Override
    public int stopSeekCard() {
        return 0;
    }

    @Override
    public int seekCard(int seekTimeOut, XLResponseHandlerInterface responseHandler) {
        // Returns 0 at once without searching for a card or calling the handler.
        return 0;
    }

    @Override
    public String getDevId() {
        return null;
    }

    @Override
    public int setDevVerRandom(String chars16) {
        return 0;
    }

    @Override
    public int setDevVerMac(String mac16) {
        return 0;
    }

    @Override
    public int setDevVerKey(String key16) {
        return 0;
    }
}
