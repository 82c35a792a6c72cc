/*
 * Publishes tutorials onto the test server through the app's own API client. A recorded work is
 * built locally and uploaded as a zip under the studio account's id. Then a search by the exact
 * title, asking for page 1 with one result, reads the tutorial back. Each call is asynchronous, so
 * results are caught in AtomicReferences and polled with waitUntil.
 */
package com.sysalor.drawshow.tutorial;

import static com.sysalor.drawshow.AppTestCase.NO_PROGRESS;
import static com.sysalor.drawshow.AppTestCase.waitUntil;

import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.gallery.LocalWorks;
import com.sysalor.drawshow.server.DrawShowServer;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** Tutorials the studio publishes: a recorded work zipped and uploaded by the app's own upload call. */
final class Tutorials {
    static final String STUDIO = "studio@drawshow.invalid";

    private Tutorials() {
    }

    /** Publishes a recorded work of the given strokes as tutorial title; returns the tutorial as the app lists it. */
    static WorkBean.ListBean publish(DrawShowServer server, String title, int strokes) throws Exception {
        String folder = LocalWorks.recordedWork("t" + System.nanoTime(), strokes);
        HashMap<String, String> params = new HashMap<>();
        // Looks up the studio account's id on the test server so the upload is stored under that
        // customer.
        params.put("custId", String.valueOf(server.user(STUDIO).get("id")));
        params.put("name", title);
        params.put("type", "0");
        AtomicReference<Object> uploaded = new AtomicReference<>();
        ApiClient.getInstance().uploadZipFile(null, folder, null, "lesson" + System.nanoTime(), params,
                NO_PROGRESS, new ApiSubscriber<BaseBean>() {
                    @Override
                    public void onNext(BaseBean bean) {
                        uploaded.set(bean.getSuccess());
                    }
                });
        waitUntil("the upload", () -> uploaded.get() != null);
        // Any success code other than "000" ends the test at once with the code in the message.
        if (!"000".equals(uploaded.get())) {
            throw new AssertionError("upload failed: " + uploaded.get());
        }
        AtomicReference<Object> found = new AtomicReference<>();
        ApiClient.getInstance().searchTutorials(null, title, 1, 1, new ApiSubscriber<WorkBean>() {
            @Override
            public void onNext(WorkBean bean) {
                // Takes the first hit, so callers pass titles made unique with nanoTime.
                found.set(bean.getList().get(0));
            }
        });
        waitUntil("the tutorial", () -> found.get() != null);
        return (WorkBean.ListBean) found.get();
    }
}
