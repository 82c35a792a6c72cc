package com.sysalor.drawshow.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.manager.progress.ProgressListener;
import com.sysalor.drawshow.util.UserSession;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;

import retrofit2.Call;
import retrofit2.Response;

/** Steps shared by the search, share, upload and VIP tests. */
public abstract class JobSteps extends AppTestCase {
    private static final ProgressListener NO_PROGRESS = new ProgressListener() {
        @Override
        public void onProgress(long total, long written) {
        }

        @Override
        public void onResponse(Call call, Response response) {
        }

        @Override
        public void onFailure(Call call, Throwable t) {
        }
    };

    /** Registers a new e-mail user through the app's own call, which makes it the current user; returns its id. */
    protected static String registerUser(String name) throws Exception {
        ApiClient.getInstance().registerUser(null, name, name.toLowerCase() + "@example.com", "secret1",
                new ApiSubscriber<UserBean>());
        waitUntil("registration", UserSession::isCurrentUserTeacher);
        return App.getInstance().getCurrentUser().getCustInfo().getId();
    }

    /** A finger tap on the middle of the view, dispatched through the window as a touch. */
    protected static void tap(Activity activity, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Uploads a picture as a work of the current user through ApiClient. */
    protected static void uploadWork(String title, String labels) throws Exception {
        File png = writePng(new File(App.getContext().getCacheDir(), unique("w") + ".png"), 0xFF2196F3);
        HashMap<String, String> params = new HashMap<>();
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("name", title);
        params.put("type", "1");
        params.put("label", labels);
        params.put("worksBrief", "A test work");
        final BaseBean[] reply = new BaseBean[1];
        ApiClient.getInstance().uploadFileWithParams(null, png.getPath(), params, NO_PROGRESS, new ApiSubscriber<BaseBean>() {
            @Override
            public void onNext(BaseBean bean) {
                reply[0] = bean;
            }
        });
        waitUntil("upload", () -> reply[0] != null);
        assertEquals("000", reply[0].getSuccess());
    }

    /** A 60x40 PNG of one colour. */
    protected static File writePng(File file, int argb) throws IOException {
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, argb);
            }
        }
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }

    protected static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime(), 36);
    }
}
