/*
 * Robolectric tests for the web page screen, page-use and top-bar logging on the main screen, and
 * the drawing-load overlay. Each test builds its activity through Robolectric, and where work
 * finishes later (a cookie reply, a server log record) it polls with waitUntil instead of checking
 * right after setup. Both web tests open the page through the intent web() builds, and helpers
 * such as registerUser, server, click and nextStartedActivity are inherited from AppTestCase.
 */
package com.sysalor.drawshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DrawingLoadActivity;
import com.sysalor.drawshow.activity.MainActivity;
import com.sysalor.drawshow.activity.SearchActivity;
import com.sysalor.drawshow.activity.WebActivity;
import com.sysalor.drawshow.base.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

public class OtherScreensTest extends AppTestCase {

    /**
     * Both web tests load this address, and the cookie is read and checked for this same URL, so
     * the cookie assertions must change with it.
     */
    private static final String PAGE = "http://localhost/news/today";

    /** The intent a type "4" banner builds. */
    private static ActivityController<WebActivity> web() {
        // setup() drives the activity through create, start and resume, so it reads these extras
        // at once; the first test checks the title extra on the toolbar.
        Intent intent = new Intent(App.getContext(), WebActivity.class);
        intent.putExtra("prePageName", "Home");
        intent.putExtra("url", PAGE);
        intent.putExtra("title", "Today");
        return Robolectric.buildActivity(WebActivity.class, intent).setup();
    }

    // J11
    @Test
    public void webPageLoadsWithTheServerCookieWhichIsClearedOnExit() throws Exception {
        // Registering first gives the session a server account, so the cookie request made by the
        // web screen can succeed; the returned id is not checked.
        String id = registerUser(unique("Painter"));
        ActivityController<WebActivity> controller = web();
        WebActivity page = controller.get();
        WebView webView = page.findViewById(R.id.webview);
        // The page is loaded only after the cookie reply, so the test polls the shadow WebView's
        // last loaded URL.
        waitUntil("page", () -> PAGE.equals(shadowOf(webView).getLastLoadedUrl()));
        assertEquals("Today", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(CookieManager.getInstance().getCookie(PAGE).startsWith("dsid="));
        // Tearing the activity down is what clears the cookie; after destroy, CookieManager has
        // none for the page.
        controller.pause().stop().destroy();
        assertNull(CookieManager.getInstance().getCookie(PAGE));
    }

    @Test
    public void webPageIsNotLoadedWithoutACookie() throws Exception {
        // the guest "0" has no server account, so the cookie request fails
        WebActivity page = web().get();
        WebView webView = page.findViewById(R.id.webview);
        android.support.v4.widget.SwipeRefreshLayout refresh = page.findViewById(R.id.swipeRefreshLayout);
        // The refresh indicator stops once the failed cookie reply is handled, so at that point no
        // URL may have been loaded.
        waitUntil("reply", () -> !refresh.isRefreshing());
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    // J74
    @Test
    public void pageUseAndTopBarClicksAreLogged() throws Exception {
        // Counting the records first lets the test find the new one by index, even when earlier
        // tests left page logs on the server.
        int before = server.records("pageLogs").size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("page log", () -> server.records("pageLogs").size() > before);
        Map<String, Object> log = server.records("pageLogs").get(before);
        assertEquals(main.getString(R.string.flag_page_home), log.get("pageName"));
        assertEquals("1000", log.get("pageCode"));
        // No user is registered here, so the log carries the guest id "0".
        assertEquals("0", log.get("custId"));

        click(main.findViewById(R.id.NIVSearch));
        assertEquals(SearchActivity.class.getName(), nextStartedActivity(main).getComponent().getClassName());
        // ShadowLog captures analytics calls under the FirebaseAnalytics tag, and the newest entry
        // must be the search click event.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertTrue(events.get(events.size() - 1).msg.startsWith("event top_bar_click_search "));
    }

    // J75
    @Test
    public void loadingOverlayIgnoresBackAndClosesOnTheDismissBroadcast() {
        DrawingLoadActivity overlay = Robolectric.buildActivity(DrawingLoadActivity.class).setup().get();
        // Back is swallowed and the overlay keeps running.
        overlay.onBackPressed();
        assertFalse(overlay.isFinishing());
        // idle() runs the main looper so the receiver gets the dismiss broadcast before
        // isFinishing is checked.
        overlay.sendBroadcast(new Intent(overlay.getString(R.string.action_drawing_load_dismiss)));
        idle();
        assertTrue(overlay.isFinishing());
    }
}
