package gos.snmyapp.util;

import android.content.Context;

/**
 * First-time flags kept in SharedPreferences; a flag is true until it is set.
 */
public class MyApp_CustomPreference {
    private static final String PREFS = "myapp_firsttime";

    public static boolean getFirstTime(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, true);
    }

    public static void setFirstTime(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
