/*
 * Static helpers that read and write app settings in a SharedPreferences the caller supplies, with
 * one fixed key for each setting. Plain values use typed put and get calls with defaults. Objects
 * go through one shared Gson as JSON strings. Writes use apply(), which updates the in-memory map
 * at once and writes to disk later, so a get right after a save already sees the new value.
 */
package com.library.net.manager;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.library.net.bean.AdConfigBean;
import com.library.net.bean.PlatFormBack;
import com.library.net.bean.TaskConfigBean;
import com.library.net.bean.TaskIdsBack;

/**
 * Stored settings; objects are kept as JSON. A missing object reads as null.
 */
public class SpManager {

    /**
     * A Gson instance is thread-safe, so this single instance serves all calls.
     */
    public static final Gson gson = new Gson();

    public static void saveLoginHeaderToken(SharedPreferences sp, String token) {
        sp.edit().putString("loginHeaderToken", token).apply();
    }

    public static String getLoginHeaderToken(SharedPreferences sp) {
        // Before any save this returns the default given here.
        return sp.getString("loginHeaderToken", "");
    }

    public static void saveAppAgreementState(SharedPreferences sp, boolean agree) {
        sp.edit().putBoolean("appAgreementState", agree).apply();
    }

    public static boolean getAppAgreementState(SharedPreferences sp) {
        // Returns false until saveAppAgreementState(true) runs, which AdsTest.start does before
        // opening the splash.
        return sp.getBoolean("appAgreementState", false);
    }

    public static void saveUserType(SharedPreferences sp, int userType) {
        sp.edit().putInt("userType", userType).apply();
    }

    public static int getUserType(SharedPreferences sp) {
        // Returns 0 when never saved.
        return sp.getInt("userType", 0);
    }

    public static void saveTypeId(SharedPreferences sp, String typeId) {
        sp.edit().putString("typeId", typeId).apply();
    }

    public static String getTypeId(SharedPreferences sp) {
        return sp.getString("typeId", "");
    }

    public static void saveFiling(SharedPreferences sp, String filing) {
        sp.edit().putString("filing", filing).apply();
    }

    public static String getFiling(SharedPreferences sp) {
        return sp.getString("filing", "");
    }

    public static void saveShareUrl(SharedPreferences sp, String shareUrl) {
        sp.edit().putString("shareUrl", shareUrl).apply();
    }

    public static String getShareUrl(SharedPreferences sp) {
        return sp.getString("shareUrl", "");
    }

    // 0 EXO, 1 IJK
    public static void savePlayerFactory(SharedPreferences sp, int factory) {
        sp.edit().putInt("playerFactory", factory).apply();
    }

    public static int getPlayerFactory(SharedPreferences sp) {
        // Returns 0 when never saved.
        return sp.getInt("playerFactory", 0);
    }

    public static void savePlatFormBack(SharedPreferences sp, PlatFormBack back) {
        // A second key holds danMuApi alone. back must not be null, and a null danMuApi makes
        // putString remove that key.
        sp.edit().putString("platFormBack", gson.toJson(back))
                .putString("danMuApi", back.danMuApi)
                .apply();
    }

    public static PlatFormBack getPlatFormBack(SharedPreferences sp) {
        // With nothing stored the default is empty text, and Gson.fromJson returns null for it
        // instead of throwing. A stored string that is not valid JSON throws JsonSyntaxException.
        return gson.fromJson(sp.getString("platFormBack", ""), PlatFormBack.class);
    }

    public static void saveAdConfig(SharedPreferences sp, AdConfigBean bean) {
        sp.edit().putString("adConfig", gson.toJson(bean)).apply();
    }

    public static AdConfigBean getAdConfig(SharedPreferences sp) {
        // Follows the same empty-to-null rule as getPlatFormBack.
        return gson.fromJson(sp.getString("adConfig", ""), AdConfigBean.class);
    }

    public static void saveConfig(SharedPreferences sp, TaskConfigBean bean) {
        // Stores the whole object, so a caller edits a loaded copy and saves it back, as
        // AdsTest.setSlot does.
        sp.edit().putString("taskConfig", gson.toJson(bean)).apply();
    }

    public static TaskConfigBean getConfig(SharedPreferences sp) {
        // Returns null until saveConfig has run, which AdsTest.start waits for.
        return gson.fromJson(sp.getString("taskConfig", ""), TaskConfigBean.class);
    }

    public static void saveConfigIds(SharedPreferences sp, TaskIdsBack bean) {
        sp.edit().putString("taskIds", gson.toJson(bean)).apply();
    }

    public static TaskIdsBack getConfigIds(SharedPreferences sp) {
        // Returns null until saveConfigIds has run; AdUtils.getAdId then answers "" for every
        // slot.
        return gson.fromJson(sp.getString("taskIds", ""), TaskIdsBack.class);
    }
}
