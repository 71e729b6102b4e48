/*
 * Checks that launch allows algorithmic darkening when the WebView supports it.
 * ShadowDeviceWebView lets androidx.webkit find the stub glue, so support is reported.
 */
package ru.norriren.app;

import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import androidx.webkit.WebSettingsCompat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import webview.ShadowDeviceWebView;

/** Runs in a JVM of its own, as androidx.webkit keeps the first WebView glue that it finds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceWebView.class)
public class DarkeningTest {
    @Test
    public void launchAllowsDarkeningOnSupportingWebView() {
        WebView webView = MainActivityTest.launch().get().getBridge().getWebView();
        // The stub glue stores the allowed flag for each WebSettings, so this reads back the value
        // that launch set.
        assertTrue(WebSettingsCompat.isAlgorithmicDarkeningAllowed(webView.getSettings()));
    }
}
