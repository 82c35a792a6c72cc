package com.sysalor.drawshow.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A text that shows its first lines with an ellipsis; a tap shows the rest, another tap folds it
 * again.
 */
public class ReadMoreTextView extends AppCompatTextView {

    private static final int TRIM_LINES = 3;
    private boolean expanded;

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(TRIM_LINES);
        setOnClickListener(v -> {
            expanded = !expanded;
            setMaxLines(expanded ? Integer.MAX_VALUE : TRIM_LINES);
        });
    }
}
