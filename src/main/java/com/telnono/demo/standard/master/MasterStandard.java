/*
 * Application subclass that keeps a static reference to itself so other code can reach the app
 * context, tracks a selected theme resource and the activity currently set as shown, and defines
 * the supported languages with their locale codes. The instance is only available once onCreate
 * has run.
 */
package com.telnono.demo.standard.master;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class MasterStandard extends Application {

    private static MasterStandard instance;

    public int italianTheme;
    private int theme;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // themes
        italianTheme = R.style.Italian;
    }

    /**
     * Only ITALIAN changes the theme; the other languages keep the previous value, which stays 0
     * until ITALIAN has been chosen once.
     */
    public void changeTheme(LANGUAGE selectedLanguage)
    {
        switch (selectedLanguage)
        {
            case ENGLISH:
                break;
            case ITALIAN:
                theme = italianTheme;
                break;
        }
    }

    public int getAppTheme() {
        return theme;
    }

    public static MasterStandard getInstance() {
        return instance;
    }

    public enum LANGUAGE {

        ENGLISH("en-US"), ITALIAN("it"),
        GERMAN("de"), FRENCH("fr");

        private String code;

        LANGUAGE(String code) {
            this.code = code;
        }

        public String getLanguageCode() {
            return code;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so MultiDex.install here lets classes in
        // secondary dex files load for the rest of startup.
        MultiDex.install(this);
    }

    private Activity mCurrentActivity = null;

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }
    public void setCurrentActivity(Activity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }
}
