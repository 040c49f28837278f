package util;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The days on which the app was started.
 */
public class LauncherHelper {

    private static final String KEY = "launcher_days";
    private static final LauncherHelper INSTANCE = new LauncherHelper();

    public static LauncherHelper getInstance() {
        return INSTANCE;
    }

    private Set<String> launchDays() {
        String days = SPUtil.getInstance().getString(KEY, "");
        // LinkedHashSet drops repeated days and keeps the order in which they were recorded.
        Set<String> set = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(days)) {
            set.addAll(Arrays.asList(days.split(",")));
        }
        return set;
    }

    /**
     * Records today as a day on which the app was started.
     */
    public void recordLaunchDay() {
        Set<String> days = launchDays();
        // add returns false when today is already stored, so the preference is written at most
        // once a day. The date follows the device's time zone.
        if (days.add(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()))) {
            SPUtil.getInstance().putString(KEY, TextUtils.join(",", days));
        }
    }

    /**
     * How many days the app was started on, whether or not they follow each other.
     */
    public int getLauncherDaysWithoutInterval(Context context) {
        return launchDays().size();
    }
}
