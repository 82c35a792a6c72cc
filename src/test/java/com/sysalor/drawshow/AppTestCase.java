package com.sysalor.drawshow;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sysalor.drawshow.server.DrawShowServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the DrawShow server stand-in, which listens where the
 * drawshow.server setting points (the pom sets it to a port on this machine).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected DrawShowServer server;

    @Before
    public void startServerAndGrantStorage() throws Exception {
        server = DrawShowServer.current();
        if (server == null) {
            server = DrawShowServer.start(URI.create(System.getProperty("drawshow.server")).getPort());
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds, while server replies come in. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    protected static Intent nextStartedActivity(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
