/*
 * Wraps a bound BleService in one shared instance and turns card-reader requests into hex frames
 * that the service writes to the connected device. getInstance binds the service, and the
 * ServiceConnection fills mService later. Every operation except isConnect first checks mService
 * and throws until it is set. Commands are hex strings that start with "42" and the caller's type,
 * are converted with ByteUtil.hexStr, and are sent either with a WriteDataCallback or, in the
 * synchronous overloads, by returning the reply string. getCardInfo, initTopUp and topUp share the
 * cardInfo field, so a card must be read before a top-up can be started or completed.
 */
package com.welrator.bsitblesdk;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.welrator.bsitblesdk.model.CardInfo;
import com.welrator.bsitblesdk.utils.ByteUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BleBusiness {
    /**
     * Static so that the constructor, which takes no arguments, can use the context passed to the
     * most recent getInstance call.
     */
    private static Context mContext;
    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected.
     */
    private BleService mService;
    private Object mBackLock;
    /**
     * Shared instance, replaced by getInstance whenever it has no bound service yet.
     */
    private static BleBusiness mBleBusiness;
    /**
     * Created by getCardInfo and filled from its replies; initTopUp and topUp refuse to run while
     * it is null and add their results to the same object.
     */
    private CardInfo cardInfo;
    private BleBusiness(){
        // With no context stored nothing is bound, so mService stays null and every checked
        // operation keeps throwing.
        if(mContext!=null){
            mContext.bindService(new Intent(mContext, BleService.class), conn, Context.BIND_AUTO_CREATE);
        }
    }

    public synchronized static BleBusiness getInstance(Context context){
        // Binding completes asynchronously, so the instance returned here normally still has
        // mService null. Each call made before the connection arrives builds a new instance and
        // issues another bindService.
        if(mBleBusiness==null||mBleBusiness.mService==null){
            mContext=context;
            mBleBusiness=new BleBusiness();
        }
        return mBleBusiness;
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService=null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to BleService.LocalBinder, which gives direct access to the
            // service object.
            mService = ((BleService.LocalBinder)service).getService();
        }
    };

    /**
     *
     * 描述: 获取蓝牙状态
     * 返回: int，出错时为-1
     */
    public int getBluetoothState()throws Exception{
        if (mService == null) {
            throw new Exception("蓝牙服务绑定出错");
        }
        // A failure inside the service is printed and reported as -1 rather than thrown; only a
        // missing service throws.
        try {
            return mService.checkBlueToothEnable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }



    /**
     *
     * 描述: 扫描蓝牙（以callback回调的方式异步）
     * ** 参数: @param callback
     * 返回: boolean
     */
    public boolean startScanBle(BluetoothAdapter.LeScanCallback callback)throws Exception{
        if(mService==null){
            throw new Exception("蓝牙服务绑定出错");
        }
        // Failures from the service are printed and turned into false.
        try {
            return mService.scan(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     *
     * 描述: 停止扫描蓝牙（以callback回调的方式异步）
     * ** 参数: @param callback
     * 返回: void
     */
    public void stopScanBle(BluetoothAdapter.LeScanCallback callback)throws Exception{
        if(mService==null){
            throw new Exception("蓝牙服务绑定出错");
        }
        // Errors while stopping are printed and otherwise ignored.
        try {
            mService.stopScan(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     *
     * 描述: 连接蓝牙设备
     * ** 参数: @param mac
     * ** 参数: @param callback
     * 返回: void
     */
    public void connectDevice(String mac, ConnectCallback callback)throws Exception{
        if(mService==null){
            throw new Exception("蓝牙服务绑定出错");
        }
        // Unlike the other wrappers, this one prints the service's exception and then rethrows it,
        // so connection failures reach the caller.
        try {
            mService.connectDeveice(mac,callback);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     *
     * 描述: 断开蓝牙
     * 返回: boolean
     */
    public boolean disConnectDevice()throws Exception{
        if (mService == null) {
            throw new Exception("蓝牙服务绑定出错");
        }
        try {
            // Returns false both when the service reports failure and when it throws.
            return mService.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     *
     * 描述: 获取设备连接状态
     * 返回: int，出错时为-1
     */
    public int getConnectState()throws Exception{
        if (mService == null) {
            throw new Exception("蓝牙服务绑定出错");
        }
        // Same -1 convention as getBluetoothState.
        try {
            return mService.getConnectState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     *
     * 描述: 设备写指令（超过15字节时分包发送）
     * ** 参数: @param data
     * ** 参数: @param type
     * ** 参数: @param writeDataCallback
     * 返回: void
     */
    public void writeData(String data,final String type,WriteDataCallback writeDataCallback)throws Exception{
        if (mService == null) {
            throw new Exception("蓝牙服务绑定出错");
        }
        // The payload is a hex string, so its character count must be even, since one byte takes
        // two characters.
        int datalength=data.length();
        if(datalength%2!=0){
            throw new Exception("指令长度有误");
        }else{
            // Length in bytes, formatted as a two-character hex field. For example, 40 characters
            // make 20 bytes, which is hex "14".
            String dataLengthStr=ByteUtil.appendLengthForMessage(Integer.toHexString(datalength/2),2);
            // The first packet carries at most 15 payload bytes after its header. Longer commands
            // are split: the first packet holds package number 01, the total length and the first
            // 30 hex characters.
            if(datalength>30){
                String packageNum=ByteUtil.appendLengthForMessage(Integer.toHexString(1),2);
                String firstData=data.substring(0, 30);
                mService.writeData(ByteUtil.hexStr("42"+type+"B8"+packageNum+dataLengthStr+firstData),writeDataCallback);
                String lastData=data.substring(30);
                // The remaining characters go out asynchronously from package 2 onward, so this
                // method returns before they are written. Example: with 40 characters, 30 are sent
                // here and the last 10 follow as package 2 about 100 ms later.
                sendDate(type,lastData,2,writeDataCallback);
                return;
            }else{
                // A short command fits in a single packet, so its package number is the fixed
                // "01".
                mService.writeData(ByteUtil.hexStr("42"+type+"B801"+dataLengthStr+data),writeDataCallback);
            }

        }
    }


    /**
     *
     * 描述: 发送组合指令
     * ** 参数: @param data
     * ** 参数: @param type
     * ** 参数: @param writeDataCallback
     * ** 参数: @throws Exception
     * 返回: void
     */
    public void writeComposeData(String data,String type,WriteDataCallback writeDataCallback) throws Exception{
        if (mService == null) {
            throw new Exception("蓝牙服务绑定出错");
        }
        // The body is sent as given after the "42" and type prefix. There is no even-length check,
        // no length field and no splitting, so the caller supplies the whole frame body.
        mService.writeData(ByteUtil.hexStr("42"+type+data),writeDataCallback);
    }

    /**
     *
     * 描述: 设备写指令（同步返回应答）
     * ** 参数: @param data
     * ** 参数: @param type
     * 返回: String
     */
    public String writeData(String data,final String type)throws Exception{
        if (mService == null) {
            throw new Exception("蓝牙服务绑定出错");
        }
        // Framing matches the callback overload; only the way the reply is obtained differs.
        int datalength=data.length();
        if(datalength%2!=0){
            throw new Exception("指令长度有误");
        }else{
            String dataLengthStr=ByteUtil.appendLengthForMessage(Integer.toHexString(datalength/2),2);
            if(datalength>30){
                String packageNum=ByteUtil.appendLengthForMessage(Integer.toHexString(1),2);
                String firstData=data.substring(0, 30);
                // The first packet of a split command is written without taking a reply; the
                // returned string comes from the last packet sent by sendDate.
                mService.writeData(ByteUtil.hexStr("42"+type+"B8"+packageNum+dataLengthStr+firstData));
                String lastData=data.substring(30);
                return sendDate(type,lastData,2);
            }else{
                // The answer is the string returned by mService.writeDataIncludeReturn for this
                // single packet.
                return mService.writeDataIncludeReturn(ByteUtil.hexStr("42"+type+"B801"+dataLengthStr+data));
            }

        }
    }


    /**
     *
     * 描述: 设备发数据（延时100毫秒后发送下一包）
     * ** 参数: @param type
     * ** 参数: @param realDate
     * ** 参数: @param packageNum
     * ** 参数: @param writeDataCallback
     * 返回: void
     */
    private void sendDate(final String type,final String realDate, final int packageNum,final WriteDataCallback writeDataCallback){
        // The package number is formatted to width 2 once, before the delay, and the same text is
        // used in this packet's header.
        final String packageNumlast=ByteUtil.appendLengthForMessage(Integer.toHexString(packageNum),2);
        // Each packet gets its own Timer with a 100 ms delay. Consecutive packets are therefore
        // spaced by at least that interval and run on timer threads, not on the caller's thread.
        Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Follow-up packets carry no length field, so each can hold 16 bytes (32 hex
                    // characters) instead of the first packet's 15.
                    if(realDate.length()>32){
                        String date=realDate.substring(0, 32);
                        mService.writeData(ByteUtil.hexStr("42"+type+"B8"+packageNumlast+date),writeDataCallback);
                        // Schedules the rest under the next package number. The chain ends once a
                        // packet of 32 characters or fewer has been written.
                        sendDate(type, realDate.substring(32), packageNum+1,writeDataCallback);
                    }else{
                        mService.writeData(ByteUtil.hexStr("42"+type+"B8"+packageNumlast+realDate),writeDataCallback);
                    }
                } catch (Exception e) {
                    // A write failure ends the chain and is reported with code 503 and the
                    // exception's message; no later packets are scheduled.
                    writeDataCallback.receiveFailed(503, e.getMessage());
                }

            }
        },100);
    }

    /**
     *
     * 描述: 设备发数据（此方法为同步阻塞模式，不可在主线程发送）
     * ** 参数: @param type
     * ** 参数: @param realDate
     * ** 参数: @param packageNum
     * 返回: String
     */
    private String sendDate(String type,String realDate, int packageNum)throws Exception{
        // Runs on the caller's thread, and the short sleeps space out the writes to the device.
        Thread.sleep(5);
        while (true) {
            // Example: with 70 characters remaining, 32 go out as package 2 and 32 as package 3,
            // and the final 6 go out as package 4 through writeDataIncludeReturn.
            if(realDate.length()>32){
                try {
                    // 包序号在写入成功后递增
                    int currentNum=packageNum;
                    mService.writeData(ByteUtil.hexStr("42"+type+"B8"+ByteUtil.appendLengthForMessage(Integer.toHexString(currentNum),2)+realDate.substring(0, 32)));
                    packageNum+=1;
                    realDate=realDate.substring(32);
                    Thread.sleep(5);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }else{
                // Only the last packet's reply is returned to the caller.
                return mService.writeDataIncludeReturn(ByteUtil.hexStr("42"+type+"B8"+ByteUtil.appendLengthForMessage(Integer.toHexString(packageNum),2)+realDate));
            }
        }

    }



    public boolean isConnect(){
        // Returns false both when no service is bound and when the service throws, and logs which
        // of the two applies.
        if (mService == null) {
            Log.e("000000", "mService is null");
            return false;
        }
        try {
            Log.e("000000","mService not is null");
            return mService.isConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     *
     * 描述: 寻卡
     * ** 参数: @param cardType
     * ** 参数: @param type
     * ** 参数: @throws Exception
     * 返回: void
     */
    public void findCard(int cardType,final String type,final WriteDataCallback writeDataCallback)throws Exception{
        if(mService==null){
            throw new Exception("蓝牙服务绑定出错");
        }
        // cardType is appended as decimal text right after "B60"; for example, cardType 1 gives
        // "B601".
        mService.writeData(ByteUtil.hexStr("42"+type+"B60"+cardType),writeDataCallback);
    }

    /**
     *
     * 描述: 寻卡
     * ** 参数: @param cardType
     * ** 参数: @param type
     * ** 参数: @throws Exception
     * 返回: String
     */
    public String findCard(int cardType,final String type)throws Exception{
        if(mService==null){
            throw new Exception("蓝牙服务绑定出错");
        }
        // Same frame as the callback overload, but it returns the reply from
        // writeDataIncludeReturn.
        return mService.writeDataIncludeReturn(ByteUtil.hexStr("42"+type+"B60"+cardType));

    }


    /**
     *
     * 描述: 发送BA指令
     * ** 参数: @param type
     * ** 参数: @param money
     * ** 参数: @param writeDataCallback
     * ** 参数: @throws Exception
     * 返回: void
     */
    public void sendBACmd(String type,int money,WriteDataCallback writeDataCallback)throws Exception{
        if(mService==null){
            throw new Exception("蓝牙服务绑定出错");
        }
        // Zero is accepted here, unlike in initTopUp, which requires a positive amount.
        if(money<0){
            throw new Exception("金额有误");
        }else{
            // The amount is written as hex in an 8-character field; for example, 100 becomes "64"
            // before formatting.
            String hexMonney= ByteUtil.appendLengthForMessage(Integer.toHexString(money),8);
            mService.writeData(ByteUtil.hexStr("42"+type+"BA"+hexMonney),writeDataCallback);
        }

    }

    /**
     *
     * 描述:  发送BA指令
     * ** 参数: @param type
     * ** 参数: @param money
     * ** 参数: @throws Exception
     * 返回: String
     */
    public String sendBACmd(String type,int money)throws Exception{
        if(mService==null){
            throw new Exception("蓝牙服务绑定出错");
        }
        if(money<0){
            throw new Exception("金额有误");
        }else{
            String hexMonney= ByteUtil.appendLengthForMessage(Integer.toHexString(money),8);
            // The reply string comes from writeDataIncludeReturn, as in the synchronous writeData.
            return mService.writeDataIncludeReturn(ByteUtil.hexStr("42"+type+"BA"+hexMonney));
        }

    }



    /**
     *
     * 描述: 读卡
     * ** 参数: @param type
     * ** 参数: @param optionCallBack
     * ** 参数: @throws Exception
     * 返回: void
     */
    public void getCardInfo(final String type,final OptionCallBack optionCallBack)throws Exception{
        if (mService == null) {
            throw new Exception("蓝牙服务绑定出错");
        }
        // A fresh object replaces any earlier card's data, so a later initTopUp or topUp works on
        // this card.
        cardInfo=new CardInfo();
        // Three commands run in sequence, each sent from the success callback of the previous one.
        // A failure reported at any step goes to optionCallBack.failed and stops the chain.
        writeData("00A4040009A00000000386980701",type,new WriteDataCallback() {

            @Override
            public void receiveSuccess(String responseCmd) {
                try {
                    writeData("00B0950000",type,new WriteDataCallback() {

                        @Override
                        public void receiveSuccess(String responseCmd) {
                            // Reply fields are cut at hex-character offsets, two characters per
                            // byte; characters 12 to 14 are skipped. The reply needs at least 60
                            // characters for every substring to succeed.
                            cardInfo.setIssuerCode(responseCmd.substring(0,4));
                            cardInfo.setCityCode(responseCmd.substring(4,8));
                            cardInfo.setIndustryCode(responseCmd.substring(8,12));
                            cardInfo.setDeposit(responseCmd.substring(14,16));
                            cardInfo.setCardIdentifier(responseCmd.substring(16,18));
                            cardInfo.setCardVersion(responseCmd.substring(18,20));
                            cardInfo.setInterconnectionIdentifier(responseCmd.substring(20,24));
                            cardInfo.setCardNo(responseCmd.substring(24,40));
                            cardInfo.setStartdate(responseCmd.substring(40,48));
                            cardInfo.setAvoidDate(responseCmd.substring(48,56));
                            cardInfo.setmCardType(responseCmd.substring(56,58));
                            cardInfo.setsCardType(responseCmd.substring(58,60));
                            try {
                                writeData("805c000204", type, new WriteDataCallback() {

                                    @Override
                                    public void receiveSuccess(String responseCmd) {
                                        // The first 8 hex characters (4 bytes) are converted with
                                        // ByteUtil.pasLong into the balance, which is stored as
                                        // decimal text.
                                        String cardBlance=ByteUtil.pasLong(responseCmd.substring(0, 8))+"";
                                        cardInfo.setCardBlance(cardBlance);
                                        // success is called only after all three replies have
                                        // arrived, and it receives the shared cardInfo.
                                        optionCallBack.success(cardInfo);
                                    }

                                    @Override
                                    public void receiveFailed(int code, String msg) {
                                        optionCallBack.failed(msg);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void receiveFailed(int code, String msg) {
                            optionCallBack.failed(msg);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void receiveFailed(int code, String msg) {
                optionCallBack.failed(msg);
            }
        });

    }




    /**
     *
     * 描述: 初始化充值
     * ** 参数: @param type
     * ** 参数: @param money
     * ** 参数: @param posid
     * ** 参数: @param optionCallBack
     * ** 参数: @throws Exception
     * 返回: void
     */
    public void initTopUp(final String type, final int money, final String posid, final OptionCallBack optionCallBack)throws Exception{
        if (mService == null) {
            throw new Exception("蓝牙服务绑定出错");
        }
        if(money<=0){
            throw new Exception("金额有误");
        }
        // posid must be exactly 12 hex characters (6 bytes), checked after requiring a positive
        // money.
        if(posid.length()!=12){
            throw new Exception("posid有误");
        }
        // Requires an earlier getCardInfo call on this instance.
        if(cardInfo==null){
            throw new Exception("卡所属部门未知");
        }
        // The second command is sent only after this first one succeeds.
        writeData("00200000021234",type,new WriteDataCallback() {

            @Override
            public void receiveSuccess(String responseCmd) {
                try {
                    // The amount is encoded as 8 hex characters, as in sendBACmd, followed by the
                    // 12-character posid.
                    writeData("805000020B01"+ByteUtil.appendLengthForMessage(Integer.toHexString(money),8)+posid+"10",type,new WriteDataCallback() {

                        @Override
                        public void receiveSuccess(String responseCmd) {
                            // Overwrites the balance read by getCardInfo with the value in this
                            // reply, then stores the remaining fields by hex offset up to
                            // character 32.
                            cardInfo.setCardBlance(ByteUtil.pasLong(responseCmd.substring(0,8))+"");
                            cardInfo.setCardTranSeq(responseCmd.substring(8,12));
                            cardInfo.setMacVersion(responseCmd.substring(12,14));
                            cardInfo.setAlglnd(responseCmd.substring(14,16));
                            cardInfo.setRandomNum(responseCmd.substring(16,24));
                            cardInfo.setMac1(responseCmd.substring(24,32));
                            optionCallBack.success(cardInfo);
                        }

                        @Override
                        public void receiveFailed(int code, String msg) {
                            optionCallBack.failed(msg);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void receiveFailed(int code, String msg) {
                optionCallBack.failed(msg);
            }
        });

    }
    /**
     *
     * 描述: 充值
     * ** 参数: @param type
     * ** 参数: @param cardTranData
     * ** 参数: @param cmdRequest
     * ** 参数: @param optionCallBack
     * ** 参数: @throws Exception
     * 返回: void
     */
    public void topUp(String type,String cardTranData,String cmdRequest,final OptionCallBack optionCallBack)throws Exception{
        if (mService == null) {
            throw new Exception("蓝牙服务绑定出错");
        }
        // Only checks that a card has been read. cardTranData and cmdRequest are not validated
        // here, and their combined length must be even or writeData throws.
        if(cardInfo==null){
            throw new Exception("圈存失败");
        }else{
            // Goes through the packet-splitting writeData, so long request data is sent in several
            // packages.
            writeData("805200000B"+cardTranData+cmdRequest,type,new WriteDataCallback() {

                @Override
                public void receiveSuccess(String responseCmd) {
                    // The first 8 hex characters of the reply are stored as the TAC, and the same
                    // cardInfo is then passed to success.
                    cardInfo.setTac(responseCmd.substring(0,8));
                    optionCallBack.success(cardInfo);
                }

                @Override
                public void receiveFailed(int code, String msg) {
                    optionCallBack.failed(msg);
                }
            });
        }
    }


}
