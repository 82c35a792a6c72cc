package com.sysalor.drawshow.community;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.activity.ListActivity;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.BannerBean;
import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.util.MenuFactory;
import com.sysalor.drawshow.util.ResourceUrls;

import org.robolectric.Robolectric;

/** Shared steps of the community and detail tests: menus, list pages and their rows, taps. */
public abstract class CommunityTestCase extends AppTestCase {

    /** The banners of a menu, as the app's banner pages fetch them. */
    protected static BannerBean banners(MenusConfigBean.MenusBean menu) {
        return com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getBannerByUrl(ResourceUrls.getMenuUrl(menu, 1, 6)).toBlocking().first();
    }

    /** The menu of the named banner under a menu. */
    protected static MenusConfigBean.MenusBean bannerMenu(MenusConfigBean.MenusBean menu, String name) {
        for (BannerBean.ListBean item : banners(menu).getList()) {
            if (name.equals(item.getImgName())) {
                return item.getMenu();
            }
        }
        throw new AssertionError("no banner " + name);
    }

    /** The menu of a home banner. */
    protected static MenusConfigBean.MenusBean homeMenu(String name) {
        return bannerMenu(MenuFactory.createBannerMenu(), name);
    }

    /** A menu of the data file's "All lists" page, one per list style. */
    protected static MenusConfigBean.MenusBean allListsMenu(String name) {
        return bannerMenu(homeMenu("All lists"), name);
    }

    /** Opens a menu's list page the way a banner tap does. */
    protected static ListActivity openList(MenusConfigBean.MenusBean menu) {
        menu.setList(true);
        return open(ListActivity.class, new Intent().putExtra("menusBean", menu));
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(App.getContext(), type)).setup().get();
    }

    /** The first list in the view tree, or null. */
    protected static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the activity's first list shows at least n rows of data; returns its adapter. */
    protected static BaseQuickAdapter<?, ?> rows(Activity activity, int n) throws Exception {
        waitUntil(n + " rows", () -> {
            RecyclerView list = list(activity.getWindow().getDecorView());
            return list != null && list.getAdapter() instanceof BaseQuickAdapter
                    && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() >= n;
        });
        return (BaseQuickAdapter<?, ?>) list(activity.getWindow().getDecorView()).getAdapter();
    }

    /** The view of a data row in the activity's first list. */
    protected static View row(Activity activity, int position) {
        RecyclerView list = list(activity.getWindow().getDecorView());
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        int at = adapter.getHeaderLayoutCount() + position;
        if (list.findViewHolderForAdapterPosition(at) == null) {
            list.scrollToPosition(at);
            idleFor(100);
        }
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    /** A finger tap (or a long press) on the middle of the view, dispatched through the window. */
    protected static void tap(Activity activity, View target, boolean longPress) {
        // lets pending layout passes run, and keeps taps apart from double taps
        idleFor(400);
        scrollIntoView(target);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            idleFor(1000);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Scrolls the list holding the view until the view is inside it. */
    private static void scrollIntoView(View target) {
        for (View parent = target; parent.getParent() instanceof View; parent = (View) parent.getParent()) {
            if (parent.getParent() instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) parent.getParent();
                int[] listAt = new int[2];
                int[] at = new int[2];
                list.getLocationInWindow(listAt);
                target.getLocationInWindow(at);
                int below = at[1] + target.getHeight() - (listAt[1] + list.getHeight());
                int above = listAt[1] - at[1];
                if (below > 0 || above > 0) {
                    list.scrollBy(0, below > 0 ? below : -above);
                    idle();
                }
                return;
            }
        }
    }

    protected static void tap(Activity activity, View target) {
        tap(activity, target, false);
    }
}
