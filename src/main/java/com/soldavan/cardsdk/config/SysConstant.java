/*
 * Shared constants for the card SDK. They cover codes that select how a card or tag is read,
 * external storage paths, and the JSON key names for card, load, certificate, order and payment
 * data. They also hold the server success code and NFC prompts shown to the user. As interface
 * fields they are all implicitly public static final, and the two paths are computed once, when
 * the interface is first initialized.
 */
package com.soldavan.cardsdk.config;

import android.os.Environment;

import java.io.File;

public interface SysConstant {
	/**
	 * Reader selection codes. NFC is 0, so a zero or default int selects NFC; the other values are
	 * distinct and not consecutive, so code should compare against the constants rather than
	 * assume a range.
	 */
	public final static int TECH_TAG_NFC = 0; // 使用手机NFC读取标签
	public final static int TECH_TAG_CENTERM = 0x01;// 使用接触式读卡器读IC标签
	public final static int TECH_TAG_BLUETOOTH = 0x02;// 使用手机蓝牙读取标签
	public final static int TECH_TAG_USB_LJ_ACS = 0x20; //使用USB ACS 读取芯片
	public final static int TECH_TAG_ZF_BLT = 0x21;// 使用蓝牙中繁读取标签
	public final static int TECH_TAG_JL_BLT = 0x22;// 使用蓝牙巨蓝读取标签
	public final static int TECH_TAG_GENVICT_REARVIEW = 0x11;// 使用后视镜读取标签
	
	
	/**
	 * Read from Environment at class initialization, so it holds the external storage path as it
	 * was at that moment. It ends with a separator, so names can be appended directly.
	 */
	public final static String SD_CARD_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator;
	/**
	 * Directory under external storage, ending with a separator; for a storage root of /sdcard
	 * this is /sdcard/EtcSdk/.
	 */
	public final static String EX_SAVE_PATH = SD_CARD_PATH + "EtcSdk"+File.separator;

	// 参数名
	public static final String JK_RESP_RET = "result";
	public static final String JK_RESP_CODE = "code";
	public static final String JK_RESP_DESC = "desc";
	public static final String JK_RESP_ERRMSG = "errmsg";
	public static final String JK_RESP_DATA = "data";
	public static final String JK_RESP_CLEAR_DATA_OBJ = "plaindata";
	public static final String JK_RESP_CIPHER = "cipher";

	// 卡片及圈存数据
	public static final String JK_CARD_NO = "cardno";
	public static final String JK_CARD_FULL_NO = "cardfullno";
	public static final String JK_CARD_BALANCE = "balance";
	public static final String JK_CARD_RANDOM = "random";
	public static final String JK_CARD_USERNAME = "username";
	public static final String JK_INIT_BALANCE = "initbalance";
	public static final String JK_LOAD_AMOUNT = "loadamount";
	public static final String JK_MAC1 = "mac1";
	public static final String JK_MAC2 = "mac2";
	public static final String JK_ONLINE_SN = "onlinesn";
	public static final String JK_SYS_WASTE_SN = "syswastesn";
	public static final String JK_TERMINAL_ID = "terminalid";
	public static final String JK_STORE_AMOUNT = "storemoney";
	public static final String JK_STORE_TIME = "storetime";
	public static final String JK_STORE_TYPE = "storetype";
	public static final String JK_STORE_VER_TIME = "replenishtime";

	/**
	 * Same string as JK_CERT_CERT, so both constants name one JSON key.
	 */
	public static final String JK_CERT = "cert";

	public static final String JK_ACCOUNT_BALANCE = "account_balance";
	public static final String JK_ADJUST_AMOUNT = "adjustmoney";
	public static final String JK_EXPIRED_DATE = "expireddate";
	public static final String JK_SIGNED_DATE = "signeddate";
	public static final String JK_LOAD_FLAG = "flag";
	public static final String JK_TAC = "tac";

	// 证书申请参数
	public static final String JK_PUB_KEY = "pubkey";
	public static final String JK_CERT_P10 = "p10";
	public static final String JK_CERT_SN = "serialnumber";
	public static final String JK_CERT_P10_SIGN = "p10sign";
	public static final String JK_CERT_CERT = "cert";

	// 圈费充值合并串号的URL
	public static final String JK_ORDER_CARDNB = "cardnb";
	public static final String JK_ORDER_NB = "nb";
	/**
	 * Same value, vlp, as JK_PLATE_NO.
	 */
	public static final String JK_ORDER_VLP = "vlp";
	public static final String JK_ORDER_ITEMNUM = "ItemNum";
	public static final String JK_ORDER_RES_URL = "urlonlypay";
	public static final String JK_ORDER_RES_PAY_NO = "orderno";

	// 充值下单
	public static final String JK_ORDER_SUBWAST = "SubWast";
	public static final String JK_ORDER_TICKET = "Ticket";
	public static final String JK_ORDER_TICKET_FLAG = "TicketFlag";
	/**
	 * Differs from JK_ORDER_TICKET_FLAG only by case; JSON keys are case-sensitive, so the two
	 * name separate keys.
	 */
	public static final String JK_ORDER_TICKET_FLAG_SMALL = "ticketflag";
	public static final String JK_ORDER_TICKET_HEADER = "TicketHeader";
	public static final String JK_ORDER_TICKET_MAIL = "TicketMail";
	public static final String JK_ORDER_TICKET_PHONE = "TicketPhone";
	public static final String JK_ORDER_TICKET_ADD = "TicketAdd";
	public static final String JK_ORDER_TICKET_USER = "TicketUser";
	public static final String JK_ORDER_CARDBAL = "Cardbal";
	public static final String JK_ORDER_CARVLP = "Carvlp";
	public static final String JK_ORDER_TIME = "PreChargeTime";
	public static final String JK_ORDER_CARDNUMBER = "Cardnumber";
	public static final String JK_ORDER_WASTESN   = "WasteSn";
	/**
	 * Lower-case wastesn, which is a different key from JK_ORDER_WASTESN (WasteSn) under
	 * case-sensitive matching.
	 */
	public static final String JK_APP_WASTE_SN = "wastesn";
	public static final String JK_APP_WASTESNS_SN = "wastSns";
	public static final String JK_ORDER_AMT = "amt";
	public static final String JK_ORDER_RELOADAMT = "reloadamt";
	public static final String JK_ORDER_PAYMONEY = "PayMoney";
	public static final String JK_ORDER_PAYTIME = "Paytime";
	public static final String JK_ORDER_PAYNO = "Payno";

	// 充值结果通知入参
	public static final String JK_PAY_MERCHANT_ID = "paymerno";
	public static final String JK_PAY_KEY = "paykey";
	
	
	// 充值用的通用数据
	public static final String JK_PLATE_NO = "vlp"; // 车辆牌牌号
	public static final String JK_CARD_NETID = "cardnetid"; // 卡片所在路网
	public static final String JK_CARD_TYPE = "cardtype"; // 卡类型

	public static final String JK_COMMON_READERID = "cardreaderno"; // 读卡器编号
	public static final String JK_COMMON_POSID = "posid"; // POS机编号
	/**
	 * Same value as JK_CARD_USERNAME.
	 */
	public static final String JK_COMMON_UN3RD = "username";
	/**
	 * Six-character success code; compare it as a string, because parsing it as a number would
	 * give 0 and lose the leading zeros.
	 */
	public static final String OL_SDK_RESP_OK = "000000";
	
	/**
	 * Shown when no card is detected; the second prompt asks the user to lift the card and place
	 * it on the NFC area again.
	 */
	public static final String ERR_TIPS_NFC_NOT_FOUND_CARD_1 = "未寻到卡片，请将卡片贴于手机背面NFC感应区";
	public static final String ERR_TIPS_NFC_NOT_FOUND_CARD_2 = "请移开卡片重新贴置于NFC感应区";
}
