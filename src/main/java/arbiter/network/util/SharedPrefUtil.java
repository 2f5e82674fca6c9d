/*
 * Each getSharedPrefUtil call makes a new wrapper over the same private "arbiter" preferences
 * file, so a value saved through one wrapper can be read through any other. Saves use apply, which
 * writes to disk in the background but shows the new value to reads in this process at once.
 */
package arbiter.network.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file. A string never saved reads as null.
 */
public class SharedPrefUtil {

    public static final String IS_ACTIVE = "is_active";
    public static final String DEVICE_ID = "device_id";
    public static final String LAST_CIRLE = "last_circle";
    public static final String LAST_OPERATOR = "last_operator";

    private final SharedPreferences preferences;

    private SharedPrefUtil(Context context) {
        preferences = context.getSharedPreferences("arbiter", Context.MODE_PRIVATE);
    }

    public static SharedPrefUtil getSharedPrefUtil(Context context) {
        return new SharedPrefUtil(context);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * A boolean never saved reads false, so IS_ACTIVE starts false.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
