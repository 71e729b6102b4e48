package ru.norriren.app;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.getcapacitor.BridgeActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Регистрируем плагин до super.onCreate(), чтобы Bridge знал о нём.
        registerPlugin(NightModePlugin.class);
        // Восстанавливаем сохранённый режим до super.onCreate(), чтобы тема
        // применилась сразу при создании Activity.
        NightModePlugin.restore(this);
        super.onCreate(savedInstanceState);
        ensureFirebaseInitialized();
        enablePrefersColorScheme();
    }

    /**
     * Разрешает алгоритмическое затемнение (ALGORITHMIC_DARKENING) в WebView,
     * если эта возможность поддерживается. Ошибка WebView при включении
     * только логируется.
     */
    private void enablePrefersColorScheme() {
        // Without this check, setAlgorithmicDarkeningAllowed throws on WebView builds that lack
        // the feature. The catch below covers any other runtime failure.
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            return;
        }
        // The bridge is read here, so this method must stay after super.onCreate() in onCreate. A
        // null WebView just skips the setting.
        WebView webView = bridge.getWebView();
        if (webView == null) {
            return;
        }
        try {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.getSettings(), true);
        } catch (RuntimeException e) {
            Log.w("Talenza", "setAlgorithmicDarkeningAllowed не поддержан этим WebView", e);
        }
    }

    /**
     * If Firebase is already initialized, this is a no-op. Otherwise the
     * default FirebaseApp is initialized with placeholder options, so push
     * registration will fail quietly instead of Firebase being uninitialized.
     */
    private void ensureFirebaseInitialized() {
        // Any app already registered makes this a no-op, because initializing the default app a
        // second time would throw.
        if (!FirebaseApp.getApps(this).isEmpty()) {
            return;
        }
        Log.w("Talenza",
                "google-services.json не найден на сборке — Firebase инициализирован "
                        + "плейсхолдером, push регистрация будет тихо завершаться ошибкой (issue #650)");
        // No name is passed, so this registers the default FirebaseApp.
        FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                .setApplicationId("1:000000000000:android:0000000000000000000000")
                .setApiKey("no-google-services-json-placeholder")
                .setProjectId("talenza-no-google-services-json")
                .build());
    }
}
