/*
 * Tests for picking a head decoration. open() taps the head view on the profile screen and checks
 * that the started intent targets the decoration screen. It builds that screen from the intent and
 * waits until its list has laid out at least two rows. Row 0 saves for a plain user. Row 1 is
 * refused until the server marks the user VIP.
 */
package com.sysalor.drawshow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.EditProfileActivity;
import com.sysalor.drawshow.activity.ModifyHeadDecorationActivity;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.util.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HeadDecorationTest extends AccountTestCase {

    /** Opens the decoration screen by tapping the head in EditProfile, and waits for the list. */
    private static ModifyHeadDecorationActivity open() throws Exception {
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        click(edit, R.id.headView);
        Intent next = nextStartedActivity(edit);
        assertEquals(ModifyHeadDecorationActivity.class.getName(), next.getComponent().getClassName());
        ModifyHeadDecorationActivity activity = Robolectric.buildActivity(ModifyHeadDecorationActivity.class, next).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.RecyclerView);
        // Checks both the adapter count and the attached children, since findViewByPosition only
        // finds rows that have been laid out.
        waitUntil("decorations", () -> list.getAdapter().getItemCount() >= 2 && list.getChildCount() >= 2);
        return activity;
    }

    private static void tapRow(ModifyHeadDecorationActivity activity, int position) {
        tap(((RecyclerView) activity.findViewById(R.id.RecyclerView)).getLayoutManager().findViewByPosition(position));
    }

    // J20
    @Test
    public void wearHeadDecoration() throws Exception {
        String id = registerUser("Painter", uniqueEmail());
        ModifyHeadDecorationActivity activity = open();
        tapRow(activity, 0);
        waitUntil("save", () -> string(R.string.save_success).equals(toast()));
        // The saved pendant path must match on the server, in memory and in preferences.
        assertEquals("decoration/star.png", server.user(id).get("pendant"));
        assertEquals("decoration/star.png", App.getInstance().getCurrentUser().getCustInfo().getPendant());
        assertEquals("decoration/star.png", UserStore.loadUserFromPreferences().getCustInfo().getPendant());
    }

    @Test
    public void vipDecorationNeedsVip() throws Exception {
        String id = registerUser("Painter", uniqueEmail());
        ModifyHeadDecorationActivity activity = open();
        tapRow(activity, 1);
        // Any toast counts as the answer; the next lines check that it is not the success toast
        // and that the pendant is still empty.
        waitUntil("refusal", () -> toast() != null);
        assertNotEquals(string(R.string.save_success), toast());
        assertEquals("", String.valueOf(server.user(id).get("pendant")));

        // Once the server marks the user VIP, tapping the same row saves.
        server.setVip(id, true);
        tapRow(activity, 1);
        waitUntil("save", () -> string(R.string.save_success).equals(toast()));
        assertEquals("decoration/crown.png", server.user(id).get("pendant"));
    }
}
