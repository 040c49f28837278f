/*
 * Reads and writes strings in one private preferences file of the app, through a single shared
 * instance.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.model.base.BaseApp;

/**
 * Strings kept in the app's SharedPreferences.
 */
public class SPUtil {

    private static final SPUtil INSTANCE = new SPUtil();

    public static SPUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return BaseApp.app().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return preferences().getString(key, def);
    }

    public void putString(String key, String value) {
        // apply saves in the background, but reads made right after already see the new value.
        preferences().edit().putString(key, value).apply();
    }
}
