/*
 * Helpers for 20-character card ids, whose first four characters are a network code and whose
 * remaining sixteen are the card number. Every check first goes through isValidCardId, which
 * rejects null or any other length and logs the caller's label. As a result, a bad id yields
 * false, an empty net code, or the id returned unchanged, not an exception. The other helpers
 * compare the prefix with fixed codes, swap one prefix for another, or mask the id for display. A
 * static table maps two-digit status codes to message texts.
 */
package etc.obu.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * 卡操作函数集合。
 *
 */
public class CardDictionary {
    public static final String CARD_NETCODE_STK_STRING = "3201";
    public static final String CARD_NETCODE_GTK_STRING = "3601";
    private static final String CARD_NETCODE_ANHUI = "2201"; //安徽卡卡编号
    private static final String CARD_NETCODE_GTK = "2401";
    private static final String CARD_NETCODE_TEST = "0000";
    private static final String TAG = "CardDictionary";
    /**
     * The TreeMap keeps the entries sorted by code string. The static block fills it once, when
     * the class loads, and it is private to this class.
     */
    private static Map<String, String> mCardStatusMap =new TreeMap<String, String>();

    static {
        mCardStatusMap.put("00", "成功");
        mCardStatusMap.put("10", "赣通卡查询错误");
        mCardStatusMap.put("11", "赣通卡已列入黑名单");
        mCardStatusMap.put("12", "赣通卡已挂失");
        mCardStatusMap.put("13", "赣通卡已注销");
        mCardStatusMap.put("14", "密码不符");
        mCardStatusMap.put("15", "该卡不需要延期");
        mCardStatusMap.put("16", "赣通卡不可用");
        mCardStatusMap.put("17", "余额不足");
        mCardStatusMap.put("20", "银行账户不存在");
        mCardStatusMap.put("21", "签约关系已存在");
        mCardStatusMap.put("22", "签约关系不存在");
        mCardStatusMap.put("23", "停止代理");
        mCardStatusMap.put("24", "银行账户状态有误");
        mCardStatusMap.put("25", "流水号重复");
        mCardStatusMap.put("26", "金额不符");
        mCardStatusMap.put("27", "记录数不符");
        mCardStatusMap.put("30", "密钥申请失败");
        mCardStatusMap.put("31", "银行发行失败");
        mCardStatusMap.put("32", "流水号不存在");
        mCardStatusMap.put("33", "发票打印失败");
        mCardStatusMap.put("34", "发票重打印失败");
        mCardStatusMap.put("35", "发票号重复");
        mCardStatusMap.put("36", "充值发票重打印旧票号重复");
        mCardStatusMap.put("37", "终端不存在");
        mCardStatusMap.put("38", "终端不可用");
        mCardStatusMap.put("39", "终端未签到");
        mCardStatusMap.put("40", "不满足一车一卡");
        mCardStatusMap.put("41", "赣通卡已发行");
        mCardStatusMap.put("42", "赣通卡加入黑名单失败");
        mCardStatusMap.put("43", "用户证件不符");
        mCardStatusMap.put("44", "被补卡的原卡号不存在");
        mCardStatusMap.put("45", "联名卡补发失败");
        mCardStatusMap.put("46", "MD5校验不通过");
        mCardStatusMap.put("47", "解密错误");
        mCardStatusMap.put("48", "未找到指定文件");
        mCardStatusMap.put("90", "签到失败");
        mCardStatusMap.put("91", "充值失败");
        mCardStatusMap.put("92", "对账文件解析失败");
        mCardStatusMap.put("93", "伪消费失败");
        mCardStatusMap.put("94", "用户不存在");
        mCardStatusMap.put("95", "存在未结算流水");
        mCardStatusMap.put("96", "赣通卡未列入黑名单");
        mCardStatusMap.put("97", "删除黑名单失败");
        mCardStatusMap.put("98", "");
        mCardStatusMap.put("99", "其它错误");
    }

    // 20位卡id的前4位为网省编码
    public static String cardIdNetCode(String cardid) {
        // Returns an empty string, not null, for null or wrong-length input.
        String netCode = "";

        if (cardid != null && cardid.length() == 20) {
            netCode = cardid.substring(0, 4);
        }
        return netCode;
    }

    public static boolean isValidCardId(String cardid, String fun) {
        if (cardid != null && cardid.length() == 20) {
            return true;
        } else {
            logErr(fun + " invalid cardId=" + cardid);
        }
        return false;
    }

    /**
     * Rewrites only ids with prefix 2401 to prefix 3601 and keeps the last sixteen characters. For
     * example, 2401 followed by sixteen digits becomes 3601 followed by the same sixteen. Any
     * other id, valid or not, is returned as given.
     */
    public static String transCardGtkNetCode(String cardid) {
        if (!isCardGtk(cardid)) {
            return cardid;
        }
        return CARD_NETCODE_GTK_STRING + cardIdApply(cardid);
    }

    public static boolean isCardGtk(String cardid) {
        if (isValidCardId(cardid, "isCardGtk")) {
            if (cardid.substring(0, 4).equals(CARD_NETCODE_GTK)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCardAnhui(String cardid) {
        if (isValidCardId(cardid, "isCardAnhui")) {
            if (cardid.substring(0, 4).equals(CARD_NETCODE_ANHUI)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCardGtkString(String cardid) {
        // Logs under the label isCardGtk, so a failure here appears in the log as if isCardGtk had
        // been called.
        if (isValidCardId(cardid, "isCardGtk")) {
            if (cardid.substring(0, 4).equals(CARD_NETCODE_GTK_STRING)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same as isCardStk, which compares the prefix with the public 3201 constant.
     */
    public static boolean isCardStkString(String cardid) {
        return isCardStk(cardid);
    }

    public static boolean isCardStk(String cardid) {
        if (isValidCardId(cardid, "isCardStk")) {
            if (cardid.substring(0, 4).equals(CARD_NETCODE_STK_STRING)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCardTest(String cardid) {
        if (isValidCardId(cardid, "isCardTest")) {
            if (cardid.substring(0, 4).equals(CARD_NETCODE_TEST)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Matches one full 20-character id exactly, not just a prefix.
     */
    public static boolean isCardTest140030(String cardid) {
        if (isValidCardId(cardid, "isCardTest140030")) {
            if (cardid.equals("00001400000000000030")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Strips the four-character network code and returns sixteen characters for a valid id. Any
     * other input is returned unchanged.
     */
    public static String cardIdApply(String cardId) {
        if (isValidCardId(cardId, "cardIdApply")) {
            return cardId.substring(4, cardId.length());
        } else {
            return cardId;
        }
    }

    /**
     * 卡id加星：保留倒数第16位起的4位和末尾4位，中间以*****代替。
     */
    public static String cardIdEncrypt(String cardId) {

        // An id that already contains *** is treated as masked and returned as is, so calling this
        // twice does not mask it again.
        if (cardId.contains("***")) {
            return cardId;
        }

        if (isValidCardId(cardId, "cardIdEncrypt")) {
            String cardIdHead = "";
            String cardIdMiddle = "*****";
            String cardIdTail = "";

            // For a valid 20-character id, start is 4. For example, 2401 followed by
            // 1111222233334444 gives head 1111 and tail 4444, so the result is 1111*****4444,
            // which is 4 + 5 + 4 = 13 characters.
            int start = cardId.length() - 16;
            if (start < 0) {
                start = 0;
            }
            cardIdHead = cardId.substring(start, start + 4);
            cardIdTail = cardId.substring(cardId.length() - 4, cardId.length());
            return cardIdHead + cardIdMiddle + cardIdTail;
        } else {
            return cardId;
        }
    }

    /**
     * Returns *** plus the last four characters, so a valid id ending in 4444 gives ***4444.
     * Invalid ids come back unchanged.
     */
    public static String cardIdTail(String cardId) {
        String cardIdHead = "***";// 只保留尾部4位卡编号
        String cardIdTail = "";

        if (isValidCardId(cardId, "cardIdTail")) {
            cardIdTail = cardId.substring(cardId.length() - 4, cardId.length());
            return cardIdHead + cardIdTail;
        } else {
            return cardId;
        }
    }



    /**
     * All logging goes through XDebug.log_e under this class's TAG.
     */
    private static void logErr(String msg) {
        XDebug.log_e(TAG, msg);
    }
}
