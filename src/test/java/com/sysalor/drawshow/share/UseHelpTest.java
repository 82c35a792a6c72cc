/*
 * Opens the help screen and checks the two categories loaded from the server. It then expands the
 * first category into its tools, follows one tool to the picture list and folds the category
 * again.
 */
package com.sysalor.drawshow.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.PictureListActivity;
import com.sysalor.drawshow.activity.UseHelpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class UseHelpTest extends JobSteps {

    // J70: the help categories come from the server; a category opens into its tools, a tool shows its pictures.
    @Test
    public void helpCategoriesExpandIntoToolsThatOpenPictures() throws Exception {
        UseHelpActivity help = Robolectric.buildActivity(UseHelpActivity.class).setup().get();
        final RecyclerView list = help.findViewById(R.id.RecyclerView);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Both the adapter data and the laid-out rows must reach two, so the child lookups below
        // find real views.
        waitUntil("the help categories", () -> adapter.getData().size() == 2 && list.getChildCount() == 2);
        assertEquals("Pens", text(list.getChildAt(0), R.id.toolSortName));
        assertEquals("Colours", text(list.getChildAt(1), R.id.toolSortName));

        click(list.getChildAt(0));
        // Expanding Pens inserts its two tools under it, giving the rows Pens, Pencil, Brush,
        // Colours, so index 2 is Brush.
        waitUntil("the tools", () -> list.getChildCount() == 4);
        assertEquals("Pencil", text(list.getChildAt(1), R.id.toolName));
        assertEquals("Brush", text(list.getChildAt(2), R.id.toolName));

        click(list.getChildAt(2));
        Intent pictures = nextStartedActivity(help);
        assertEquals(PictureListActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals("Brush", pictures.getStringExtra("titleName"));
        // pictrueList is the extra key as the app spells it, and Brush carries a single picture
        // path.
        assertEquals(Collections.singletonList("help/brush_1.png"), pictures.getStringArrayListExtra("pictrueList"));

        click(list.getChildAt(0));
        // Tapping the category again removes its tools, taking the data back to two items.
        waitUntil("the folded list", () -> adapter.getData().size() == 2);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
