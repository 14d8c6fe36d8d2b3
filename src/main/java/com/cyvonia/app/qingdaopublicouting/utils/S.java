/*
 * Persists the app's settings and user data as key/value pairs, mostly in the default
 * SharedPreferences file obtained through MyApp.getInstance(); saveUserNameAndInfos alone writes
 * to a separate "centerinfos" file. Setters stage values on an Editor and finish with commit(),
 * which writes synchronously; getters read with fixed fallbacks (null for strings, -1 for ints,
 * true or false for booleans). Several setters also copy the values into the objects returned by
 * User.getInstance(), MainInfo.getInstance() or UserType.getInstance(), and the matching getters
 * reload those objects from storage. Flight entries form a three-slot history with the newest
 * first. The key constants at the end match the literal keys the login and clearing methods use,
 * so clearDenglu and clearGdt change what getLoginInfo, getUserTypeInfo and getUserID later
 * return.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cyvonia.app.qingdaopublicouting.app.MyApp;
import com.cyvonia.app.qingdaopublicouting.bean.AirInfo;
import com.cyvonia.app.qingdaopublicouting.bean.MainInfo;
import com.cyvonia.app.qingdaopublicouting.bean.User;
import com.cyvonia.app.qingdaopublicouting.bean.UserInfo;
import com.cyvonia.app.qingdaopublicouting.bean.UserType;
import com.cyvonia.app.qingdaopublicouting.domain.ChuxingDataEntity;

/**
 * SharedPreferences工具类
 */
public class S {

    /**
     * The center_* keys are written by both saveCenter (default file) and saveUserNameAndInfos
     * ("centerinfos" file), so the same key name can hold a different value in each file.
     */
    private static final String CENTERPHONE = "center_phone";
    private static final String CENTERMAIL = "center_mail";
    private static final String ROOM_ID = "room_id";
    private static final String CENTERAGE = "center_age";
    /**
     * Public, so other classes can read or watch this boolean key directly; setExceptionLoginout
     * and getExceptionLoginout use the same name.
     */
    public static final String IS_EX_LOGINOUT = "isExLoginout";
    /**
     * Key for the string path kept by setImagePath and read back by getImagePath.
     */
    private static final String KEY_IMAGE_PATH = "key_image_path";

    /**
     * The constructor is private, so only code inside S can create an instance; the static methods
     * are called on the class.
     */
    private S() {
    }

    //存 用户id
    public static void setUserID(String userID) {
        // Each method looks up the default preferences with MyApp.getInstance() as the Context.
        // commit() writes to disk before it returns, and its boolean success result is discarded
        // here and in every other setter.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        settings.edit().putString(USER_ID, userID).commit();
    }

    //获取用户id
    public static String getUserID() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Returns null if nothing was ever saved and "" after clearGdt, which blanks the same
        // "user_id" key. This string is separate from the int that getUserId reads under "id".
        return settings.getString(USER_ID, null);
    }

    //存 设置的快捷方式
    public static void setExpressOne(String Express) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Each shortcut slot (one to three) holds one string, and saving replaces the previous
        // value. Passing null removes the key, so the matching getter returns null again.
        settings.edit().putString(EXPRESS_ONE, Express).commit();
    }

    public static void setExpressTwo(String Express) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Same as setExpressOne, but for the second shortcut slot.
        settings.edit().putString(EXPRESS_TWO, Express).commit();
    }

    public static void setExpressThree(String Express) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Same as setExpressOne, but for the third shortcut slot.
        settings.edit().putString(EXPRESS_THREE, Express).commit();
    }

    //获取设置快捷键
    public static String getExpressOne() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Returns null when the slot has never been set or was cleared.
        return settings.getString(EXPRESS_ONE, null);
    }

    public static String getExpressTwo() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        return settings.getString(EXPRESS_TWO, null);
    }

    public static String getExpressThree() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        return settings.getString(EXPRESS_THREE, null);
    }

    //存 计划名称
    public static void setPlanNameOne(String name, String lat, String lon) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // One Editor holds all three puts, so the plan's name, latitude and longitude are saved
        // together in a single commit rather than one at a time.
        Editor edit = settings.edit();
        edit.putString(CHUXING_ONE, name);
        edit.putString(CHUXING_ONE_LAT, lat);
        edit.putString(CHUXING_ONE_LON, lon);
        edit.commit();
    }

    public static void setPlanNameTwo(String name, String lat, String lon) {
        // Same pattern as setPlanNameOne for the second plan slot, using the CHUXING_TWO* keys.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor edit = settings.edit();
        edit.putString(CHUXING_TWO, name);
        edit.putString(CHUXING_TWO_LAT, lat);
        edit.putString(CHUXING_TWO_LON, lon);
        edit.commit();
    }

    public static void setPlanNameThree(String name, String lat, String lon) {
        // Same pattern as setPlanNameOne for the third plan slot, using the CHUXING_THREE* keys.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor edit = settings.edit();
        edit.putString(CHUXING_THREE, name);
        edit.putString(CHUXING_THREE_LAT, lat);
        edit.putString(CHUXING_THREE_LON, lon);
        edit.commit();
    }

    //获取计划名称
    public static ChuxingDataEntity getPlanNameOne() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Always returns a fresh, non-null entity. Its fields are null when the slot is empty, so
        // callers must test name, lat or lon rather than the entity. The coordinates stay strings
        // exactly as stored, with no parsing.
        ChuxingDataEntity chuxingDataEntity = new ChuxingDataEntity();
        chuxingDataEntity.name = settings.getString(CHUXING_ONE, null);
        chuxingDataEntity.lat = settings.getString(CHUXING_ONE_LAT, null);
        chuxingDataEntity.lon = settings.getString(CHUXING_ONE_LON, null);
        return chuxingDataEntity;
    }

    public static ChuxingDataEntity getPlanNameTwo() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Reads slot two the same way as getPlanNameOne.
        ChuxingDataEntity chuxingDataEntity = new ChuxingDataEntity();
        chuxingDataEntity.name = settings.getString(CHUXING_TWO, null);
        chuxingDataEntity.lat = settings.getString(CHUXING_TWO_LAT, null);
        chuxingDataEntity.lon = settings.getString(CHUXING_TWO_LON, null);
        return chuxingDataEntity;
    }

    public static ChuxingDataEntity getPlanNameThree() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Reads slot three the same way as getPlanNameOne.
        ChuxingDataEntity chuxingDataEntity = new ChuxingDataEntity();
        chuxingDataEntity.name = settings.getString(CHUXING_THREE, null);
        chuxingDataEntity.lat = settings.getString(CHUXING_THREE_LAT, null);
        chuxingDataEntity.lon = settings.getString(CHUXING_THREE_LON, null);
        return chuxingDataEntity;
    }

    //存 公交名称
    public static void setBusNameOne(String busName) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Bus slots one to three each store one name; a new call overwrites the slot.
        settings.edit().putString(BUS_NAME_ONE, busName).commit();
    }

    public static void setBusNameTwo(String busName) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        settings.edit().putString(BUS_NAME_TWO, busName).commit();
    }

    public static void setBusNameThree(String busName) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        settings.edit().putString(BUS_NAME_THREE, busName).commit();
    }

    //获取公交名称
    public static String getBusNameOne() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Returns null for an empty slot.
        return settings.getString(BUS_NAME_ONE, null);
    }

    public static String getBusNameTwo() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        return settings.getString(BUS_NAME_TWO, null);
    }

    public static String getBusNameThree() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        return settings.getString(BUS_NAME_THREE, null);
    }

    //存 高速名称
    public static void setGaosuName(String name, String nameOne, String nameTwo) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // All three names are chained on one Editor and saved in one commit; the name, nameOne and
        // nameTwo arguments map to GAOSU_NAME, GAOSU_NAME_ONE and GAOSU_NAME_TWO.
        settings.edit().putString(GAOSU_NAME, name).putString(GAOSU_NAME_ONE, nameOne).putString(GAOSU_NAME_TWO, nameTwo).commit();
    }

    //存 收费站名称
    public static void setShoufeiName(String name, String nameOne, String nameTwo) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Same single-commit pattern as setGaosuName, using the three SHOUFEI_* keys.
        settings.edit().putString(SHOUFEI_NAME, name).putString(SHOUFEI_NAME_ONE, nameOne).putString(SHOUFEI_NAME_TWO, nameTwo).commit();
    }

    //获取收费站
    public static String getShoufeiName() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Returns null until setShoufeiName has stored a value.
        return settings.getString(SHOUFEI_NAME, null);
    }

    public static String getShoufeiNameOne() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        return settings.getString(SHOUFEI_NAME_ONE, null);
    }

    public static String getShoufeiNameTwo() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        return settings.getString(SHOUFEI_NAME_TWO, null);
    }

    //获取高速名称
    public static String getGaosuName() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Returns null until setGaosuName has stored a value.
        return settings.getString(GAOSU_NAME, null);
    }

    public static String getGaosuNameOne() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        return settings.getString(GAOSU_NAME_ONE, null);
    }

    public static String getGaosuNameTwo() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        return settings.getString(GAOSU_NAME_TWO, null);
    }

    //存 航班，新航班放在第一位，旧的依次后移
    public static void setAirOne(String airOneS, String airOneE) {
        // The getAirOne/getAirTwo calls below read committed storage. Puts staged on this editor
        // are not visible until commit, so every comparison sees the history as it was before this
        // call. The new pair goes to slot one, and older pairs move toward slot three.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        // Empty history: the pair goes straight into slot one, and slots two and three are left
        // alone.
        if (getAirOne().air_one_s == null) {
            editor.putString(AIR_INFO_ONE_S, airOneS).putString(AIR_INFO_ONE_E, airOneE);
        } else if (!airOneS.equals(getAirOne().air_one_s) || !airOneE.equals(getAirOne().air_one_e)) {
            // A pair counts as different when either its start or its end differs. Both arguments
            // must be non-null here, because equals is called on them. Old slot two moves to slot
            // three only if it exists and differs from the new pair. With A,B,C stored, adding D
            // gives D,A,B (C is dropped). Adding B gives B,A,C: slot three is kept, and B is not
            // duplicated.
            if (getAirTwo().air_two_s != null && (!airOneS.equals(getAirTwo().air_two_s) || !airOneE.equals(getAirTwo().air_two_e))) {
                editor.putString(AIR_INFO_THREE_S, getAirTwo().air_two_s).putString(AIR_INFO_THREE_E, getAirTwo().air_two_e);
            }
            // Old slot one always moves to slot two when the new pair differs from it. Adding a
            // pair equal to slot one skips this whole branch and changes nothing.
            editor.putString(AIR_INFO_TWO_S, getAirOne().air_one_s).putString(AIR_INFO_TWO_E, getAirOne().air_one_e);
            editor.putString(AIR_INFO_ONE_S, airOneS).putString(AIR_INFO_ONE_E, airOneE);
        }
        // Runs in every case, even when nothing was staged, such as a repeat of slot one.
        editor.commit();
    }

    //获取航班
    public static AirInfo getAirOne() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        String air_one_s = settings.getString(AIR_INFO_ONE_S, null);
        String air_one_e = settings.getString(AIR_INFO_ONE_E, null);

        // Only air_one_s and air_one_e are set on the object from AirInfo.getInstance(); its other
        // fields keep whatever they last held.
        AirInfo info = AirInfo.getInstance();
        info.air_one_s = air_one_s;
        info.air_one_e = air_one_e;
        return info;
    }

    public static AirInfo getAirTwo() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        String air_two_s = settings.getString(AIR_INFO_TWO_S, null);
        String air_two_e = settings.getString(AIR_INFO_TWO_E, null);

        // Sets only the slot-two fields, leaving slot one and slot three untouched on the returned
        // object.
        AirInfo info = AirInfo.getInstance();
        info.air_two_s = air_two_s;
        info.air_two_e = air_two_e;
        return info;
    }

    public static AirInfo getAirAll() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        String air_one_s = settings.getString(AIR_INFO_ONE_S, null);
        String air_one_e = settings.getString(AIR_INFO_ONE_E, null);
        String air_two_s = settings.getString(AIR_INFO_TWO_S, null);
        String air_two_e = settings.getString(AIR_INFO_TWO_E, null);
        String air_three_s = settings.getString(AIR_INFO_THREE_S, null);
        String air_three_e = settings.getString(AIR_INFO_THREE_E, null);

        // All six fields are overwritten, so empty slots come back as null on the returned object.
        AirInfo info = AirInfo.getInstance();
        info.air_one_s = air_one_s;
        info.air_one_e = air_one_e;
        info.air_two_s = air_two_s;
        info.air_two_e = air_two_e;
        info.air_three_s = air_three_s;
        info.air_three_e = air_three_e;
        return info;
    }

    //存业务申请状态
    public static void setMainInfo(String flagA, String flagB, String flagC, String flagD, String flagE, String flagF, String flagG, String flagH, String flagI, String flagJ, String flagzulin, String flagyouxiang) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Saves all twelve business flags in one commit and copies them into User.getInstance().
        // The in-memory copy is set before commit, so it changes even if the write fails.
        Editor editor = settings.edit();
        editor.putString(MAIN_A_FLAG, flagA);
        editor.putString(MAIN_B_FLAG, flagB);
        editor.putString(MAIN_C_FLAG, flagC);
        editor.putString(MAIN_D_FLAG, flagD);
        editor.putString(MAIN_E_FLAG, flagE);
        editor.putString(MAIN_F_FLAG, flagF);
        editor.putString(MAIN_G_FLAG, flagG);
        editor.putString(MAIN_H_FLAG, flagH);
        editor.putString(MAIN_I_FLAG, flagI);
        editor.putString(MAIN_J_FLAG, flagJ);
        editor.putString(MAIN_ZULIN_FLAG, flagzulin);
        editor.putString(MAIN_YOUXIANG_FLAG, flagyouxiang);
        // These mirror the keys above one for one, so the User fields match what getMainInfo would
        // load right after the commit.
        User info = User.getInstance();
        info.main_a = flagA;
        info.main_b = flagB;
        info.main_c = flagC;
        info.main_d = flagD;
        info.main_e = flagE;
        info.main_f = flagF;
        info.main_g = flagG;
        info.main_h = flagH;
        info.main_i = flagI;
        info.main_j = flagJ;
        info.main_zulin = flagzulin;
        info.main_youxiang = flagyouxiang;
        editor.commit();
    }

    /**
     * This overload differs from the others only in argument count (19 strings versus 12, 2 and
     * 1). A call with a different number of strings binds to another overload or does not compile.
     * Its values go to the MAIN_* keys and into MainInfo.getInstance(), not into User.
     */
    public static void setMainInfo(String sq, String gj, String cz, String dt, String cx, String gs, String etc, String fw, String sf, String jy, String sp, String kyz, String hc, String kybc, String hb, String cq, String jc, String ld, String bz) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        editor.putString(MAIN_SQ, sq);
        editor.putString(MAIN_GJ, gj);
        editor.putString(MAIN_CZ, cz);
        editor.putString(MAIN_DT, dt);
        editor.putString(MAIN_CX, cx);
        editor.putString(MAIN_GS, gs);
        editor.putString(MAIN_ETC, etc);
        editor.putString(MAIN_FW, fw);
        editor.putString(MAIN_SF, sf);
        editor.putString(MAIN_JY, jy);
        editor.putString(MAIN_SP, sp);
        editor.putString(MAIN_KYZ, kyz);
        editor.putString(MAIN_HC, hc);
        editor.putString(MAIN_KYBC, kybc);
        editor.putString(MAIN_HB, hb);
        editor.putString(MAIN_CQ, cq);
        editor.putString(MAIN_LD, ld);
        editor.putString(MAIN_JC, jc);
        editor.putString(MAIN_BZ, bz);
        // The in-memory MainInfo is updated field by field before commit, in the same way
        // setMainInfo's twelve-flag form updates User.
        MainInfo info = MainInfo.getInstance();
        info.main_gs = gs;
        info.main_etc = etc;
        info.main_fw = fw;
        info.main_sf = sf;
        info.main_jy = jy;
        info.main_sq = sq;
        info.main_gj = gj;
        info.main_cz = cz;
        info.main_dt = dt;
        info.main_cx = cx;
        info.main_sp = sp;
        info.main_kyz = kyz;
        info.main_hc = hc;
        info.main_kybc = kybc;
        info.main_hb = hb;
        info.main_cq = cq;
        info.main_jc = jc;
        info.main_ld = ld;
        info.main_bz = bz;
        editor.commit();
    }

    //单独配置h
    public static void setMainInfo(String flagh) {
        // Updates only MAIN_H_FLAG and User.main_h; the other eleven flags stay as stored.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        editor.putString(MAIN_H_FLAG, flagh);
        User info = User.getInstance();
        info.main_h = flagh;
        editor.commit();
    }

    //单独配置jc
    public static void setMainJc(String jc) {
        // Updates one key and its MainInfo field together; setMainLD, setMainBZ and setMainETC
        // follow the same pattern for their own keys.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        editor.putString(MAIN_JC, jc);
        MainInfo info = MainInfo.getInstance();
        info.main_jc = jc;
        editor.commit();
    }

    public static void setMainLD(String ld) {
        // Changes only MAIN_LD and MainInfo.main_ld.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        editor.putString(MAIN_LD, ld);
        MainInfo info = MainInfo.getInstance();
        info.main_ld = ld;
        editor.commit();
    }

    public static void setMainBZ(String bz) {
        // Changes only MAIN_BZ and MainInfo.main_bz.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        editor.putString(MAIN_BZ, bz);
        MainInfo info = MainInfo.getInstance();
        info.main_bz = bz;
        editor.commit();
    }

    public static void setMainETC(String etc) {
        // Changes only MAIN_ETC and MainInfo.main_etc.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        editor.putString(MAIN_ETC, etc);
        MainInfo info = MainInfo.getInstance();
        info.main_etc = etc;
        editor.commit();
    }

    public static void setMainI(String flagi) {
        // Changes only MAIN_I_FLAG and User.main_i; setMainJ, setMainZulin and setMainYouxiang do
        // the same for their own flags.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        editor.putString(MAIN_I_FLAG, flagi);
        User info = User.getInstance();
        info.main_i = flagi;
        editor.commit();
    }

    public static void setMainJ(String flagj) {
        // Changes only MAIN_J_FLAG and User.main_j.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        editor.putString(MAIN_J_FLAG, flagj);
        User info = User.getInstance();
        info.main_j = flagj;
        editor.commit();
    }

    public static void setMainZulin(String zulin) {
        // Changes only MAIN_ZULIN_FLAG and User.main_zulin.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        editor.putString(MAIN_ZULIN_FLAG, zulin);
        User info = User.getInstance();
        info.main_zulin = zulin;
        editor.commit();
    }

    public static void setMainYouxiang(String youxiang) {
        // Changes only MAIN_YOUXIANG_FLAG and User.main_youxiang.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        editor.putString(MAIN_YOUXIANG_FLAG, youxiang);
        User info = User.getInstance();
        info.main_youxiang = youxiang;
        editor.commit();
    }

    /**
     * Writes any key without touching User or MainInfo. For example, setMainInfo(S.MAIN_JC, "1")
     * stores the same value as setMainJc("1"), but MainInfo.main_jc keeps its old value until
     * getMainInfoOne reloads it.
     */
    public static void setMainInfo(String main, String value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        editor.putString(main, value);
        editor.commit();
    }

    //获取业务申请状态
    public static User getMainInfo() {
        // Reloads all twelve flags from storage. Keys that were never saved come back as null.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        String main_a_flag = settings.getString(MAIN_A_FLAG, null);
        String main_b_flag = settings.getString(MAIN_B_FLAG, null);
        String main_c_flag = settings.getString(MAIN_C_FLAG, null);
        String main_d_flag = settings.getString(MAIN_D_FLAG, null);
        String main_e_flag = settings.getString(MAIN_E_FLAG, null);
        String main_f_flag = settings.getString(MAIN_F_FLAG, null);
        String main_g_flag = settings.getString(MAIN_G_FLAG, null);
        String main_h_flag = settings.getString(MAIN_H_FLAG, null);
        String main_i_flag = settings.getString(MAIN_I_FLAG, null);
        String main_j_flag = settings.getString(MAIN_J_FLAG, null);
        String main_zulin_flag = settings.getString(MAIN_ZULIN_FLAG, null);
        String main_youxiang_flag = settings.getString(MAIN_YOUXIANG_FLAG, null);
        // Every flag field on the User object is overwritten, which also picks up values written
        // through setMainInfo(main, value).
        User info = User.getInstance();
        info.main_a = main_a_flag;
        info.main_b = main_b_flag;
        info.main_c = main_c_flag;
        info.main_d = main_d_flag;
        info.main_e = main_e_flag;
        info.main_f = main_f_flag;
        info.main_g = main_g_flag;
        info.main_h = main_h_flag;
        info.main_i = main_i_flag;
        info.main_j = main_j_flag;
        info.main_zulin = main_zulin_flag;
        info.main_youxiang = main_youxiang_flag;
        return info;
    }

    //获取new业务申请状态
    public static MainInfo getMainInfoOne() {
        // Reloads the nineteen MAIN_* keys, with null for any that were never saved.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        String main_gs = settings.getString(MAIN_GS, null);
        String main_fw = settings.getString(MAIN_FW, null);
        String main_jy = settings.getString(MAIN_JY, null);
        String main_sf = settings.getString(MAIN_SF, null);
        String main_sp = settings.getString(MAIN_SP, null);
        String main_sq = settings.getString(MAIN_SQ, null);
        String main_gj = settings.getString(MAIN_GJ, null);
        String main_cz = settings.getString(MAIN_CZ, null);
        String main_dt = settings.getString(MAIN_DT, null);
        String main_cx = settings.getString(MAIN_CX, null);
        String main_kyz = settings.getString(MAIN_KYZ, null);
        String main_hc = settings.getString(MAIN_HC, null);
        String main_kybc = settings.getString(MAIN_KYBC, null);
        String main_hb = settings.getString(MAIN_HB, null);
        String main_cq = settings.getString(MAIN_CQ, null);
        String main_ld = settings.getString(MAIN_LD, null);
        String main_jc = settings.getString(MAIN_JC, null);
        String main_bz = settings.getString(MAIN_BZ, null);
        String main_etc = settings.getString(MAIN_ETC, null);
        // Overwrites every listed MainInfo field, replacing whatever the setters put there
        // earlier.
        MainInfo info = MainInfo.getInstance();
        info.main_gs = main_gs;
        info.main_fw = main_fw;
        info.main_jy = main_jy;
        info.main_sf = main_sf;
        info.main_sp = main_sp;
        info.main_sq = main_sq;
        info.main_gj = main_gj;
        info.main_cz = main_cz;
        info.main_dt = main_dt;
        info.main_cx = main_cx;
        info.main_kyz = main_kyz;
        info.main_hc = main_hc;
        info.main_kybc = main_kybc;
        info.main_hb = main_hb;
        info.main_cq = main_cq;
        info.main_ld = main_ld;
        info.main_jc = main_jc;
        info.main_bz = main_bz;
        info.main_etc = main_etc;
        return info;
    }

    public static void clear() {
        // Removes every key from the default file, including login data, flags and history.
        // Afterwards isFirstApp and getExceptionLoginout return true and getUserId returns -1.
        // Objects already filled from User, MainInfo or UserType are not reset by this call.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        settings.edit().clear().commit();
    }

    public static void clearDenglu() {
        // Writes empty strings rather than removing the keys. TextUtils.isEmpty treats "" like a
        // missing value, so afterwards getLoginInfo and getUserTypeInfo both return null. The
        // "usercode" key is left in place.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        editor.putString("username", "");
        editor.putString("password", "");
        editor.putString("usertype", "");
        editor.commit();
    }

    public static void clearGdt() {
        // The literal "user_id" is the same key as USER_ID, so getUserID returns "" after this
        // call, not null.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        editor.putString("user_id", "");
        editor.commit();
    }

    /******************************** 登录信息 *******************************/

    public static User getLoginInfo() {
        // Returns null unless both stored strings are non-empty. Only in that case are the User
        // fields overwritten; otherwise the User object keeps what it held.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());

        String username = settings.getString("username", null);
        String password = settings.getString("password", null);

        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            User info = User.getInstance();
            info.username = username;
            // This copies the stored string. For values saved by setLoginInfo, that string is the
            // result of MD5.hashKeyForDisk rather than the text passed in.
            info.password = password;
            return info;
        }
        return null;
    }

    public static void setLoginInfo(String username, String password) {
        // The pair is written in one commit and also copied into User.getInstance(). Only the
        // password's digest is stored: nothing sends the saved one again, callers only ask if one is saved.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        editor.putString("username", username);
        editor.putString("password", MD5.hashKeyForDisk(password));
        User info = User.getInstance();
        info.username = username;
        // The in-memory User.password receives the argument as passed, while storage holds the
        // hashKeyForDisk result. The two stay different until getLoginInfo copies the stored form
        // back.
        info.password = password;
        editor.commit();
    }


    /******************************** 用户类型信息 *******************************/

    public static void setUserType(String usertype, String unitcode) {
        // unitcode is stored under the "usercode" key (USERCODE), and getUserTypeInfo reads that
        // same key.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        editor.putString("usertype", usertype);
        editor.putString("usercode", unitcode);
        UserType info = UserType.getInstance();
        info.usertype = usertype;
        info.unitcode = unitcode;
        editor.commit();
    }

    public static UserType getUserTypeInfo() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());

        String usertype = settings.getString("usertype", null);
        String unitcode = settings.getString("usercode", null);

        // Only usertype decides the result, so a stored usercode alone still returns null; when a
        // UserType is returned, its unitcode may be null.
        if (!TextUtils.isEmpty(usertype)) {
            UserType info = UserType.getInstance();
            info.usertype = usertype;
            info.unitcode = unitcode;
            return info;
        }
        return null;
    }

    /**
     * 保存用户信息
     *
     * @param userInfo
     */
    public static void setUserInfo(UserInfo userInfo) {
        // Only nickname and email are saved from userInfo, and userInfo must be non-null. These
        // are the two values getUserInfo requires.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        editor.putString(NICKNAME, userInfo.nickname);
        editor.putString(EMAIL, userInfo.email);
        editor.commit();
    }

    /**
     * 保存个人中心
     *
     * @param age
     * @param phone
     * @param mail
     */
    public static void saveCenter(String age, String phone, String mail) {
        // Writes to the default file; the "centerinfos" copy from saveUserNameAndInfos is not
        // changed.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        editor.putString(CENTERAGE, age);
        editor.putString(CENTERPHONE, phone);
        editor.putString(CENTERMAIL, mail);
        editor.commit();
    }

    /**
     * 保存个人中心信息到单独的配置文件
     *
     * @param context
     * @param age
     * @param phone
     * @param mail
     * @return 总是返回false
     */
    public static boolean saveUserNameAndInfos(Context context, String age,
                                               String phone, String mail) {

        // This file is separate from the default preferences, so
        // values saved here and values saved by saveCenter under the same keys are independent,
        // and clear() does not remove these.
        SharedPreferences genderinfsettings = context.getSharedPreferences("centerinfos", Context.MODE_PRIVATE);
        Editor editor = genderinfsettings.edit();
        editor.putString(CENTERAGE, age);
        editor.putString(CENTERPHONE, phone);
        editor.putString(CENTERMAIL, mail);
        editor.commit();
        return false;
    }

    /**
     * 保存用户信息
     *
     * @param verify
     * @param userId
     * @param nickname
     * @param phone
     * @param email
     * @param levelId
     * @param age
     * @param icon
     */
    public static void setUserInfo(String verify, int userId, String nickname,
                                   String phone, String email, int levelId, int age, String icon) {
        // userId, levelId and age are stored with putInt, so those keys must be read with getInt,
        // as getUserId and getLevelId do. The int "id" is a different key from the string
        // "user_id".
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        editor.putString(VERIFY, verify);
        editor.putInt(ID, userId);
        editor.putString(NICKNAME, nickname);
        editor.putString(PHONE, phone);
        editor.putString(EMAIL, email);
        editor.putInt(LEVEL_ID, levelId);
        editor.putInt(AGE, age);
        editor.putString(ICON, icon);
        editor.commit();
    }

    public static UserInfo getUserInfo() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Builds a new UserInfo on each call, not a shared instance. It returns null unless both
        // nickname and email are non-empty, and fills no other fields.
        UserInfo info = new UserInfo();
        String nickname = settings.getString(NICKNAME, null);
        String email = settings.getString(EMAIL, null);
        if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(email)) {
            info.nickname = nickname;
            info.email = email;
            return info;
        }
        return null;
    }


    public static String getNickname() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Returns null when no nickname has been saved by either setUserInfo overload.
        return settings.getString(NICKNAME, null);
    }

    public static int getUserId() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Returns -1 when nothing is stored under ID, where setUserInfo writes it. This is separate
        // from getUserID, which reads a string under "user_id".
        return settings.getInt(ID, -1);
    }

    /**
     * 级别
     *
     * @return
     */
    public static int getLevelId() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Returns -1 when setUserInfo has not stored a level.
        return settings.getInt(LEVEL_ID, -1);
    }

    public static String getVerify() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Shares the VERIFY key with the long setUserInfo overload, so either method replaces the
        // value.
        return settings.getString(VERIFY, null);
    }

    public static void setVerify(String verify) {
        // Changes only the verify key; the other user fields stay as stored.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        editor.putString(VERIFY, verify);
        editor.commit();
    }

    /**
     * 异常登出
     *
     * @param isExLoginout
     */
    public static void setExceptionLoginout(boolean isExLoginout) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        // Stored as a boolean; this is the only shown writer of IS_EX_LOGINOUT.
        editor.putBoolean(IS_EX_LOGINOUT, isExLoginout);
        editor.commit();
    }

    /**
     * 异常登出
     *
     * @return
     */
    public static boolean getExceptionLoginout() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());

        // Defaults to true, so an exceptional logout is reported until setExceptionLoginout(false)
        // is called, including after clear().
        return settings.getBoolean(IS_EX_LOGINOUT, true);
    }

    /**
     * 获取图片路径
     *
     * @return
     */
    public static String getImagePath() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Returns null until setImagePath has stored a path.
        return settings.getString(KEY_IMAGE_PATH, null);
    }

    public static void setImagePath(String path) {
        // Passing null removes the stored path, so getImagePath returns null again.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        Editor editor = settings.edit();
        editor.putString(KEY_IMAGE_PATH, path);
        editor.commit();
    }

    /**
     * 是否是第一次登录信息
     *
     * @return
     */
    public boolean isFirstLogin() {
        // Returns true whenever getLoginInfo returns null, which happens when either stored value
        // is missing or empty, for example after clearDenglu.
        User info = getLoginInfo();
        if (info == null || TextUtils.isEmpty(info.username) || TextUtils.isEmpty(info.password))
            return true;
        return false;
    }

    /**
     * 是否第一次启动程序
     *
     * @return
     */
    public static boolean isFirstApp() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Defaults to true, so a fresh install, or a file wiped by clear(), counts as a first
        // launch until setMsgFirstApp(false) is stored.
        return settings.getBoolean(MESSAGE_IS_FIRST, true);
    }

    /**
     * 设置是否第一次启动程序
     *
     * @param enabled
     */
    public static void setMsgFirstApp(boolean enabled) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Stores the flag that isFirstApp reads under the "is_first" key.
        settings.edit().putBoolean(MESSAGE_IS_FIRST, enabled).commit();
    }

    /**
     * 登录是否有成功
     *
     * @return
     */
    public static boolean isMsgLoginSuccess() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Defaults to true when the key was never written.
        return settings.getBoolean(MESSAGE_IS_LOGINSUCCESS, true);
    }

    /**
     * 设置登录是否成功
     *
     * @param enabled
     */
    public static void setMsgLoginSuccess(boolean enabled) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Stores the flag that isMsgLoginSuccess reads under "is_login_success".
        settings.edit().putBoolean(MESSAGE_IS_LOGINSUCCESS, enabled).commit();
    }

    /**
     * 当前应用是否是第一次进入主界面
     *
     * @return
     */
    public static boolean isFirstMainpage() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Defaults to true until setFirstMainpage(false) is stored.
        return settings.getBoolean(MESSAGE_IS_FIRST_MAINPAGE, true);
    }

    /**
     * 设置当前是否是第一次进入主界面
     *
     * @param enabled
     */
    public static void setFirstMainpage(boolean enabled) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Writes the "is_first_mainpage" flag read by isFirstMainpage.
        settings.edit().putBoolean(MESSAGE_IS_FIRST_MAINPAGE, enabled).commit();
    }

    /**
     * 消息通知(全局开关)
     *
     * @return
     */
    public boolean getMsgNotify() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Defaults to true, so notifications count as on until they are turned off.
        return settings.getBoolean(MESSAGE_NOTIFY_KEY, true);
    }

    public void setMsgNotify(boolean enabled) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        settings.edit().putBoolean(MESSAGE_NOTIFY_KEY, enabled).commit();
    }

    /**
     * 输入密码显示设置
     *
     * @return
     */
    public boolean getMsgShowPassword() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Defaults to false, unlike the other boolean getters here.
        return settings.getBoolean(MESSAGE_SHOW_PASSWORD, false);
    }

    public void setMsgShowPassword(boolean enabled) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        settings.edit().putBoolean(MESSAGE_SHOW_PASSWORD, enabled).commit();
    }

    public String getConfAppUniqueid() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Returns null until setConfAppUniqueid has stored a value.
        return settings.getString(CONF_APP_UNIQUEID, null);
    }

    public void setConfAppUniqueid(String appUniqueid) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // Replaces any earlier id stored under "app_uniqueid".
        settings.edit().putString(CONF_APP_UNIQUEID, appUniqueid).commit();
    }

    //航班
    public static final String AIR_INFO_ONE_S = "AIR_INFO_ONE_S";
    /**
     * Flight keys come in start (_S) and end (_E) pairs per slot; slot one is the newest, as
     * maintained by setAirOne.
     */
    public static final String AIR_INFO_ONE_E = "AIR_INFO_ONE_E";
    public static final String AIR_INFO_TWO_S = "AIR_INFO_TWO_S";
    public static final String AIR_INFO_TWO_E = "AIR_INFO_TWO_E";
    public static final String AIR_INFO_THREE_S = "AIR_INFO_THREE_S";
    public static final String AIR_INFO_THREE_E = "AIR_INFO_THREE_E";

    //	对应业务申请参数
    public static final String MAIN_A_FLAG = "main_a_flag";
    /**
     * These twelve flag keys are loaded into User by getMainInfo.
     */
    public static final String MAIN_B_FLAG = "main_b_flag";
    public static final String MAIN_C_FLAG = "main_c_flag";
    public static final String MAIN_D_FLAG = "main_d_flag";
    public static final String MAIN_E_FLAG = "main_e_flag";
    public static final String MAIN_F_FLAG = "main_f_flag";
    public static final String MAIN_G_FLAG = "main_g_flag";
    public static final String MAIN_H_FLAG = "main_h_flag";
    public static final String MAIN_I_FLAG = "main_i_flag";
    public static final String MAIN_J_FLAG = "main_j_flag";
    public static final String MAIN_ZULIN_FLAG = "main_zulin_flag";
    public static final String MAIN_YOUXIANG_FLAG = "main_youxiang_flag";

    /**
     * These nineteen keys are loaded into MainInfo by getMainInfoOne.
     */
    public static final String MAIN_GS = "main_gs";
    public static final String MAIN_FW = "main_fw";
    public static final String MAIN_JY = "main_jy";
    public static final String MAIN_SF = "main_sf";
    public static final String MAIN_SP = "main_sp";
    public static final String MAIN_SQ = "main_sq";
    public static final String MAIN_GJ = "main_gj";
    public static final String MAIN_CZ = "main_cz";
    public static final String MAIN_DT = "main_dt";
    public static final String MAIN_CX = "main_cx";
    public static final String MAIN_KYZ = "main_kyz";
    public static final String MAIN_HC = "main_hc";
    public static final String MAIN_KYBC = "main_kybc";
    public static final String MAIN_HB = "main_hb";
    public static final String MAIN_CQ = "main_cq";
    public static final String MAIN_JC = "main_jc";
    public static final String MAIN_LD = "main_ld";
    public static final String MAIN_BZ = "main_bz";
    public static final String MAIN_ETC = "main_etc";

    //计划名称
    public static final String CHUXING_ONE = "CHUXING_ONE";
    /**
     * Each plan slot uses three keys (name, _LAT, _LON), written together by setPlanName*.
     */
    public static final String CHUXING_TWO = "CHUXING_TWO";
    public static final String CHUXING_THREE = "CHUXING_THREE";
    public static final String CHUXING_ONE_LAT = "CHUXING_ONE_LAT";
    public static final String CHUXING_TWO_LAT = "CHUXING_TWO_LAT";
    public static final String CHUXING_THREE_LAT = "CHUXING_THREE_LAT";
    public static final String CHUXING_ONE_LON = "CHUXING_ONE_LON";
    public static final String CHUXING_TWO_LON = "CHUXING_TWO_LON";
    public static final String CHUXING_THREE_LON = "CHUXING_THREE_LON";

    //用户名
    public static final String USERNAME = "username";
    //公交名称
    public static final String BUS_NAME_ONE = "bus_name_one";
    /**
     * Bus name slots are written and read one key at a time.
     */
    public static final String BUS_NAME_TWO = "bus_name_two";
    public static final String BUS_NAME_THREE = "bus_name_three";
    public static final String GAOSU_NAME = "gaosu_name";
    public static final String GAOSU_NAME_ONE = "gaosu_name_one";
    public static final String GAOSU_NAME_TWO = "gaosu_name_two";
    public static final String SHOUFEI_NAME = "shoufei_name";
    public static final String SHOUFEI_NAME_ONE = "shoufei_name_one";
    public static final String SHOUFEI_NAME_TWO = "shoufei_name_two";
    //添加快捷键
    public static final String EXPRESS_ONE = "EXPRESS_ONE";
    /**
     * Keys for the shortcut slots written by the setExpress* methods.
     */
    public static final String EXPRESS_TWO = "EXPRESS_TWO";
    public static final String EXPRESS_THREE = "EXPRESS_THREE";
    public static final String EXPRESS_FOUR = "EXPRESS_FOUR";
    public static final String EXPRESS_FIVE = "EXPRESS_FIVE";
    public static final String EXPRESS_SIX = "EXPRESS_SIX";

    //用户信息
    public static final String ID = "id";//用户名id
    /**
     * PASSWORD, USERTYPE and USERCODE hold the same strings as the literals used in setLoginInfo,
     * setUserType, clearDenglu and getUserTypeInfo, so the constants and literals address the same
     * entries.
     */
    public static final String PASSWORD = "password";//用户密码
    public static final String USERTYPE = "usertype";//用户类型
    public static final String USERCODE = "usercode";//用户code
    public static final String NICKNAME = "nickname";//昵称
    public static final String VERIFY = "verify";//校检码
    public static final String LEVEL_ID = "level_id";//级别
    public static final String PHONE = "phone";
    public static final String EMAIL = "email";
    public static final String AGE = "age";
    public static final String ICON = "icon";
    /**
     * Same string as the literal in clearGdt, so that method and setUserID act on one entry.
     */
    public static final String USER_ID = "user_id";

    //程序设置
    public static final String MESSAGE_IS_FIRST = "is_first";
    /**
     * Boolean setting keys; each getter supplies its own default when the key is missing.
     */
    public static final String MESSAGE_IS_FIRST_MAINPAGE = "is_first_mainpage";
    public static final String MESSAGE_IS_LOGINSUCCESS = "is_login_success";
    public static final String MESSAGE_NOTIFY_KEY = "message_notify";
    public static final String MESSAGE_SHOW_PASSWORD = "show_password";
    public static final String CONF_APP_UNIQUEID = "app_uniqueid";
}
