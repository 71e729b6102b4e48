// Stand-in for the device WebView's glue to androidx.webkit, which Robolectric lacks: it supports algorithmic
// darkening alone and keeps that setting for each WebSettings.
package org.chromium.support_lib_glue;

import android.webkit.WebSettings;

import java.lang.reflect.InvocationHandler;
import java.util.Map;
import java.util.WeakHashMap;

public class SupportLibReflectionUtil {
    private static final Map<WebSettings, Boolean> DARKENING_ALLOWED = new WeakHashMap<>();

    public static InvocationHandler createWebViewProviderFactory() {
        // convertSettings is the one call made on the converter.
        InvocationHandler converter = (proxy, method, args) -> settings((WebSettings) args[0]);
        return (proxy, method, args) -> method.getName().equals("getSupportedFeatures")
                ? new String[] {"ALGORITHMIC_DARKENING"}
                : converter;
    }

    private static InvocationHandler settings(WebSettings settings) {
        return (proxy, method, args) -> {
            if (args != null) {
                DARKENING_ALLOWED.put(settings, (Boolean) args[0]);
            }
            return DARKENING_ALLOWED.getOrDefault(settings, false);
        };
    }
}
