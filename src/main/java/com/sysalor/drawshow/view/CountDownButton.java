package com.sysalor.drawshow.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Turns a TextView into a "send again" button: while counting down it is disabled and shows the
 * running text with the seconds left; when finished it is enabled again with the finished text.
 */
public class CountDownButton extends CountDownTimer {

    private final TextView button;
    private String runningText = "";
    private String finishedText = "";

    public CountDownButton(Context context, long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    public void setRunningText(String runningText) {
        this.runningText = runningText;
    }

    public void setFinishedText(String finishedText) {
        this.finishedText = finishedText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(runningText + " (" + (millisUntilFinished / 1000) + "s)");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(finishedText);
    }
}
