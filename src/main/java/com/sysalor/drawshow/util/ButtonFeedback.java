/*
 * Gives a view press feedback with a touch listener that animates scaleX and scaleY together: down
 * to 0.8 on ACTION_DOWN and back to 1 on ACTION_UP or ACTION_CANCEL, each over 150 ms. The
 * listener always returns false, so the touch is not consumed and the view's own click handling
 * still runs.
 */
package com.sysalor.drawshow.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

public class ButtonFeedback {

    public static void setupTouchFeedback(View view) {
        // A view holds a single OnTouchListener, so this replaces any listener set earlier.
        view.setOnTouchListener(new ScaleTouchListener(view));
    }

    /**
     * Shrinks the view when pressed and restores it when released.
     */
    private static class ScaleTouchListener implements View.OnTouchListener {

        private AnimatorSet restoreAnimSet;
        private AnimatorSet pressAnimSet;

        final float pressScale = 0.8f;
        final long animDuration = 150;

        public ScaleTouchListener(View v) {
            restoreAnimSet = new AnimatorSet();
            pressAnimSet = new AnimatorSet();

            ObjectAnimator press1 = ObjectAnimator.ofFloat(v, "scaleX", 1, pressScale);
            ObjectAnimator press2 = ObjectAnimator.ofFloat(v, "scaleY", 1, pressScale);
            pressAnimSet.setDuration(animDuration);
            pressAnimSet.playTogether(press1, press2);

            // Start values are fixed, so the restore always begins at pressScale whatever scale
            // the view has reached.
            ObjectAnimator en1 = ObjectAnimator.ofFloat(v, "scaleX", pressScale, 1);
            ObjectAnimator en2 = ObjectAnimator.ofFloat(v, "scaleY", pressScale, 1);
            restoreAnimSet.setDuration(animDuration);
            restoreAnimSet.playTogether(en1, en2);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AnimatorSet anims;
            int action = event.getAction();
            // getAction is not masked, so multi-touch pointer events, whose value carries a
            // pointer index, match no case and fall to default.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    anims = pressAnimSet;
                    break;
                case MotionEvent.ACTION_MOVE:
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    anims = restoreAnimSet;
                    break;
                default:
                    return false;
            }

            anims.start();

            return false;
        }
    }
}
