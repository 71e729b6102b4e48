// Stand-in for a device WebView whose class loader holds the support library's glue (stubs/org/chromium), which
// Robolectric's WebView lacks.
package webview;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowDeviceWebView extends ShadowWebView {
    @Implementation
    protected static ClassLoader getWebViewClassLoader() {
        // Android returns the WebView provider's loader; this returns the test class path, which
        // holds the stub glue.
        return ShadowDeviceWebView.class.getClassLoader();
    }
}
