/*
 * Frames commands for a Bluetooth card-reader device, sends them synchronously through a shared
 * ZFBluetoothManage, and validates and decodes the reply frames. Each command method builds a
 * payload, wraps it with dealcmd, and calls ZFBluetoothDataTrans into a 256-byte buffer. It trims
 * that buffer to the reported length, parses it with analyze_revtype, and returns the transport
 * code, an error code or the reply's first status byte, copying any further data into the caller's
 * arrays. Connecting is asynchronous and reports through TalteTraCmdCallback via a static Handler.
 * The manager, address, connect flag and sequence byte are static, and getInstance must run before
 * any command because it creates the manager.
 */
package com.taltetra.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taltetra.Bluetooth.DataDeal;
import com.taltetra.Bluetooth.ZFBluetoothManage;
import com.taltetra.Bluetooth.ZFBluetoothManageCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;

/**
 * 指令响应处理类
 */
public class TalteTraCmd implements TalteTraCmdinf {
    private static final String TAG = "TalteTraCmd";
    // 操作成功
    public static final byte TALTETRA_OPERAT_SUC = 0;
    //POS接口响应类型常量
    private static final int TRANS_TYPE_ERR = 0x6000;
    //连接POS私有响应类型常量
    private static final int TRANS_TYPE_CONNECT_BLUETOOTH = TRANS_TYPE_ERR + 0x0A;
    //发送消息私有响应类型常量
    private static final int TRANS_TYPE_SEND_MESSAGE = TRANS_TYPE_ERR + 0x0C;
    /**
     * analyze_revtype sets this error code for malformed frames, and command methods return it
     * when the reply data does not fit their output arrays.
     */
    public static final int TALTETRA_CMD_OPERAT_ERR_DATA_ABNORMAL = 0x8005;
    /**
     * Reply type byte at frame offset 5: 'A' marks a success frame and 'E' an error frame, while
     * requests built by dealcmd carry 0x51 there.
     */
    private final static byte TYPEANSOK = 'A';
    private final static byte TYPEANSERR = 'E';
    private static int mCommand;
    /**
     * Sequence byte written into offset 6 of each request by dealcmd; it is static, so every
     * instance shares it.
     */
    private static byte packnum = 0;
    // 参数错误
    public static final byte TALTETRA_CMD_OPERAT_ERR_CODE_PARAMETER_ERROR = 0x04;
    /**
     * Set by getInstance and read when TalteTraConnectBluetooth connects, so the most recent
     * getInstance call decides the target device.
     */
    private static String m_ZFBluetoothAddress = "";

    @Override
    public void TalteTraConnectBluetooth(final TalteTraCmdCallback mCallback) {
        // The connect result never comes back as a return value; it reaches mCallback only through
        // messages posted to mHandler.
        m_ZFBluetoothManage.ZFBluetoothConnect(m_ZFBluetoothAddress, new ZFBluetoothManageCallBack() {
            @Override
            public void onZFBluetoothConnectSuc() {
                // The flag is set before posting because GetZFBluetoothConnectState requires both
                // this flag and the manager's own state.
                m_ZFBluetoothConnectState = true;
                sendExecResult(mCallback, TRANS_TYPE_CONNECT_BLUETOOTH, "");
            }

            @Override
            public void onZFBluetoothGetErr(int errCode) {
                m_ZFBluetoothConnectState = false;
                sendError(mCallback, errCode);
            }
        });
    }

    private static final String TALTETRA_ACT_ERRCODE = "ErrCode";

    private static HashMap<String, String> m_TalteTraInterfaceHashMap;
    // 消息处理器
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TalteTraCmdCallback obj = (TalteTraCmdCallback) msg.obj;
            Bundle data = msg.getData();
            int what = msg.what;
            switch (what) {
                case TRANS_TYPE_ERR:
                    obj.onTalteTraGetErr(data.getInt(TALTETRA_ACT_ERRCODE));
                    break;
                case TRANS_TYPE_CONNECT_BLUETOOTH:
                    obj.onTalteTraConnectBluetoothSuc();
                    break;
                case TRANS_TYPE_SEND_MESSAGE:
                    // The SendMessage key is filled only when sendExecResult is called with
                    // TRANS_TYPE_SEND_MESSAGE.
                    obj.onTalteTraGetOperationMessage(data.getString(TALTETRA_ACT_SEND_MESSAGE));
                    break;

            }
        }
    };

    /**
     * Posts the error for later delivery; the Message is kept in m_TalteTraInterfaceMessage until
     * the next post replaces it.
     */
    private void sendError(TalteTraCmdCallback before, int errCode) {
        m_TalteTraInterfaceMessage = new Message();
        m_TalteTraInterfaceMessage.obj = before;
        m_TalteTraInterfaceMessage.what = TRANS_TYPE_ERR;
        Bundle bundle = new Bundle();
        bundle.putInt(TALTETRA_ACT_ERRCODE, errCode);
        m_TalteTraInterfaceMessage.setData(bundle);
        mHandler.sendMessage(m_TalteTraInterfaceMessage);
    }

    // 发送执行结果，只有发送消息类型使用SendMessage键
    private void sendExecResult(TalteTraCmdCallback callback, int what, String result) {
        m_TalteTraInterfaceMessage = new Message();
        m_TalteTraInterfaceMessage.obj = callback;
        m_TalteTraInterfaceMessage.what = what;
        // For any other what value the result is stored under the empty-string key, which
        // handleMessage never reads, so a connect success carries only its what code.
        String key = new String();
        if (what == TRANS_TYPE_SEND_MESSAGE) {
            key = TALTETRA_ACT_SEND_MESSAGE;
        }
        Bundle bundle = new Bundle();
        bundle.putString(key, result);
        m_TalteTraInterfaceMessage.setData(bundle);
        mHandler.sendMessage(m_TalteTraInterfaceMessage);
    }

    Timer timer;
    /**
     * Last Message posted by sendError or sendExecResult; both write it, and every post overwrites
     * it.
     */
    Message m_TalteTraInterfaceMessage;
    private static TalteTraCmd mPosCmd;
    public static final int HID_READ_BLOCK = 0xf5;
    public static final int HID_Write_Block = 0xfa;
    private static boolean m_ZFBluetoothConnectState = false;
    /**
     * Manager used by every command method; it is created by the constructor, so it stays null
     * until an instance exists.
     */
    private static ZFBluetoothManage m_ZFBluetoothManage = null;

    /**
     * Connected once the connect callback has set m_ZFBluetoothConnectState and while the manager's
     * link stays open.
     */
    public static boolean GetZFBluetoothConnectState() {
        return m_ZFBluetoothConnectState && ZFBluetoothManage.GetZFBluetoothConnectState();
    }

    private static final String TALTETRA_ACT_SEND_MESSAGE = "SendMessage";

    /**
     * Reads in chunks of up to 100 bytes until read returns 0 or -1, then prints the bytes as hex
     * to standard output before returning them; an empty stream yields an empty array.
     */
    public static final byte[] input2byte(InputStream inStream) throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        byte[] in2b = swapStream.toByteArray();
        String bai = DataDeal.bytesToHexString(in2b);
        System.out.print(bai);
        return in2b;
    }

    public static final int MPOS_FILE_ID_PRIKEY_FILE = 0xb0;        //私钥文件
    public static final int MPOS_FILE_ID_PUBKEY_FILE = 0xb1;        //公钥文件
    public static final int MPOS_HASH_TYPE_MD5 = 1;
    public static final int MPOS_HASH_TYPE_SHA1 = 2;
    public static final int TALTETRA_CMD_OPERAT_FILE = 0x8008;

    /**
     * Result of analyze_revtype, where is_suc decides which fields are meaningful; an 'E' frame
     * leaves revdata null, so callers read revdata only after checking is_suc.
     */
    private class bt_out {
        boolean is_suc;
        int err_type;
        int err_code;
        byte[] revdata;
    }

    //断开ZFmPos连接
    public boolean TalteTraDisConnectBluetooth() {
        // Success is judged only by the manager's state, and m_ZFBluetoothConnectState is left
        // unchanged; GetZFBluetoothConnectState still reports false because it also requires the
        // manager's state.
        m_ZFBluetoothManage.ZFBluetoothDisConnect();
        return !ZFBluetoothManage.GetZFBluetoothConnectState();
    }

    // 拼接发送数据命令
    public byte[] dealcmd(byte[] cmd, byte[] in_data, int off, int len) {
        // The frame is 55 AA 00 00 00 51, the sequence byte, a big-endian length of the command
        // plus payload, the two command bytes, the payload, an xor byte, then CC 33. For len 3
        // that gives 17 bytes, with out[7..8] = 00 05, the payload at 11..13, the checksum at 14
        // and the trailer at 15..16.
        byte[] out = new byte[14 + len];
        out[0] = (byte) 0x55;
        out[1] = (byte) 0xAA;
        out[2] = 0x00;
        out[3] = 0x00;
        out[4] = 0x00;
        out[5] = 0x51;
        // The current value is stamped before packnum is advanced, so consecutive frames carry
        // consecutive sequence bytes.
        out[6] = packnum;
        if (packnum == 0xFF) packnum = 0x00;
        else
            packnum = (byte) (packnum + 1);
        // len + 2 counts the two command bytes, and the shift and mask bind after the addition,
        // giving the high and low byte of len + 2.
        out[7] = (byte) (len + 2 >> 8);
        out[8] = (byte) (len + 2 & 0xff);
        out[9] = cmd[0];
        out[10] = cmd[1];
        // Both branches put the checksum right after the payload; with len 0 nothing is copied, so
        // in_data is not read.
        if (len == 0) {
            out[11] = DataDeal.xorbyte(out, 2, 9 + 2 + 1);
            out[12] = (byte) 0xCC;
            out[13] = 0x33;
        } else {
            System.arraycopy(in_data, off, out, 11, len);
            out[11 + len] = DataDeal.xorbyte(out, 2, 9 + 2 + 1 + len);
            out[12 + len] = (byte) 0xCC;
            out[13 + len] = 0x33;
        }
        return out;
    }

    // 复制以长度字节开头的数据段，返回下一段的偏移，数据不完整时返回-1
    private static int copyLengthField(byte[] src, int off, byte[] dst) {
        if (off < 0 || off >= src.length) {
            return -1;
        }
        int len = src[off];
        // A length byte of 0x80 or more reads as negative and is rejected, as is a field that runs
        // past src or does not fit in dst together with its length byte.
        if (len < 0 || off + len + 1 > src.length || len + 1 > dst.length) {
            return -1;
        }
        System.arraycopy(src, off, dst, 0, len + 1);
        return off + len + 1;
    }

    // 分析收到的蓝牙数据
    private bt_out analyze_revtype(byte[] out1) {
        bt_out out = new bt_out();
        // 14 bytes is the size of a frame with no payload, so anything shorter, or anything
        // without the 55 AA header, fails with revdata {0, 4}.
        if (out1.length < 14 || out1[0] != 0x55 || out1[1] != (byte) 0xAA) {
            out.is_suc = false;
            out.err_code = TALTETRA_CMD_OPERAT_ERR_DATA_ABNORMAL;
            out.err_type = 0;
            out.revdata = new byte[2];
            out.revdata[0] = 0;
            out.revdata[1] = 4;
            return out;
        } else {
            // Byte 2 must be 0x00, the value dealcmd writes there.
            if (out1[2] != 0x00) {
                out.is_suc = false;
                out.err_code = TALTETRA_CMD_OPERAT_ERR_DATA_ABNORMAL;
                out.err_type = 0;
                out.revdata = new byte[2];
                out.revdata[0] = 0;
                out.revdata[1] = 4;
                return out;
            }
            byte xor;
            byte res;
            // The final & 0xff keeps only the low byte, so the length L equals out1[8] in the
            // range 0..255 and out1[7] has no effect; L counts the two command bytes plus the
            // payload.
            int key_Read_packleng = ((out1[7] & 0xff) * 256 + (out1[8] & 0xff)) & 0xff;
            // L below 2 cannot hold the command bytes, and out1.length >= L + 10 guarantees that
            // the checksum index read below exists.
            if (key_Read_packleng < 2 || out1.length < key_Read_packleng + 10) {
                out.is_suc = false;
                out.err_code = TALTETRA_CMD_OPERAT_ERR_DATA_ABNORMAL;
                out.err_type = 0;
                out.revdata = new byte[2];
                out.revdata[0] = 0;
                out.revdata[1] = 4;
                return out;
            }
            // For L = 2 the checksum is expected at out1[12]; otherwise it is at out1[9 + L], so L
            // = 5 places it at out1[14], after payload bytes 11..13.
            if (key_Read_packleng == 2) {
                xor = DataDeal.xorbyte(out1, 2, 10);
                res = out1[key_Read_packleng + 10];
            } else {
                xor = DataDeal.xorbyte(out1, 2, key_Read_packleng + 7);
                res = out1[11 + (key_Read_packleng - 2)];
            }

            // A checksum mismatch is the only structural failure reported with revdata {0, 2}
            // instead of {0, 4}.
            if (xor != res) {
                out.is_suc = false;
                out.err_code = TALTETRA_CMD_OPERAT_ERR_DATA_ABNORMAL;
                out.err_type = 0;
                out.revdata = new byte[2];
                out.revdata[0] = 0;
                out.revdata[1] = 2;
                return out;
            } else {

                if (out1[5] == TYPEANSOK) {
                    out.is_suc = true;
                    // The success payload is the L - 2 bytes starting at offset 11, the frame data
                    // after the command bytes; command methods treat its first byte as the status
                    // they return.
                    out.revdata = new byte[key_Read_packleng - 2];
                    System.arraycopy(out1, 11, out.revdata, 0, key_Read_packleng - 2);
                } else if (out1[5] == TYPEANSERR) {
                    out.is_suc = false;
                    // Error frames give the error type in bytes 9..10 and the code in byte 11, all
                    // read as signed bytes.
                    out.err_type = out1[9] * 256 + out1[10];
                    out.err_code = out1[11];
                } else {
                    // Any other type byte yields err_code 3 with revdata {0, 0}.
                    out.is_suc = false;
                    out.err_type = 0;
                    out.revdata = new byte[2];
                    out.err_code = 3;
                }

                return out;
            }

        }
    }

    /**
     * 构造ZFmPosCmd对象.
     */
    public static TalteTraCmd getInstance(String pairingAddress) {
        // The address is overwritten on every call, even when the instance already exists; only
        // the first call constructs the instance and its manager.
        m_ZFBluetoothAddress = pairingAddress;
        if (mTalteTraCmd == null) {
            mTalteTraCmd = new TalteTraCmd();
        }

        return mTalteTraCmd;
    }

    private static TalteTraCmd mTalteTraCmd;

    /**
     * 构造方法.
     */
    public TalteTraCmd() {
        // m_ZFBluetoothManage is static, so constructing another TalteTraCmd replaces the manager
        // used by every instance.
        m_ZFBluetoothManage = new ZFBluetoothManage();
        m_ZFBluetoothManage.initialize();
    }

    //卡操作命令
    public int TalteTraReadOrWriteCardCMD(byte[] din, byte[] dout, byte[] sw) {
        // Command 09 12 with a four-byte header of two zero bytes and din.length as encoded by
        // DataDeal.intToBytes, followed by din.
        byte[] cmd = {(byte) 0x09, (byte) 0x12};
        byte[] in1 = new byte[din.length + 4];
        in1[0] = 0x00;
        in1[1] = 0;
        byte[] le = new byte[2];
        DataDeal.intToBytes(din.length, le);
        System.arraycopy(le, 0, in1, 2, 2);
        System.arraycopy(din, 0, in1, 4, din.length);
        byte[] out = dealcmd(cmd, in1, 0, in1.length);
        //发送
        byte[] rev = new byte[256];
        byte[] revlen = new byte[2];
        // Blocks on the manager's transfer; a non-zero result is returned unchanged and the reply
        // is not parsed.
        int send = m_ZFBluetoothManage.ZFBluetoothDataTrans(out, out.length, rev, revlen);
        // revlen is read as a big-endian two-byte count and clamped to the 256-byte buffer, so
        // {0x01, 0x2C} (300) becomes 256.
        int tempLen = Math.min(((revlen[0] & 0xff) << 8) | (revlen[1] & 0xff), rev.length);//返回字节
        byte[] rev1 = new byte[tempLen];
        System.arraycopy(rev, 0, rev1, 0, tempLen);

        if (send == 0) {
            bt_out res1 = analyze_revtype(rev1);//解析返回数据

            if (res1.is_suc == false) {
                return res1.err_code;
            } else {
                // revdata starts with two status bytes, and everything after them goes to dout.
                // Example: 10 bytes of revdata give klen 8, and a two-byte sw receives {0x00,
                // 0x08}, the length in big-endian order.
                int klen = res1.revdata.length - 2;
                if (klen < 0 || klen > dout.length) {
                    return TALTETRA_CMD_OPERAT_ERR_DATA_ABNORMAL;
                }
                System.arraycopy(res1.revdata, 2, dout, 0, klen);
                for (int i = 0; i < sw.length; i++) {
                    sw[i] = (byte) ((klen >> (8 * (sw.length - i - 1))) & 0xff);
                }
                // The result is the first status byte, sign-extended to int.
                return (int) res1.revdata[0];
            }

        }
        return send;

    }

    //写密钥
    public int ZF_WriteKey(byte[] din, int flag) {
        if (din == null) {
            return TALTETRA_CMD_OPERAT_ERR_CODE_PARAMETER_ERROR;
        }
        // cmd holds the 09 18 command code followed by a three-byte header 00 00 flag, which is
        // copied ahead of din; dealcmd reads only cmd[0] and cmd[1], and flag keeps its low 8
        // bits.
        byte[] cmd = {(byte) 0x09, (byte) 0x18, (byte) 0x00, (byte) 0, (byte) flag};
        byte[] in1 = new byte[3 + din.length];
        System.arraycopy(cmd, 2, in1, 0, 3);
        System.arraycopy(din, 0, in1, 3, din.length);
        byte[] out = dealcmd(cmd, in1, 0, in1.length);

        byte[] rev = new byte[256];
        byte[] revlen = new byte[2];
        int send = m_ZFBluetoothManage.ZFBluetoothDataTrans(out, out.length, rev, revlen);
        int tempLen = Math.min(((revlen[0] & 0xff) << 8) | (revlen[1] & 0xff), rev.length);
        byte[] rev1 = new byte[tempLen];
        System.arraycopy(rev, 0, rev1, 0, tempLen);

        if (send == 0) {
            bt_out res1 = analyze_revtype(rev1);

            if (res1.is_suc == false) {
                return res1.err_code;
            } else {
                // Only the status byte is returned, and any further reply data is ignored.
                int klen = res1.revdata.length;
                if (klen < 1) {
                    return TALTETRA_CMD_OPERAT_ERR_DATA_ABNORMAL;
                }
                return res1.revdata[0];
            }

        }
        return send;

    }

    //获取设备信息
    public int ZF_GetDevInfo(byte[] HVersionlen, byte[] SVersionlen, byte[] ModleNamelen, byte[] snNumlen) {
        if ((HVersionlen == null) || (SVersionlen == null) || (ModleNamelen == null) || (snNumlen == null)) {
            return TALTETRA_CMD_OPERAT_ERR_CODE_PARAMETER_ERROR;
        }
        byte[] cmd = {(byte) 0x09, (byte) 0x01};
        byte[] in1 = new byte[128];
        in1[0] = 0x00;
        in1[1] = 0x02;
        in1[2] = 0x00;
        // Only the first three bytes of the 128-byte in1 are sent: 00 02 00.
        byte[] out = dealcmd(cmd, in1, 0, 3);

        byte[] rev = new byte[256];
        byte[] revlen = new byte[2];
        int send = m_ZFBluetoothManage.ZFBluetoothDataTrans(out, out.length, rev, revlen);
        int tempLen = Math.min(((revlen[0] & 0xff) << 8) | (revlen[1] & 0xff), rev.length);
        byte[] rev1 = new byte[tempLen];
        System.arraycopy(rev, 0, rev1, 0, tempLen);

        if (send == 0) {
            bt_out res1 = analyze_revtype(rev1);

            if (res1.is_suc == false) {
                return res1.err_code;
            } else {
                int klen = res1.revdata.length;
                // 每段数据以一个长度字节开头，复制时连同长度字节一起
                int soff = 2;
                soff = copyLengthField(res1.revdata, soff, HVersionlen);
                if (soff < 0) {
                    return TALTETRA_CMD_OPERAT_ERR_DATA_ABNORMAL;
                }

                soff = copyLengthField(res1.revdata, soff, snNumlen);
                if (soff < 0) {
                    return TALTETRA_CMD_OPERAT_ERR_DATA_ABNORMAL;
                }
                soff = copyLengthField(res1.revdata, soff, SVersionlen);
                if (soff < 0) {
                    return TALTETRA_CMD_OPERAT_ERR_DATA_ABNORMAL;
                }

                return res1.revdata[0];
            }

        }
        return send;

    }

    //外部认证设备
    public int ZF_ExtAuthDev(byte[] in, int inlen, byte[] out1, byte[] outlen) {
        if ((in == null) || (out1 == null) || (outlen == null)) {
            return TALTETRA_CMD_OPERAT_ERR_CODE_PARAMETER_ERROR;
        }
        byte[] cmd = {(byte) 0x09, (byte) 0x16};
        byte[] in1 = new byte[128];
        in1[0] = 0x00;
        in1[1] = 0x00;
        in1[2] = 0x08;
        // inlen may be at most 125, the room left in in1 after the 3-byte header. The frame always
        // carries exactly 8 bytes of in, zero-padded when inlen is below 8 and cut off above it.
        System.arraycopy(in, 0, in1, 3, inlen);
        byte[] out11 = dealcmd(cmd, in1, 0, 8 + 3);

        byte[] rev = new byte[256];
        byte[] revlen = new byte[2];
        int send = m_ZFBluetoothManage.ZFBluetoothDataTrans(out11, out11.length, rev, revlen);
        int tempLen = Math.min(((revlen[0] & 0xff) << 8) | (revlen[1] & 0xff), rev.length);
        byte[] rev1 = new byte[tempLen];
        System.arraycopy(rev, 0, rev1, 0, tempLen);
        if (send == 0) {
            bt_out res1 = analyze_revtype(rev1);
            if (res1.is_suc == false) {
                return res1.err_code;
            } else {
                // Same layout as TalteTraReadOrWriteCardCMD: the data after the two status bytes
                // goes to out1, and its length fills outlen in big-endian order.
                int klen = res1.revdata.length - 2;
                if (klen < 0 || klen > out1.length) {
                    return TALTETRA_CMD_OPERAT_ERR_DATA_ABNORMAL;
                }
                System.arraycopy(res1.revdata, 2, out1, 0, klen);
                for (int i = 0; i < outlen.length; i++) {
                    outlen[i] = (byte) ((klen >> (8 * (outlen.length - i - 1))) & 0xff);
                }

                return (int) res1.revdata[0];
            }

        }
        return send;

    }

    //内部认证设备
    public int ZF_IntAuthDev(byte[] in, int inlen, byte[] random) {
        if ((in == null) || (random == null)) {
            return TALTETRA_CMD_OPERAT_ERR_CODE_PARAMETER_ERROR;
        }
        byte[] cmd = {(byte) 0x09, (byte) 0x17};
        byte[] in1 = new byte[128];
        in1[0] = 0x00;
        in1[1] = 0x00;
        // Header byte 2 carries inlen + 4, the size of in plus the 4 bytes taken from random after
        // it; random needs at least 4 bytes, and inlen must be at most 121 to fit in1.
        in1[2] = (byte) (inlen + 4);
        System.arraycopy(in, 0, in1, 3, inlen);
        System.arraycopy(random, 0, in1, 3 + inlen, 4);
        byte[] out11 = dealcmd(cmd, in1, 0, 3 + inlen + 4);

        byte[] rev = new byte[256];
        byte[] revlen = new byte[2];
        int send = m_ZFBluetoothManage.ZFBluetoothDataTrans(out11, out11.length, rev, revlen);
        int tempLen = Math.min(((revlen[0] & 0xff) << 8) | (revlen[1] & 0xff), rev.length);
        byte[] rev1 = new byte[tempLen];
        System.arraycopy(rev, 0, rev1, 0, tempLen);
        if (send == 0) {
            bt_out res1 = analyze_revtype(rev1);
            if (res1.is_suc == false) {
                return res1.err_code;
            } else {
                if (res1.revdata.length < 1) {
                    return TALTETRA_CMD_OPERAT_ERR_DATA_ABNORMAL;
                }
                return (int) res1.revdata[0];
            }

        }
        return send;

    }

    //读写卡操作
    public int ZF_ReadOrWriteCard(byte[] in, int inlen, byte[] out1, byte[] outlen) {
        if (in == null) {
            return TALTETRA_CMD_OPERAT_ERR_CODE_PARAMETER_ERROR;
        }
        byte[] cmd = {(byte) 0x09, (byte) 0x12};
        byte[] in1 = new byte[128];
        // Unlike TalteTraReadOrWriteCardCMD, this variant starts the header with 01 00 and writes
        // inlen itself in big-endian order into bytes 2..3; inlen may be at most 124.
        in1[0] = 0x01;
        in1[1] = 0x00;
        in1[2] = (byte) ((inlen >> 8) & 0xff);
        in1[3] = (byte) (inlen & 0xff);
        System.arraycopy(in, 0, in1, 4, inlen);
        byte[] out11 = dealcmd(cmd, in1, 0, 4 + inlen);

        byte[] rev = new byte[256];
        byte[] revlen = new byte[2];
        int send = m_ZFBluetoothManage.ZFBluetoothDataTrans(out11, out11.length, rev, revlen);
        int tempLen = Math.min(((revlen[0] & 0xff) << 8) | (revlen[1] & 0xff), rev.length);//tempLen就是返回字节
        byte[] rev1 = new byte[tempLen];
        System.arraycopy(rev, 0, rev1, 0, tempLen);
        if (send == 0) {
            bt_out res1 = analyze_revtype(rev1);
            if (res1.is_suc == false) {
                return res1.err_code;
            } else {
                if (res1.revdata.length < 2) {
                    return TALTETRA_CMD_OPERAT_ERR_DATA_ABNORMAL;
                }
                // Status bytes 69 82 map to the fixed result 0x044d before any data is copied.
                if((res1.revdata[0] == 0x69) && (res1.revdata[1] == (byte) 0x82)){
                    return 0x044d;
                }
                int klen = res1.revdata.length - 2;
                // A null or too-small out1 fails with DATA_ABNORMAL; klen cannot be negative here
                // because revdata was checked to hold at least two bytes.
                if (out1 == null || klen > out1.length) {
                    return TALTETRA_CMD_OPERAT_ERR_DATA_ABNORMAL;
                }
                System.arraycopy(res1.revdata, 2, out1, 0, klen);
                for (int i = 0; i < outlen.length; i++) {
                    outlen[i] = (byte) ((klen >> (8 * (outlen.length - i - 1))) & 0xff);
                }
                return (int) res1.revdata[0];
            }

        }
        return send;

    }

    //检测卡片状态
    public int ZF_CheckCardStauts() {
        byte[] cmd = {(byte) 0x09, (byte) 0x14};
        byte[] in1 = new byte[128];
        // Sends command 09 14 with payload 01 00 00; the result is the reply's first status byte.
        in1[0] = 0x01;
        in1[1] = 0x00;
        in1[2] = 0x00;
        byte[] out = dealcmd(cmd, in1, 0, 3);

        //发送
        byte[] rev = new byte[256];
        byte[] revlen = new byte[2];
        int send = m_ZFBluetoothManage.ZFBluetoothDataTrans(out, out.length, rev, revlen);
        int tempLen = Math.min(((revlen[0] & 0xff) << 8) | (revlen[1] & 0xff), rev.length);//tempLen就是返回字节
        byte[] rev1 = new byte[tempLen];
        System.arraycopy(rev, 0, rev1, 0, tempLen);//接收
        if (send == 0) {
            bt_out res1 = analyze_revtype(rev1);//分析指令
            if (res1.is_suc == false) {
                return res1.err_code;
            } else {
                if (res1.revdata.length < 1) {
                    return TALTETRA_CMD_OPERAT_ERR_DATA_ABNORMAL;
                }
                return (int) res1.revdata[0];

            }

        }
        return send;

    }

    //读卡机重启
    public int ZF_CardReaderReboot() {
        // Same exchange as ZF_CheckCardStauts but with command 09 10.
        byte[] cmd = {(byte) 0x09, (byte) 0x10};
        byte[] in1 = new byte[128];
        in1[0] = 0x01;
        in1[1] = 0x00;
        in1[2] = 0x00;
        byte[] out = dealcmd(cmd, in1, 0, 3);

        byte[] rev = new byte[256];
        byte[] revlen = new byte[2];
        int send = m_ZFBluetoothManage.ZFBluetoothDataTrans(out, out.length, rev, revlen);
        int tempLen = Math.min(((revlen[0] & 0xff) << 8) | (revlen[1] & 0xff), rev.length);
        byte[] rev1 = new byte[tempLen];
        System.arraycopy(rev, 0, rev1, 0, tempLen);
        if (send == 0) {
            bt_out res1 = analyze_revtype(rev1);
            if (res1.is_suc == false) {
                return res1.err_code;
            } else {
                if (res1.revdata.length < 1) {
                    return TALTETRA_CMD_OPERAT_ERR_DATA_ABNORMAL;
                }
                return (int) res1.revdata[0];
            }

        }
        return send;

    }

}
