package com.sysalor.drawshow.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.PictureEditActivity;
import com.sysalor.drawshow.activity.ShareCenterActivity;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.ActionSelectType;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.ShareImageBean;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.engine.AdditionInfo;
import com.sysalor.drawshow.manager.progress.ProgressListener;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.ui.gallery.TimeGalleryActivity;
import com.sysalor.drawshow.util.KeyFileUtils;
import com.sysalor.drawshow.util.UserSession;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;

import retrofit2.Call;
import retrofit2.Response;
import rhcad.touchvg.core.GiCoreView;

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

    /** The values a phone reports and registration sends as form fields (a null field fails the request). */
    @Before
    public void phoneValues() {
        Context context = App.getContext();
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("");
        shadowOf(telephony).setSubscriberId("");
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        ReflectionHelpers.setField(network, "mTypeName", "WIFI");
    }

    /** Registers a new e-mail user through the app's own call, which makes it the current user; returns its id. */
    protected static String registerUser(String name) throws Exception {
        ApiClient.getInstance().registerUser(null, name, name.toLowerCase() + "@example.com", "secret1",
                new ApiSubscriber<UserBean>());
        waitUntil("registration", UserSession::isCurrentUserTeacher);
        return App.getInstance().getCurrentUser().getCustInfo().getId();
    }

    /** Clicks the view, or the nearest parent that listens for clicks (as a menu row's text). */
    protected static void click(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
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

    /** A recorded one-stroke drawing saved in the student dir as the canvas saves it, key files included; returns its folder. */
    protected static String savedWork(String name) throws Exception {
        StoragePaths.init();
        String folder = StoragePaths.getStudentDir() + unique(name);
        GiCoreView core = new GiCoreView();
        core.startRecord(StoragePaths.getRecordDir(folder), false);
        core.addShape(core.createShape(new float[]{10, 10, 40, 30, 50, 20}));
        core.recordPart(false);
        core.saveWork(StoragePaths.getRecordDir(folder));
        AdditionInfo info = new AdditionInfo();
        info.setSelectType(ActionSelectType.TEACHER);
        info.setCanRecord(true);
        info.setPartIndex(core.getRecordPartCnt(false));
        info.save(folder);
        writePng(new File(folder, "export.fpng"), 0xFFE51052);
        KeyFileUtils.updateKeyFile(folder, "export.fpng");
        writePng(new File(folder, "thumbnail.png"), 0xFFE51052);
        KeyFileUtils.updateKeyFile(folder, "thumbnail.png");
        return folder;
    }

    /** Opens the saved work's menu in the gallery and picks Upload, which opens the picture editor. */
    protected static PictureEditActivity openEditor(String folder) throws Exception {
        TimeGalleryActivity gallery = Robolectric.buildActivity(TimeGalleryActivity.class).setup().get();
        final RecyclerView list = gallery.findViewById(R.id.recyclerView);
        waitUntil("the gallery", () -> list.getAdapter().getItemCount() > 1);
        tap(gallery, list.getChildAt(1));
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), gallery.getString(R.string.upload_tutorials)));
        Intent edit = nextStartedActivity(gallery);
        assertEquals(folder, ((ShareImageBean) edit.getParcelableExtra("shareImageBean")).getSubmitParamsBean().getWorkingFolder());
        return Robolectric.buildActivity(PictureEditActivity.class, edit).setup().get();
    }

    /** Crops the saved work in the editor (whole picture, OK) and returns the intent that opens the share centre. */
    protected static Intent cropToShareCentre(String folder) throws Exception {
        PictureEditActivity edit = openEditor(folder);
        Intent crop = nextStartedActivity(edit);
        final UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        click(withText(cropper.getWindow().getDecorView(), cropper.getString(android.R.string.ok)));
        waitUntil("the crop", cropper::isFinishing);
        shadowOf(edit).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return nextStartedActivity(edit);
    }

    /** Opens the share centre and waits for its picture. */
    protected static ShareCenterActivity openShareCentre(Intent share) throws Exception {
        final ShareCenterActivity centre = Robolectric.buildActivity(ShareCenterActivity.class, share).setup().get();
        final ImageView picture = centre.findViewById(R.id.iv_submit);
        waitUntil("the picture", () -> picture.getDrawable() != null);
        return centre;
    }

    /** The view under root showing this text, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Text of the latest toast; ToastUtil shows its text in a custom view. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        TextView text = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.tv_collectSuccess);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime(), 36);
    }
}
