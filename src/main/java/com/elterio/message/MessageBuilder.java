/*
 * Converts commands to and from hex frames laid out as STX, control code, frame index, frame
 * total, length, data and an XOR check byte. create turns a title and hex payload into a
 * PackageBean, splitting any body over MAX_LEN bytes into frames numbered A0–A7 after SendPack's
 * last code. disable parses one received frame. Control frames (total 00) acknowledge SendPack and
 * set the protocol flag, while data frames are checked, deduplicated by control code and collected
 * in the static pakBean until complete. Static fields rsctl, businessRsctl, sCurPack, lastRsctl
 * and pakBean carry state between calls.
 */
package com.elterio.message;

import android.text.TextUtils;
import android.util.Log;

import com.elterio.connect.MainConnect;
import com.elterio.connect.SendPack;
import com.elterio.ex.ComException;
import com.elterio.util.EncodingUtil;
import com.elterio.util.Lg;
import com.util.HexUtil;

import etc.obu.service.OBUManager;

/**
 * @类说明: 优先切割字符串,大于maxlen即切割 判断该信息是否已经超过maxlen,如果超过则采用packageBean
 *       否则则采用messageBean 注意 多条命令集都存储在PackageBean里面,单条命令集在MessageBean builder
 *       就是把原始指令转换成字符串数据
 */
public class MessageBuilder {

    /** 起始符. */
    private static String STX = "24";

    /** The max len. */
    private static int MAX_LEN = 13;

    /**
     * 控制序号.
     */
    public static String RSCTL = "";

    /** 控制序号属性 从A0-A7变换. */
    private static int rsctl = 0;

    /** 业务命令的控制序号属性 0-7变换. */
    private static int businessRsctl = 0;

    /** The sc pack. */
    public static String sCurPack = "00";

    /** The frame count. */
    public static String FRAME_COUNT = "";

    /** The frame total. */
    public static String FRAME_TOTAL = "";

    /** The len. */
    public static String LEN = "";

    /** The data. */
    public static String DATA = "";

    /** The bcc. */
    public static String BCC = "";

    /** The last rsctl. */
    public static String lastRsctl = "";

    /** The str data last. */
    private static String strDataLast = "";

    /** The pak bean. */
    private static PackageBean pakBean = new PackageBean();

    /**
     * 业务命令的控制序号属性 0-7变换.
     */
    public static void addBusinessRsctl() {
        // Advances only under the new protocol, cycling from 0 to 7. A new command's reply is
        // fetched from frame 00.
        if (MainConnect.newProtocol) {
            sCurPack = "00";
            businessRsctl++;
            // 7 becomes 8 and wraps to 0, so the digit create inserts after "F" stays a single hex
            // digit.
            if (businessRsctl > 0x7) {
                businessRsctl = 0;
            }
        }
    }

    /**
     * 切割字符串.
     *
     * @param title    the title
     * @param datapart the datapart
     * @return the package bean
     * @throws Exception the exception
     */
    public static PackageBean create(String title, String datapart) throws Exception {
        if (title == null || datapart == null) {
            throw new ComException("title or content can't be null.");
        }
        // Both parts must be whole bytes; an odd length is rejected before any numbering state
        // changes.
        if (title.length() % 2 != 0 || datapart.length() % 2 != 0) {
            throw new ComException("Invalid length of title or content.");
        }
        // Continues after the last code SendPack wrote: "A7" gives 8, which wraps to 0.
        rsctl = SendPack.getInstance().getLastRsctl() + 1;
        if (rsctl > 7)
            rsctl = 0;
        PackageBean pack = new PackageBean();
        StringBuilder b;
        HexUtil hexUtil = new HexUtil();

        b = new StringBuilder();
        if (title.equals("0000")) {
            b.append(title);
        } else {
            if (!MainConnect.newProtocol) {
                b.append(title);
            } else {
                // Under the new protocol the business number goes after the first title byte:
                // title "A0B1" with businessRsctl 3 becomes "A0F3B1".
                b.append(title.substring(0, 2));
                b.append("F" + businessRsctl);
                if (title.length() > 2) {
                    b.append(title.substring(2));
                }
            }
        }
        //发送协议	:	24 10 07 02 0D 73 90 00 12 34 56 00 01 6E 01 01 81 06 03 00 00 29 46 E4 00

        if (!TextUtils.isEmpty(datapart)) {
            // Payload length in bytes as hex: 10 hex characters give 5, written "05". An empty
            // payload gets neither this byte nor a CRC.
            b.append(addzero(Integer.toHexString(datapart.length() / 2), 1));
            b.append(datapart);

            // Titles starting "A0" get a CRC-8 byte after the payload, which ends up in the last
            // frame's data once split. This needs a title of at least two characters.
            if ("A0".equals(title.substring(0,2))) {
                String temp = String.valueOf(b);
                // With no stored random the polynomial is 0xFF; otherwise it is the XOR of the
                // random's bytes.
                if (OBUManager.intRandom == null) {
                    poly = 0xFF;
                } else {
                    poly = EncodingUtil.hexStringToInt(yihuo(OBUManager.intRandom));
                }
                Log.e("random", "poly=" + "  " + poly + "commad =" + temp);
                int crc_8 = HexUtil.CalCrc8(poly, temp);  //RSCTL到DATA
                Log.e("MessageBuilder", "  " + "crc8" + " " + crc_8);
                String data = addzero(EncodingUtil.desToHex(crc_8), 1);
                Log.e("MessageBuilder", "  " + "CRC8" + " " + data);
                b.append(data);
                Log.e("MessageBuilder", "  " + "sb" + " " + b);
            }
        }

        int b1 = b.length() / 2;

        if (b1 > MAX_LEN) {
            // Ceiling of b1 / 13: 30 bytes give 2 full chunks plus 4 left over, so fc = 3 frames
            // carrying 13, 13 and 4 bytes.
            int fc = b1 / MAX_LEN + (b1 % MAX_LEN > 0 ? 1 : 0);
            for (int index = 0; index < fc; index++) {
                MessageBean msgBean = new MessageBean();
                msgBean.setSTX(STX);
                // Each frame takes its own control code, so three frames starting at 6 use A6, A7
                // and A0.
                msgBean.setRSCTL("A" + rsctl);
                msgBean.setFRAME_COUNT(addzero(Integer.toHexString(index), 1));
                msgBean.setFRAME_TOTAL(addzero(Integer.toHexString(fc), 1));
                if ((index + 1) == fc) {
                    msgBean.setDATA(b.substring(index * MAX_LEN * 2));
                } else {
                    msgBean.setDATA(b.substring(index * MAX_LEN * 2, index
                            * MAX_LEN * 2 + MAX_LEN * 2));
                }
                msgBean.setLEN(addzero(
                        Integer.toHexString(msgBean.getDATA().length() / 2), 1));
                // XOR of every byte from control code through data, padded to two digits;
                // MessageBean.isRightBCC checks received frames the same way.
                msgBean.setBCC(addzero(yihuo(msgBean.getBccContent()), 1));
                pack.add(msgBean);
                rsctl++;
                if (rsctl > 7)
                    rsctl = 0;
            }
        } else {
            MessageBean msgBean = new MessageBean();
            msgBean.setSTX(STX);
            msgBean.setRSCTL("A" + rsctl);
            msgBean.setFRAME_COUNT("00");
            // A new-protocol title starting "AA" gets total 00, the value disable treats as a
            // control frame; every other single frame says 01.
            if(MainConnect.newProtocol && title.startsWith("AA")){
                msgBean.setFRAME_TOTAL("00");
            }else{
                msgBean.setFRAME_TOTAL("01");
            }
            msgBean.setLEN(addzero(Integer.toHexString(b1), 1));
            msgBean.setDATA(b.toString());
            msgBean.setBCC(addzero(yihuo(msgBean.getBccContent()), 1));
            pack.add(msgBean);
            rsctl++;
            if (rsctl > 7)
                rsctl = 0;
        }
        return pack;
    }

    /**
     * 如果 起始符不等于24,或者总长度字节>1 且长度不对 那么直接返回0如果 当前包的总长度为1,且控制序号合法 那么返回 messageBean
     * 否则判断是否够条数; 如果够那么返回pakbean 否则继续request要接着要求对方请求数据.
     *
     * @param hex the hex
     * @return the object
     * @throws Exception the exception
     */
    public static Object disable(String hex) throws Exception {
        // Returns 0 for rejected, duplicate or malformed input, 1 while more frames are expected,
        // 2 for a control frame, 3 for a handshake reply, the MessageBean for a single-frame
        // reply, and pakBean once a multi-frame reply is complete.
        MessageBean bean = new MessageBean();
        if (hex.startsWith("24") && hex.length() >= 12) {// STX 24
            bean.setSTX(hex.substring(0, 2));
            bean.setRSCTL(hex.substring(2, 4));
            bean.setFRAME_COUNT(hex.substring(4, 6));
            bean.setFRAME_TOTAL(hex.substring(6, 8));
            bean.setLEN(hex.substring(8, 10));

            // LEN "05" gives dataEnd 10 + 10 = 20; the BCC is still taken from the input's last
            // two characters.
            int dataEnd = 10 + bean.getLEN_INT() * 2;
            if (dataEnd > hex.length()) {
                Lg.e("长度不正确:" + hex);
                return 0;
            }
            bean.setDATA(hex.substring(10, dataEnd));
            bean.setBCC(hex.substring(hex.length() - 2));

            // A control frame returns before the BCC check. getRSCTLBak swaps the two code
            // characters, so a received "3A" matches a sent "A3" in SendPack.onReply.
            if (bean.getFRAME_TOTAL_INT() == 0) {// 控制包
                SendPack.getInstance().onReply(bean.getRSCTLBak());
                // A control frame with no data selects the old protocol and one with data the new,
                // which changes both create and the rest of this method.
                if(bean.getLEN_INT() == 0){
                    MainConnect.newProtocol = false;
                }else{
                    MainConnect.newProtocol = true;
                }
                Log.e("MessageBuilder", "LEN_INT=" + bean.getLEN_INT() + ", newProtocol=" + MainConnect.newProtocol);
                if(MainConnect.nIsShakehand != 0){
                    MainConnect.nIsShakehand = 0;
                    OBUManager.connectStatus = 1;
                    MainConnect.getInstance().canUse = true;
                    Lg.e("MessageBuilder", "收到握手应答了:");
                    return 3;
                }
                MainConnect.getInstance().BleCmdFlow(0, MainConnect.STEP_CMD_3); // 接收到控制包，便可发送查询AID指令。
                return 2;
            }
            if (!bean.isRightBCC()) {
                Lg.e("校验不正确:" + bean.toString());
                return 0;
            }

            if(!MainConnect.newProtocol) {
                Log.i("test", "旧协议");
                try {
                    // Each checked frame is acknowledged with the swapped code: received "B3"
                    // gives "243B0000003B". Its BCC equals the code because XOR with zero bytes
                    // changes nothing. A failed write is only logged.
                    MainConnect.getInstance().sendQpp(
                            hex2byte2("24" + bean.getRSCTLBak() + "000000" + bean.getRSCTLBak()));
                } catch (Exception e) {
                    System.err.println("disable() msgBean" + bean.getRSCTLBak() + ", " +  bean.getRSCTLBak());
                    e.printStackTrace();
                }

                if (bean.getFRAME_TOTAL_INT() == 1) {// 如果是单条
                    if (lastRsctl.equals(bean.getRSCTL())) { 	// 如果已经收到那么
                        return 0;
                    }
                    lastRsctl = bean.getRSCTL();
                    pakBean.clear();
                    return bean;
                } else if (bean.getFRAME_TOTAL_INT() > 1) {

                    // Frame 00 starts a new reply: earlier frames are dropped and lastRsctl is
                    // cleared so this frame is not taken as a duplicate.
                    if (bean.getFRAME_COUNT_INT() == 0) {		// 把旧数据全都干掉
                        pakBean.clear();
                        lastRsctl = "";
                    }
                    if (lastRsctl.equals(bean.getRSCTL())) { 	// 如果已经收到那么
                        return 0;
                    }

                    lastRsctl = bean.getRSCTL();
                    pakBean.add(bean);
                    if (pakBean.isRevDone()) {
                        return pakBean;
                    } else {
                        MainConnect.getInstance().BleCmdFlow(0, MainConnect.STEP_CMD_3);
                        return 1;
                    }

                } else {
                    return 0;
                }
            }else{
                Log.i("test" , "新协议");
                if (bean.getFRAME_TOTAL_INT() == 1) {// 如果是单条
                    if (lastRsctl.equals(bean.getRSCTL())) { 	// 如果已经收到那么
                        return 0;
                    }
                    lastRsctl = bean.getRSCTL();
                    pakBean.clear();
                    return bean;
                } else if (bean.getFRAME_TOTAL_INT() > 1) {

                    // Only the frame index requested in sCurPack is accepted; any other index is
                    // discarded before the duplicate check.
                    if(!(sCurPack.equals(bean.getFRAME_COUNT()))){
                        Lg.e("test" , "取数不正确->丢弃:" + bean.toString());
                        return 0;
                    }
                    if (bean.getFRAME_COUNT_INT() == 0) {		// 把旧数据全都干掉
                        pakBean.clear();
                        lastRsctl = "";
                    }
                    if (lastRsctl.equals(bean.getRSCTL())) { 	// 如果已经收到那么
                        return 0;
                    }

                    lastRsctl = bean.getRSCTL();
                    pakBean.add(bean);
                    if (pakBean.isRevDone()) {
                        MainConnect.getInstance().BleCmdFlow(1 , MainConnect.STEP_CMD_6);
                        // Reset so the next multi-frame reply is fetched from frame 00.
                        sCurPack = "00";
                        return pakBean;
                    } else {
                        // After frame "02", sCurPack becomes "03", and BleCmdFlow is called with
                        // STEP_CMD_5.
                        sCurPack = addzero(Integer.toHexString(bean.getFRAME_COUNT_INT() + 1), 1);
                        Log.i("test" , "sCurPack=" + sCurPack);
                        MainConnect.getInstance().BleCmdFlow(0, MainConnect.STEP_CMD_5);
                        return 1;
                    }
                } else {
                    return 0;
                }
            }
        }
        // Input not starting with 24, or shorter than 12 characters, the six one-byte fields,
        // yields 0.
        return 0;
    }

    /**
     * Reset pak bean.
     */
    public static void resetPakBean() {
        // Drops a partly received reply; lastRsctl and sCurPack are left unchanged.
        pakBean.clear();
    }

    /**
     * Addzero.
     *
     * @param msg the msg
     * @param b   the b
     * @return the string
     */
    private static String addzero(String msg, int b) {
        if (msg != null) {
            for (int i = 0; i < b * 2; i++) {
                // Left-pads with zeros to b*2 characters and never truncates: ("5", 1) gives "05",
                // "1a3" is unchanged, and null stays null.
                if (msg.length() >= b * 2) {
                    break;
                }
                msg = "0" + msg;
            }
        }
        return msg;
    }

    /**
     * 异或计算后返回十六进制字符串.
     *
     * @param cont the cont
     * @return the string
     */
    private static String yihuo(String cont) {
        String[] strs = hexStr2(cont);
        int result = 0;
        for (int i = 0, len = strs.length; i < len; i++) {
            int t = Integer.parseInt(strs[i], 16);
            result = result ^ t;
        }
        // Lowercase hex with no padding: "0102" gives 1 ^ 2 = "3", so callers pad with addzero. A
        // trailing odd character is ignored.
        return Integer.toHexString(result);
    }

    /**
     * 十六进制字符串转字节数组.
     *
     * @param hex the hex
     * @return the byte[]
     * @throws NumberFormatException the number format exception
     */
    private static byte[] hex2byte2(String hex) throws NumberFormatException {
        byte[] bts = new byte[hex.length() / 2];
        for (int i = 0; i < bts.length; i++) {
            // Each pair of hex digits becomes one byte, so "24A3" gives 0x24 and 0xA3; non-hex
            // text throws NumberFormatException.
            bts[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2),
                    16);
        }
        return bts;
    }

    /**
     * 每2位截取.
     *
     * @param cont the cont
     * @return the string[]
     */
    private static String[] hexStr2(String cont) {
        int len = cont.length() / 2;
        String[] strs = new String[len];
        for (int i = 0; i < len; i++) {
            try {
                strs[i] = cont.substring(i * 2, i * 2 + 2);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return strs;
    }

    /** CRC8 计算所用的多项式. */
    public static int poly;

}
