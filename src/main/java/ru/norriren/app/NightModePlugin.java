/*
 * Stores the app's night-mode choice ("light", "dark" or "auto") in private shared preferences and
 * maps it to an AppCompat default night mode. The setMode plugin call applies and saves a new
 * choice on the UI thread, while restore only reads the saved value back, defaulting to "auto".
 */
package ru.norriren.app;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * Хранит и применяет выбранный пользователем режим ночной темы для самого
 * приложения: 'light', 'dark' или 'auto' (следовать системной настройке).
 * Режим задаётся через {@code AppCompatDelegate.setDefaultNightMode()},
 * сохраняется здесь и восстанавливается в {@code MainActivity}.
 */
@CapacitorPlugin(name = "AppNightMode")
public class NightModePlugin extends Plugin {
    static final String MODE_AUTO = "auto";
    private static final String PREFS = "talenza_theme";
    private static final String KEY_MODE = "night_mode";

    @PluginMethod
    public void setMode(PluginCall call) {
        // A call without "mode" is treated as "auto", which means following the system setting.
        String mode = call.getString("mode", MODE_AUTO);
        // The call is resolved right after posting, so the mode may not be applied yet when the
        // caller continues.
        getActivity().runOnUiThread(() -> apply(getContext(), mode));
        call.resolve();
    }

    static void apply(Context context, String mode) {
        AppCompatDelegate.setDefaultNightMode(toNightMode(mode));
        // restore reads this same file and key, so the two names must stay in sync.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_MODE, mode)
                .apply();
    }

    static void restore(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        AppCompatDelegate.setDefaultNightMode(toNightMode(prefs.getString(KEY_MODE, MODE_AUTO)));
    }

    /**
     * Matching is case-sensitive and null-safe, so "Dark", null or any other value follows the
     * system.
     */
    private static int toNightMode(String mode) {
        if ("light".equals(mode)) {
            return AppCompatDelegate.MODE_NIGHT_NO;
        }
        if ("dark".equals(mode)) {
            return AppCompatDelegate.MODE_NIGHT_YES;
        }
        return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    }
}
