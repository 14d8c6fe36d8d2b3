package com.elterio.message;

import java.util.Locale;

/**
 * @类说明: 针对于每条具体的指令 ,有BCC校验所有 命令格式 : 起始符+控制序号+帧序号+总帧数+长度+数据+校验码
 */
public class MessageBean {

	/** The Constant TYPE_MOBILE. */
	public static final String TYPE_MOBILE = "type_mobile";

	/** The Constant TYPE_OBU. */
	public static final String TYPE_OBU = "type_obu";

	/**
	 * The current times. 记录当前发送的条数,请赋初值为0
	 */
	private int currentTimes = 0;

	/** The max times. */
	private int MAX_TIMES = 3;

	/** 起始符. */
	private String STX = "";

	/**
	 * 控制序号.
	 */
	private String RSCTL = "";

	/**
	 * 记录该信息的类型.
	 */
	private String type = "";

	/** The frame count. */
	private String FRAME_COUNT = "";

	/** The frame total. */
	private String FRAME_TOTAL = "";

	/** The len. */
	private String LEN = "";

	/** The data. */
	private String DATA = "";

	/** The bcc. */
	private String BCC = "";

	/**
	 * Gets the rsct lbak.
	 * 
	 * @return the rsct lbak
	 */
	public String getRSCTLBak() {
		// Swaps the two characters, so "A3" becomes "3A". RSCTL must hold at least two characters.
		String sct = RSCTL;
		char[] t = sct.toCharArray();
		char[] s = { t[1], t[0] };
		return new String(s);
	}

	/**
	 * Adds the count.
	 */
	public void addCount() {
		this.currentTimes++;
	}

	/**
	 * Checks if checks if is mAX.
	 * 
	 * @return true, if checks if is mAX
	 */
	public boolean isMAX() {
		// True after MAX_TIMES (3) calls to addCount.
		if (this.currentTimes >= MAX_TIMES)
			return true;
		return false;
	}

	/**
	 * Gets the times.
	 * 
	 * @return the times
	 */
	public int getTimes() {
		return currentTimes;
	}

	/**
	 * Gets the sTX.
	 * 
	 * @return the sTX
	 */
	public String getSTX() {
		return STX;
	}

	/**
	 * Sets the sTX.
	 * 
	 * @param sTX
	 *            the new sTX
	 */
	public void setSTX(String sTX) {
		// The setters upper-case hex so toString and the BCC use one case.
		STX = sTX.toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Gets the rSCTL.
	 * 
	 * @return the rSCTL
	 */
	public String getRSCTL() {
		return RSCTL;
	}

	/**
	 * Sets the rSCTL.
	 * 
	 * @param rsctl
	 *            the new rSCTL
	 */
	public void setRSCTL(String rsctl) {
		// Needs at least two characters. A first character A marks a mobile frame and a second
		// character B an OBU frame. The second check wins, so "AB" is OBU, and other values leave
		// type as it was.
		RSCTL = rsctl.toUpperCase(Locale.ENGLISH);
		char[] test = RSCTL.toCharArray();
		if ('A' == test[0] || 'a' == test[0]) {
			type = TYPE_MOBILE;
		}
		if ('B' == test[1] || 'b' == test[1]) {
			type = TYPE_OBU;
		}
	}

	/**
	 * Gets the fRAME_COUNT.
	 * 
	 * @return the fRAME_COUNT
	 */
	public String getFRAME_COUNT() {
		return FRAME_COUNT;
	}

	/**
	 * Gets the fRAME_COUNT as int.
	 * 
	 * @return the fRAME_COUNT_INT
	 */
	public int getFRAME_COUNT_INT() {
		// Parsed as hex, so "0A" gives 10. An empty field throws NumberFormatException.
		return Integer.parseInt(FRAME_COUNT, 16);
	}

	/**
	 * Sets the fRAME_COUNT.
	 * 
	 * @param fRAME_COUNT
	 *            the new fRAME_COUNT
	 */
	public void setFRAME_COUNT(String fRAME_COUNT) {
		FRAME_COUNT = fRAME_COUNT.toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Gets the fRAME_TOTAL.
	 * 
	 * @return the fRAME_TOTAL
	 */
	public String getFRAME_TOTAL() {
		return FRAME_TOTAL;
	}

	/**
	 * Gets the fRAME_TOTAL_INT.
	 * 
	 * @return the fRAME_TOTAL_INT
	 */
	public int getFRAME_TOTAL_INT() {
		return Integer.parseInt(FRAME_TOTAL, 16);
	}

	/**
	 * Sets the fRAME_TOTAL.
	 * 
	 * @param fRAME_TOTAL
	 *            the new fRAME_TOTAL
	 */
	public void setFRAME_TOTAL(String fRAME_TOTAL) {
		FRAME_TOTAL = fRAME_TOTAL.toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Gets the lEN.
	 * 
	 * @return the lEN
	 */
	public String getLEN() {
		return LEN;
	}

	/**
	 * Gets the lEN_INT.
	 * 
	 * @return the lEN_INT
	 */
	public int getLEN_INT() {
		return Integer.parseInt(LEN, 16);
	}

	/**
	 * Sets the lEN.
	 * 
	 * @param lEN
	 *            the new lEN
	 */
	public void setLEN(String lEN) {
		LEN = lEN.toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Gets the dATA.
	 * 
	 * @return the dATA
	 */
	public String getDATA() {
		return DATA;
	}

	/**
	 * Sets the dATA.
	 * 
	 * @param dATA
	 *            the new dATA
	 */
	public void setDATA(String dATA) {
		DATA = dATA.toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Gets the bCC.
	 * 
	 * @return the bCC
	 */
	public String getBCC() {
		return BCC;
	}

	/**
	 * Gets the bCC_int.
	 * 
	 * @return the bCC_int
	 */
	private int getBCC_INT() {
		return Integer.parseInt(BCC, 16);
	}

	/**
	 * Sets the bCC.
	 * 
	 * @param bCC
	 *            the new bCC
	 */
	public void setBCC(String bCC) {
		BCC = bCC.toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Checks if is right bCC.
	 * 
	 * @return true, if is right bCC
	 */
	public boolean isRightBCC() {
		// BCC is the XOR of every byte from RSCTL through DATA, with STX excluded. For A1 00 01 01
		// 05 it is A1^05 = A4.
		return yihuo(this.getBccContent()) == getBCC_INT();
	}

	/**
	 * Gets the bcc content.
	 * 
	 * @return the bcc content
	 */
	public String getBccContent() {
		return getRSCTL() + getFRAME_COUNT() + getFRAME_TOTAL() + getLEN()
				+ getDATA();
	}

	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * 返回完整的帧字符串.
	 * 
	 * @return the string
	 */
	public String toString() {
		// Frame order: STX, RSCTL, frame count, frame total, LEN, DATA, BCC.
		return new StringBuffer().append(STX).append(RSCTL).append(FRAME_COUNT)
				.append(FRAME_TOTAL).append(LEN).append(DATA).append(BCC)
				.toString();
	}

	/**
	 * 异或计算后返回十进制.
	 * 
	 * @param cont
	 *            the cont
	 * @return the int
	 */
	private static int yihuo(String cont) {
		// Empty content gives 0.
		String[] strs = splitHex(cont);
		int result = 0;
		for (int i = 0, len = strs.length; i < len; i++) {
			int t = Integer.parseInt(strs[i], 16);
			result = result ^ t;
		}
		return result;
	}

	/**
	 * 每2位截取.
	 * 
	 * @param cont
	 *            the cont
	 * @return the string[]
	 */
	private static String[] splitHex(String cont) {
		// An odd trailing character is ignored, so "A1B" yields only "A1".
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

}
