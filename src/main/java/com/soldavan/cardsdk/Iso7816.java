/*
 * Builds ISO 7816-4 command APDUs as hex strings and wraps the reader's raw replies. Tag delegates
 * connection, card seeking, device verification and crypto calls to an ICardCommTech. It sends
 * each command through send, which converts the hex to bytes, calls transceive and wraps the reply
 * in a Response. Response splits a reply into data and a trailing two-byte status word. Any reply
 * shorter than two bytes becomes the local ERROR status, so a status can always be read.
 */
package com.soldavan.cardsdk;

import com.soldavan.cardsdk.impl.ICardCommTech;

import org.json.JSONObject;

/**
 * ISO 7816-4 / PBOC电子钱包指令层：标签（读卡器通道）与卡片应答
 */
public class Iso7816 {

    /**
     * 卡片应答：数据加两字节状态字
     */
    public static class Response {
        // 本地错误状态字（6Fxx），不会由卡片返回
        public static final byte[] ERROR = {0x6F, 0x00};
        /**
         * These are returned by local code in place of a card reply; for example, loadAcard uses
         * ERROR_REQ_CMD and the NFC channel uses ERROR_NO_CARD.
         */
        public static final byte[] ERROR_REQ_CMD = {0x6F, 0x01};
        public static final byte[] ERROR_NO_CARD = {0x6F, 0x02};
        public static final byte[] ERROR_AUTH = {0x6F, 0x03};
        public static final byte[] ERROR_AUTH2 = {0x6F, 0x04};
        public static final byte[] ERROR_NOKEY = {0x6F, 0x05};
        public static final byte[] ERROR_INVALID = {0x6F, 0x06};
        public static final byte[] ERROR_EXCEPT = {0x6F, 0x07};
        public static final byte[] ERROR_EXCEPT1 = {0x6F, 0x08};
        public static final byte[] ERROR_EXCEPT2 = {0x6F, 0x09};
        public static final byte[] ERROR_EXCEPT_INDEX = {0x6F, 0x0A};
        public static final byte[] ERROR_EXCEPT_INDEX2 = {0x6F, 0x0B};
        public static final byte[] ERROR_EXCEPT_NUMFORMAT = {0x6F, 0x0C};

        private final byte[] data;

        public Response(byte[] bytes) {
            // The array is kept, not copied, so a shared constant passed in is used directly.
            data = (bytes == null || bytes.length < 2) ? ERROR : bytes;
        }

        public boolean isOkey() {
            // The cast matters: 0x9000 as an int is 36864, but getSw12 returns a short, so both
            // sides compare as -28672.
            return getSw12() == (short) 0x9000;
        }

        // 数据部分（不含状态字）
        public byte[] getBytes() {
            // The size is never negative, since data always has at least two bytes; a reply that
            // is only a status word gives an empty array.
            byte[] b = new byte[size()];
            System.arraycopy(data, 0, b, 0, b.length);
            return b;
        }

        public int size() {
            return data.length - 2;
        }

        public short getSw12() {
            // Big-endian: the bytes 0x6A 0x82 give 0x6A82.
            return (short) ((data[data.length - 2] & 0xff) << 8 | (data[data.length - 1] & 0xff));
        }

        public String getSw12S() {
            // Masking with 0xffff undoes sign extension, so 0x9000 prints as "9000" rather than as
            // a negative value.
            return String.format("%04X", getSw12() & 0xffff);
        }

        public byte getSw2() {
            return data[data.length - 1];
        }

        @Override
        public String toString() {
            return Util.ByteArrayToHexString(data);
        }

        public String toStringNoSW() {
            return Util.ByteArrayToHexString(data, 0, size());
        }
    }

    /**
     * 卡片标签：在读卡器通道上组装并发送指令
     */
    public static class Tag {
        private final ICardCommTech tech;

        public Tag(ICardCommTech tech) {
            this.tech = tech;
        }

        public int connect() throws MyException {
            return tech.connect();
        }

        public void disconnect() {
            tech.disconnect();
        }

        public boolean isConnected() {
            return tech.isConnected();
        }

        public int getID() {
            return tech.getTechTagID();
        }

        public void setTimeOut(int timeOut) {
            tech.setTimeOut(timeOut);
        }

        public int seekCard() {
            return tech.seekCard();
        }

        public int seekCard(int waitsec, XLResponseHandlerInterface handler) {
            return tech.seekCard(waitsec, handler);
        }

        public int stopSeekCard() {
            return tech.stopSeekCard();
        }

        public String putCardTips() {
            return tech.putCardTips();
        }

        public String reputCardTips() {
            return tech.reputCardTips();
        }

        public String getDevId() {
            return tech.getDevId();
        }

        public int setDevVerKey(String key) {
            return tech.setDevVerKey(key);
        }

        public int setDevVerRandom(String random) {
            return tech.setDevVerRandom(random);
        }

        public int setDevVerMac(String mac) {
            return tech.setDevVerMac(mac);
        }

        public String enCryptData(byte enType, String data) throws MyException {
            return tech.enCryptData(enType, data);
        }

        public String deCryptData(byte enType, String data) throws MyException {
            return tech.deCryptData(enType, data);
        }

        /**
         * Util.HexStringToByteArray drops a final odd digit and throws on a non-hex pair, so
         * commands must be well-formed hex.
         */
        private Response send(String hex) {
            return new Response(tech.transceive(Util.HexStringToByteArray(hex)));
        }

        // 按文件标识选择
        public Response selectByID(byte[] fid) {
            // Lc is the id's length in two hex digits; for example, fid {0x3F, 0x00} gives
            // "00A40000023F00".
            return send("00A40000" + String.format("%02X", fid.length) + Util.ByteArrayToHexString(fid));
        }

        // 查询余额：true电子钱包，false电子存折
        public Response getBalance(boolean isEP) {
            return send(isEP ? "805C000204" : "805C000104");
        }

        // 按短文件标识读整个二进制文件
        public Response readBinary(int sfi) {
            // Bit 0x80 in P1 marks the low bits as a short file identifier, so sfi 0x15 gives
            // "00B0950000"; the final 00 asks for all available bytes.
            return send(String.format("00B0%02X0000", 0x80 | sfi));
        }

        // 校验缺省PIN
        public Response verify_old() {
            return send("0020000003123456");
        }

        // 圈存初始化：金额8位十六进制，终端号12位
        public Response initLoad(String amount, String termId) {
            // The pieces are joined without length checks, so the amount and terminal id must
            // already have the widths stated above, for example via Util.parseStr.
            return send("805000020B01" + amount + termId + "10");
        }

        // 圈存：日期时间14位，MAC2
        public Response load(String time, String mac2) {
            // Util.getTimestamp yields 14 digits of date and time, matching the width expected
            // here.
            return send("805200000B" + time + mac2 + "04");
        }

        // 取交易认证（防拔），按联机交易序号
        public Response preventDraw(int onlineSn) {
            // Only the low 16 bits are sent, as four hex digits; 70000 (0x11170) becomes "1170".
            return send(String.format("805A000202%04X08", onlineSn & 0xffff));
        }

        // A卡圈存初始化（金额0）
        public Response initLoadAcard() {
            return initLoad("00000000", CardSDK.instance().getTermID());
        }

        // A卡改写0015文件中的启用和到期日期
        public Response loadAcard(String json) {
            try {
                JSONObject o = new JSONObject(json);
                // Both dates are read from the JSON and appended as given; bad JSON or a missing
                // key returns ERROR_REQ_CMD without sending anything.
                return send("00D6951408" + o.getString("signeddate") + o.getString("expireddate"));
            } catch (Exception e) {
                return new Response(Response.ERROR_REQ_CMD);
            }
        }
    }
}
