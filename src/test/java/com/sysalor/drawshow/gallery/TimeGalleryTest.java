package com.sysalor.drawshow.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.GallerySection;
import com.sysalor.drawshow.ui.gallery.TimeGalleryActivity;
import com.sysalor.drawshow.ui.gallery.TimeGalleryAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeGalleryTest extends AppTestCase {

    private TimeGalleryActivity activity;
    private RecyclerView list;

    private TimeGalleryAdapter open() throws Exception {
        activity = Robolectric.buildActivity(TimeGalleryActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        final TimeGalleryAdapter adapter = (TimeGalleryAdapter) list.getAdapter();
        waitUntil("the gallery", () -> !adapter.getData().isEmpty());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return adapter;
    }

    // J32: two saved drawings appear under today's header; tapping the header does nothing.
    @Test
    public void savedWorksAppearUnderTodaysHeader() throws Exception {
        LocalWorks.recordedWork("20240101_100000", 2);
        LocalWorks.recordedWork("20240101_100001", 3);
        TimeGalleryAdapter adapter = open();

        assertEquals(3, adapter.getData().size());
        GallerySection header = adapter.getData().get(0);
        assertTrue(header.isHeader);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), header.header);
        assertFalse(adapter.getData().get(1).isHeader);
        assertFalse(adapter.getData().get(2).isHeader);
        TextView shown = (TextView) list.getChildAt(0).findViewById(R.id.tv_time);
        assertEquals(new SimpleDateFormat("MM/dd").format(new Date()), shown.getText().toString());

        LocalWorks.tap(list, list.getChildAt(0), false);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
