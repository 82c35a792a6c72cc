/*
 * Checks the main screen's background work: refreshing or dropping the cached splash files, the
 * unread-message icon with its launcher badge, reacting to changes in connectivity, starting the
 * draw service, and writing and uploading crash logs. Setup helpers stage device state through
 * Robolectric shadows before MainActivity is built. That state covers seeded splash preferences
 * and files, an empty or changed active network, a fake home launcher and the list of running
 * tasks. Each test then waits with waitUntil or idle for the asynchronous results. The network
 * test registers this instance on EventBus so that onFlag can collect every FlagEvent, in order,
 * into flags.
 */
package com.sysalor.drawshow.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.widget.ImageView;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.MainActivity;
import com.sysalor.drawshow.activity.SplashActivity;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.exception.CrashHandler;
import com.sysalor.drawshow.service.DrawService;
import com.sysalor.drawshow.service.ServiceEvents;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MainBackgroundTest extends AppTestCase {

    /**
     * Holds the enabled value of each FlagEvent in the order it was posted. It is filled only
     * while this test instance is registered on EventBus.
     */
    private final List<Boolean> flags = new ArrayList<>();

    /**
     * EventBus finds this handler through the annotation, so it has to stay public.
     */
    @Subscribe
    public void onFlag(ServiceEvents.FlagEvent event) {
        flags.add(event.enabled);
    }

    private static File splashFile(String name) {
        return new File(StoragePaths.getSplashDir(), name);
    }

    private static String pref(String key) {
        // The default of "" makes a missing key read as empty, and the tests treat that as a
        // removed entry.
        return PreferenceUtil.getString(App.getContext(), key, "");
    }

    private static void seedSplashFiles() throws Exception {
        // Each call pairs a preference key with its display-time JSON and a file name under the
        // splash folder.
        SplashTest.seed("spalsh_image", "{\"displayTime\":\"5\"}", "splash.i");
        SplashTest.seed("spalsh_ad", "{\"displayTime\":\"3\"}", "splashad.i");
    }

    /** The system's view of the app's tasks with the main screen on top, as on a phone. */
    private static void mainScreenRunning() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(App.getContext(), MainActivity.class);
        ActivityManager am = (ActivityManager) App.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // The network test installs this before it builds the activity, so the system reports
        // MainActivity as the top of the app's task.
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    private static int iconOf(ImageView view) {
        // Returns the resource id the drawable was inflated from, so icons are compared by id and
        // not by bitmap.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    // J03
    @Test
    public void mainScreenRefreshesSplashImageAndDropsWithdrawnAdvert() throws Exception {
        seedSplashFiles();
        Robolectric.buildActivity(MainActivity.class).setup();
        // A withdrawn advert counts as dropped only when its file and its preference are both
        // gone.
        waitUntil("advert dropped", () -> !splashFile("splashad.i").exists() && pref("spalsh_ad").isEmpty());
        waitUntil("splash image", () -> pref("spalsh_image").contains("teacher/splash/guide.png"));
        // Checking for more than 100 bytes waits for the download to actually arrive, not just for
        // the file to exist.
        waitUntil("splash file", () -> Files.size(splashFile("splash.i").toPath()) > 100);
        assertArrayEquals(server.getFile("teacher/splash/guide.png"), Files.readAllBytes(splashFile("splash.i").toPath()));
        // No file named splash.i.0 may be left beside the splash image.
        assertFalse(splashFile("splash.i.0").exists());
    }

    @Test
    public void offlineStartKeepsCachedSplashFiles() throws Exception {
        seedSplashFiles();
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device appear offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        // There is nothing to wait for, so one second of idling gives any background work a chance
        // to run before the files are checked.
        idleFor(1000);
        assertTrue(splashFile("splash.i").exists() && splashFile("splashad.i").exists());
        assertEquals("{\"displayTime\":\"3\"}", pref("spalsh_ad"));
    }

    // J07
    @Test
    public void unreadMessagesLightTheIconAndTheLauncherBadge() throws Exception {
        // a launcher that takes badge counts
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "com.example.launcher.Home";
        // The fake home launcher is also registered for the badge action, so the badge broadcast
        // has a receiver to resolve to.
        shadowOf(App.getContext().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        shadowOf(App.getContext().getPackageManager()).addResolveInfoForIntent(
                new Intent("android.intent.action.BADGE_COUNT_UPDATE"), home);

        // a registered user (with the welcome message unread) who is stored but not loaded
        String id = registerUser(unique("Painter"));
        // The user stays stored while the in-memory user is cleared, so the screen has to load the
        // user itself.
        App.getInstance().setCurrentUser(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView icon = main.findViewById(R.id.NIVMessage);
        waitUntil("message icon", () -> iconOf(icon) == R.mipmap.icon_msg_tip);
        assertEquals(id, App.getInstance().getCurrentUser().getCustInfo().getId());
        Intent badge = null;
        // Only the last badge broadcast is kept, since that count is the current one.
        for (Intent sent : shadowOf(App.getInstance()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) {
                badge = sent;
            }
        }
        // One unread message, the welcome message, is expected to give a count of 1.
        assertEquals(1, badge.getIntExtra("badge_count", 0));

        // a push about read messages turns the icon off
        EventBus.getDefault().post(new ServiceEvents.VisibilityEvent(false));
        idle();
        assertEquals(R.mipmap.icon_msg, iconOf(icon));
    }

    // J10, J72
    @Test
    public void networkChangesArePostedAndTheListIsRebuiltWhenBack() throws Exception {
        mainScreenRunning();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Building the main screen is expected to start DrawService, and its intent is kept so the
        // service can be run later.
        Intent service = shadowOf(App.getInstance()).getNextStartedService();
        assertEquals(DrawService.class.getName(), service.getComponent().getClassName());

        EventBus.getDefault().register(this);
        try {
            // The fragment is compared by identity: it must survive the disconnect and be replaced
            // once the network returns.
            Object before = main.getSupportFragmentManager().findFragmentById(R.id.FrameLayout);
            setNetwork(NetworkInfo.State.DISCONNECTED);
            assertEquals(Collections.singletonList(false), flags);
            assertTrue(before == main.getSupportFragmentManager().findFragmentById(R.id.FrameLayout));
            setNetwork(NetworkInfo.State.CONNECTED);
            assertEquals(true, flags.get(1));
            assertNotSame(before, main.getSupportFragmentManager().findFragmentById(R.id.FrameLayout));
        } finally {
            // Unregistering in finally stops events posted by later tests from reaching this
            // instance, even when an assertion fails.
            EventBus.getDefault().unregister(this);
        }

        // J72: the service sets up the folders off the main thread
        File purchase = new File(StoragePaths.getPurchaseDir());
        // delete only succeeds on an existing, empty directory, so this also confirms the folder
        // was already there.
        assertTrue(purchase.delete());
        // The service is run directly with the captured intent, and the test waits for it to
        // recreate the deleted folder.
        Robolectric.buildIntentService(DrawService.class, service).create().startCommand(0, 1);
        waitUntil("folders", purchase::isDirectory);
    }

    private static void setNetwork(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // The detailed state follows the coarse one, the type is Wi-Fi with subtype 0, and the
        // network is marked available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
        // The app learns of the change only through this broadcast, and idle() then delivers it.
        App.getContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    // J73
    @Test
    public void crashIsWrittenAppRestartsAndTheLogIsUploadedOnce() throws Exception {
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File[] logs = new File(StoragePaths.getRootDir(), "crash").listFiles();
        // A single uncaught exception is expected to write exactly one log file.
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().startsWith("crash-"));
        Intent restart = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The restart needs FLAG_ACTIVITY_NEW_TASK because it comes from the application context
        // and not from an activity.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Uploads are counted from this point, so records left by earlier tests do not affect the
        // check.
        int before = server.records("crashLogs").size();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("crash dir emptied", () -> new File(StoragePaths.getRootDir(), "crash").list().length == 0);
        List<Map<String, Object>> uploaded = server.records("crashLogs");
        assertEquals(before + 1, uploaded.size());
        // The record at index before is the one new upload, and it must carry the log's file name
        // and the exception message.
        assertEquals(logs[0].getName(), uploaded.get(before).get("fileName"));
        assertTrue(((String) uploaded.get(before).get("text")).contains("boom"));

        // within three days a new crash log waits
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("again"));
        Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(500);
        // The second log stays in the folder after the screen restarts.
        assertEquals(1, new File(StoragePaths.getRootDir(), "crash").list().length);
    }
}
