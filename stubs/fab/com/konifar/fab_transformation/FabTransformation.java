// Stand-in for the fab-transformation library (com.konifar.fab_transformation) FabTransformation: animates a FAB into a target view (and an overlay) and back.
package com.konifar.fab_transformation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

public class FabTransformation {
    private static final long DEFAULT_DURATION = 300;

    private final View fab;
    private View overlay;
    /**
     * The duration is fixed at 300 ms here with no setter, whereas the library's builder lets a
     * caller choose it.
     */
    private final long duration = DEFAULT_DURATION;

    private FabTransformation(View fab) {
        this.fab = fab;
    }

    public static FabTransformation with(View fab) {
        return new FabTransformation(fab);
    }

    public FabTransformation setOverlay(View overlay) {
        this.overlay = overlay;
        return this;
    }

    /** Hides the fab and reveals the target (and the overlay) from the fab's centre. */
    public void transformTo(final View target) {
        if (fab.getVisibility() != View.VISIBLE) {
            return;
        }
        fab.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(duration / 2).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fab.animate().setListener(null);
                fab.setVisibility(View.INVISIBLE);
            }
        }).start();
        if (overlay != null) {
            overlay.setAlpha(0f);
            overlay.setVisibility(View.VISIBLE);
            overlay.animate().alpha(1f).setDuration(duration).setListener(null).start();
        }
        target.setVisibility(View.VISIBLE);
        Animator reveal = circularReveal(target, true);
        if (reveal != null) {
            reveal.start();
        }
    }

    /** Hides the target (and the overlay) back into the fab, then shows the fab. */
    public void transformFrom(final View target) {
        if (fab.getVisibility() == View.VISIBLE) {
            return;
        }
        if (overlay != null) {
            overlay.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    overlay.animate().setListener(null);
                    overlay.setVisibility(View.GONE);
                }
            }).start();
        }
        final Runnable showFab = new Runnable() {
            @Override
            public void run() {
                target.setVisibility(View.INVISIBLE);
                fab.setVisibility(View.VISIBLE);
                fab.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(duration / 2).setListener(null).start();
            }
        };
        Animator hide = circularReveal(target, false);
        if (hide == null) {
            showFab.run();
            return;
        }
        hide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showFab.run();
            }
        });
        hide.start();
    }

    /** A circle growing from (or shrinking to) the fab's centre over the target; null before API 21. */
    private Animator circularReveal(View target, boolean open) {
        if (Build.VERSION.SDK_INT < 21 || !target.isAttachedToWindow() || target.getWidth() == 0) {
            return null;
        }
        int[] fabLocation = new int[2];
        int[] targetLocation = new int[2];
        fab.getLocationOnScreen(fabLocation);
        target.getLocationOnScreen(targetLocation);
        int cx = fabLocation[0] + fab.getWidth() / 2 - targetLocation[0];
        int cy = fabLocation[1] + fab.getHeight() / 2 - targetLocation[1];
        float radius = (float) Math.hypot(Math.max(cx, target.getWidth() - cx), Math.max(cy, target.getHeight() - cy));
        Animator animator = ViewAnimationUtils.createCircularReveal(target, cx, cy,
                open ? 0f : radius, open ? radius : 0f);
        animator.setDuration(duration);
        return animator;
    }
}
