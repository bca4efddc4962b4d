/*
 * Static wrapper over one private SharedPreferences file that stores login data, tokens, voucher
 * data, the language, photo paths and freeze-alert state. The user, user name, password, voucher
 * id, and login and voucher JSON pass through ApiService.encrypt before they are written and
 * through ApiService.decrypt after they are read; the other values are stored as given. Every
 * write uses apply, which updates the in-memory values at once and writes to disk in the
 * background. clearPrefs wipes the file but carries selected values across the clear.
 */
package com.telnono.demo.standard.master.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telnono.demo.standard.master.MasterStandard;
import com.telnono.demo.standard.master.MasterStandard.LANGUAGE;
import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;
import com.telnono.demo.standard.master.rest.data.response.login.User;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.rest.util.ApiService;

import java.util.Set;

public class Preferences {

    private static final String KEY_USER_NAME = "key_user_name";
    private static final String KEY_USER = "key_user";
    private static final String KEY_PASSWORD = "key_credentials";
    private static final String KEY_TOKEN = "key_user_token";
    private static final String KEY_VOUCHER_ID = "key_voucher_id";
    private static final String KEY_STATEMENTS = "key_statements";
    private static final String KEY_LOGIN_RESPONSE = "key_login_response";
    private static final String KEY_VOUCHERS = "key_vouchers";
    private static final String KEY_LANGUAGE = "key_lang";
    private static final String KEY_GLOBAL_STATS = "key_global_stats";
    private static final String KEY_PHOTO_PATH_TMP = "key_photo_path_tmp";
    private static final String KEY_PHOTO_PATH = "key_photo_path";
    private static final String GCM_REGISTRATION_TOKEN = "GCM_REGISTRATION_TOKEN";
    private static final String SENT_TOKEN_TO_SERVER_KEY = "SENT_TOKEN_TO_SERVER";
    private static final String SHOW_FREEZE_ALERT_KEY = "show_freeze_alert_key";
    private static final String FREEZE_COUNT_KEY = "freeze_count_key";
    private static final String IS_NORMAL_START_KEY = "is_normal_start_key";
    private static final String FREEZE_ALERT_FROM_LOGIN = "freeze_alert_from_login";
    /**
     * Freeze count at which setFreezeCountKey also stores true under SHOW_FREEZE_ALERT_KEY.
     */
    private static final int FREEZE_ALERT_TO_SEE = 2;

    // region getters / setters

    private static SharedPreferences getPreferences() {
        // Reads the application instance on each call, so every method here needs
        // MasterStandard.onCreate to have run first.
        return MasterStandard.getInstance().getSharedPreferences("la_vaudoise_octo_prefs", Context.MODE_PRIVATE);
    }

    public static void setFreezeAlertFromLogin(boolean status){
        getPreferences().edit().putBoolean(FREEZE_ALERT_FROM_LOGIN, status).apply();
    }

    public static boolean getFreezeAlertFromLogin(){
        // Boolean.parseBoolean(null) is false, so this getter and the other boolean getters
        // default to false when their key was never written.
        return getPreferences().getBoolean(FREEZE_ALERT_FROM_LOGIN, Boolean.parseBoolean(null));
    }

    public static void setIsNormalStart(boolean isNormalStart){
        getPreferences().edit().putBoolean(IS_NORMAL_START_KEY, isNormalStart).apply();
    }

    public static boolean getIsNormalStart(){
        return getPreferences().getBoolean(IS_NORMAL_START_KEY, Boolean.parseBoolean(null));
    }

    public static void setHideFreezeAlertKey(boolean canShow) {
        getPreferences().edit().putBoolean(SHOW_FREEZE_ALERT_KEY, canShow).apply();
    }

    /**
     * Returns true unless the from-login flag is set. In that case it clears the flag and returns
     * the stored SHOW_FREEZE_ALERT_KEY value, so the stored value is read only once each time the
     * flag is set.
     */
    public static boolean getHideFreezeAlertKey() {

        if(getFreezeAlertFromLogin()) {
            setFreezeAlertFromLogin(false);
            return getPreferences().getBoolean(SHOW_FREEZE_ALERT_KEY, Boolean.parseBoolean(null));
        }

        return true;
    }

    public static int getFreezeCountKey(){
        return getPreferences().getInt(FREEZE_COUNT_KEY, 0);
    }

    /**
     * The count is stored first. With FREEZE_ALERT_TO_SEE at 2, a count of 2 or more also stores
     * true under SHOW_FREEZE_ALERT_KEY, while lower counts leave that key untouched.
     */
    public static void setFreezeCountKey(int count){
        getPreferences().edit().putInt(FREEZE_COUNT_KEY, count).apply();
        if(count >= FREEZE_ALERT_TO_SEE)
            setHideFreezeAlertKey(true);
    }

    public static void setGcmRegistrationToken(String token){
        getPreferences().edit().putString(GCM_REGISTRATION_TOKEN, token).apply();
    }

    public static String getGcmRegistrationToken(){
        return getPreferences().getString(GCM_REGISTRATION_TOKEN, null);
    }

    public static void setSentGCMTokenToServer(boolean sentToServer){
        getPreferences().edit().putBoolean(SENT_TOKEN_TO_SERVER_KEY, sentToServer).apply();
    }

    public static boolean getSentGCMTokenToServer(){
        return getPreferences().getBoolean(SENT_TOKEN_TO_SERVER_KEY, Boolean.parseBoolean(null));
    }

    public static Set<String> getStatements(){
        return getPreferences().getStringSet(KEY_STATEMENTS, null);
    }

    public static void setStatements(Set<String> set){
        getPreferences().edit().putStringSet(KEY_STATEMENTS, set).apply();
    }


    private static void clearPreferences() {
        getPreferences().edit().clear().apply();
    }

    public static String getToken(){
        return getPreferences().getString(KEY_TOKEN, null);
    }

    public static void setToken(String token){
        getPreferences().edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * Any failure while decrypting returns null instead of throwing; getUser, getUserName and
     * getPassword have no such catch.
     */
    public static String getVoucherId(){
        try {
            String enc = getPreferences().getString(KEY_VOUCHER_ID, null);
            return ApiService.decrypt(enc);
        } catch(Exception ex) {
            return null;
        }
    }

    public static void setVoucherId(String voucherId){
        String enc = ApiService.encrypt(voucherId);
        getPreferences().edit().putString(KEY_VOUCHER_ID, enc).apply();
    }

    /**
     * Parses the decrypted text as LoginResponse JSON and returns only its user part; a null parse
     * result gives null.
     */
    public static User getLoginResponse(){
        String dec = ApiService.decrypt(getPreferences().getString(KEY_LOGIN_RESPONSE, null));
        final LoginResponse loginResponse = new Gson().fromJson(dec, LoginResponse.class);

        if(loginResponse == null)
            return null;

        return loginResponse.user;
    }

    public static void setLoginResponse(String loginResponseJson){
        String enc = ApiService.encrypt(loginResponseJson);
        getPreferences().edit().putString(KEY_LOGIN_RESPONSE, enc).apply();
    }

    public static void setVouchersResponse(String vouchersJson){
        String enc = ApiService.encrypt(vouchersJson);
        getPreferences().edit().putString(KEY_VOUCHERS, enc).apply();
    }

    /**
     * A failure in decryption or in JSON parsing is caught here and gives null.
     */
    public static Vouchers getVouchersResponse(){
        try {
            String dec = ApiService.decrypt(getPreferences().getString(KEY_VOUCHERS, null));
            return new Gson().fromJson(dec, Vouchers.class);
        }
        catch (Exception ex){
            return null;
        }
    }

    public static void setPhotoPath(String photoPath){
        getPreferences().edit().putString(KEY_PHOTO_PATH, photoPath).apply();
    }

    public static String getPhotoPath(){
        return getPreferences().getString(KEY_PHOTO_PATH, null);
    }


    public static String getUser(){
        return ApiService.decrypt(getPreferences().getString(KEY_USER, null));
    }

    public static void setUser(String user){
        String enc = ApiService.encrypt(user);
        getPreferences().edit().putString(KEY_USER, enc).apply();
    }

    public static String getUserName(){
        String enc = getPreferences().getString(KEY_USER_NAME, null);
        return ApiService.decrypt(enc);
    }

    public static void setUserName(String name){
        String enc = ApiService.encrypt(name);
        getPreferences().edit().putString(KEY_USER_NAME, enc).apply();
    }

    public static void setPhotoPathTmp(String photoPath){
        getPreferences().edit().putString(KEY_PHOTO_PATH_TMP, photoPath).apply();
    }


    public static String getPhotoPathTmp(){
        return getPreferences().getString(KEY_PHOTO_PATH_TMP, null);
    }

    public static void setPassword(String password){
        String enc = ApiService.encrypt(password);
        getPreferences().edit().putString(KEY_PASSWORD, enc).apply();
    }

    public static String getPassword(){
        String enc = getPreferences().getString(KEY_PASSWORD, null);
        return ApiService.decrypt(enc);
    }

    public static void setLanguage(LANGUAGE currentLang) {
        // Stores the enum constant's name, which getSelectedLanguage turns back into the constant
        // with LANGUAGE.valueOf.
        getPreferences().edit().putString(KEY_LANGUAGE, currentLang.name()).apply();
    }

    /*
    * Get the selected language. Default is Italian
    * */
    public static LANGUAGE getSelectedLanguage(){
        // When nothing is stored, ITALIAN is written and then returned, so later calls read it
        // back from the file.
        String currentLang = getPreferences().getString(KEY_LANGUAGE, null);
        if(currentLang != null)
            return LANGUAGE.valueOf(currentLang);
        else {
            setLanguage(LANGUAGE.ITALIAN);
            return LANGUAGE.ITALIAN;
        }
    }


    // endregion gettes / setters


    public static void clearPrefs(boolean clearAll) {
        // The photo paths are read before the clear, which removes them, and are written back at
        // the end in both branches.
        String photoPath=getPhotoPath();
        String photoPathTmp=getPhotoPathTmp();

        if(clearAll)
            clearPreferences();
        else {
            // The user name and password are decrypted before the clear and re-encrypted by their
            // setters afterwards, so these two are the only values kept besides the photo paths.
            String userName = getUserName();
            String password = getPassword();
            clearPreferences();
            setPassword(password);
            setUserName(userName);
        }

        setPhotoPath(photoPath);
        setPhotoPathTmp(photoPathTmp);
    }
}
