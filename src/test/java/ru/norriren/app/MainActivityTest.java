/*
 * Robolectric tests of MainActivity's start-up and its AppNightMode plugin. Every test starts the
 * activity through launch. setMode sends a plugin call through the WebView's androidBridge
 * interface, as page script does, then steps the bridge thread and the main looper in a fixed
 * order. It checks the callback answer, the talenza_theme preferences and AppCompatDelegate's
 * default night mode. Tests that use setMode or night must first assign controller.
 */
package ru.norriren.app;

import static androidx.appcompat.app.AppCompatDelegate.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import com.getcapacitor.Bridge;
import com.getcapacitor.MessageHandler;
import com.google.firebase.FirebaseApp;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    /** Starts the app as a device does, with a WebView package installed. */
    static ActivityController<MainActivity> launch() {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0";
        ShadowWebView.setCurrentWebViewPackage(webView);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Counts log entries tagged Talenza whose message contains text, so a warning from every
     * launch in the test adds to the count.
     */
    private static long warnings(String text) {
        return ShadowLog.getLogsForTag("Talenza").stream().filter(log -> log.msg.contains(text)).count();
    }

    /** Sends AppNightMode.setMode as the web app's bridge does, and checks the answer, the saved and the applied mode. */
    private void setMode(String options, String saved, int nightMode) throws InterruptedException {
        Bridge bridge = controller.get().getBridge();
        WebView webView = bridge.getWebView();
        ((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage(
                "{\"callbackId\":\"7\",\"pluginId\":\"AppNightMode\",\"methodName\":\"setMode\",\"options\":" + options + "}");
        // bridge.execute queues the countdown on the bridge's own thread behind the posted call,
        // so once await returns, the call has been handled.
        CountDownLatch handled = new CountDownLatch(1);
        bridge.execute(handled::countDown);
        handled.await();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.runOneTask(); // the mode is applied
        main.runOneTask(); // the answer reaches the web view
        // Read after exactly two tasks and before idle, so the last evaluated script is this
        // call's answer.
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"callbackId\":\"7\"") && answer.contains("\"success\":true"));
        main.idle();
        assertEquals(saved, prefs().getString("night_mode", null));
        assertEquals(nightMode, getDefaultNightMode());
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("talenza_theme", 0);
    }

    private boolean night() {
        return controller.get().getResources().getConfiguration().isNightModeActive();
    }

    @Test
    public void launchStartsBridgeOnAppUrl() {
        Bridge bridge = launch().get().getBridge();
        assertNotNull(bridge.getPlugin("AppNightMode"));
        assertEquals("https://localhost", shadowOf(bridge.getWebView()).getLastLoadedUrl());
        // This class runs on Robolectric's plain WebView, without the darkening glue, and launch
        // must log exactly one warning naming setAlgorithmicDarkeningAllowed.
        assertEquals(1, warnings("setAlgorithmicDarkeningAllowed"));
    }

    @Test
    public void firebaseGetsPlaceholderOnlyWithoutApp() {
        // Deleting every FirebaseApp makes launch find none and set up the placeholder options.
        FirebaseApp.getApps(RuntimeEnvironment.getApplication()).forEach(FirebaseApp::delete);
        launch();
        FirebaseApp app = FirebaseApp.getInstance();
        assertEquals("talenza-no-google-services-json", app.getOptions().getProjectId());
        assertEquals("1:000000000000:android:0000000000000000000000", app.getOptions().getApplicationId());
        // The second launch finds an app already present: the same instance stays and no second
        // warning is logged.
        launch();
        assertSame(app, FirebaseApp.getInstance());
        assertEquals(1, warnings("google-services.json"));
    }

    @Test
    public void setModeAppliesSavesAndResolvesFollowingSystemForMissingOrUnknownMode() throws InterruptedException {
        controller = launch();
        setMode("{\"mode\":\"dark\"}", "dark", MODE_NIGHT_YES);
        assertTrue(night());
        // Matching is case-sensitive. Dark is saved as sent but applied as FOLLOW_SYSTEM. An empty
        // options object is saved as auto, which also follows the system.
        setMode("{\"mode\":\"Dark\"}", "Dark", MODE_NIGHT_FOLLOW_SYSTEM);
        setMode("{\"mode\":\"light\"}", "light", MODE_NIGHT_NO);
        assertFalse(night());
        setMode("{}", "auto", MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void launchRestoresSavedModeOrFollowsSystem() {
        // With no saved mode, launch replaces this YES with FOLLOW_SYSTEM, and Robolectric's
        // configuration is not night.
        setDefaultNightMode(MODE_NIGHT_YES);
        controller = launch();
        assertEquals(MODE_NIGHT_FOLLOW_SYSTEM, getDefaultNightMode());
        assertFalse(night());
        // commit writes at once, so the next launch reads dark.
        prefs().edit().putString("night_mode", "dark").commit();
        controller = launch();
        assertTrue(night());
    }
}
