/*
 * Exercises another user's centre through its options menu. A signed-in visitor follows, messages
 * and gifts VIP; the tests then cover the guest, guest-receiver and unfollow paths. open starts
 * the centre for a custId and waits until the profile name is shown, so menu clicks only happen
 * after the profile has loaded. Menu items are clicked through the Robolectric activity shadow.
 * Each navigation is checked by reading the next started intent, except where the target screen's
 * own loading is also under test.
 */
package com.sysalor.drawshow.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.LoginActivity;
import com.sysalor.drawshow.activity.OthersCenterActivity;
import com.sysalor.drawshow.activity.VipPurchaseActivity;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.ui.chat.chatdetail.ChatDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class OthersCenterTest extends AppTestCase {

    private OthersCenterActivity open(String custId, String name) throws Exception {
        Intent intent = new Intent().putExtra("custId", custId);
        OthersCenterActivity activity = Robolectric.buildActivity(OthersCenterActivity.class, intent).setup().get();
        waitUntil("profile", () -> name.equals(text(activity, R.id.tv_userName)));
        return activity;
    }

    // J51: follow, message and gift VIP from another user's centre
    @Test
    public void followsMessagesAndGifts() throws Exception {
        String name = unique("Painter");
        String other = serverAccount(name);
        signIn(unique("Fan"));
        OthersCenterActivity activity = open(other, name);
        // A freshly made account starts with no fans.
        assertEquals("0", text(activity, R.id.tv_fansCount));

        shadowOf(activity).clickMenuItem(R.id.follow);
        // The fan count shows 1 right after the click, before the success toast confirms the
        // server call.
        assertEquals("1", text(activity, R.id.tv_fansCount));
        waitUntil("follow", () -> string(R.string.follow_success).equals(toast()));
        assertEquals(1, Accounts.fans(other));

        shadowOf(activity).clickMenuItem(R.id.private_message);
        Intent chat = nextStartedActivity(activity);
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the other user's id and name as toUserCustId and userName.
        assertEquals(other, chat.getStringExtra("toUserCustId"));
        assertEquals(name, chat.getStringExtra("userName"));

        shadowOf(activity).clickMenuItem(R.id.handsel);
        Intent gift = nextStartedActivity(activity);
        assertEquals(VipPurchaseActivity.class.getName(), gift.getComponent().getClassName());
        assertTrue(gift.getBooleanExtra("handsel", false));
        assertEquals(other, gift.getStringExtra("custId"));
        VipPurchaseActivity purchase = Robolectric.buildActivity(VipPurchaseActivity.class, gift).setup().get();
        // The purchase screen built from the gift intent loads and shows the receiver's name.
        waitUntil("receiver", () -> name.equals(text(purchase, R.id.vip_user_name)));
    }

    @Test
    public void unfollowNeedsConfirmAndGiftsNeedRegisteredUsers() throws Exception {
        // a guest's gift tap offers the login
        String name = unique("Star");
        String star = serverAccount(name);
        OthersCenterActivity guestView = open(star, name);
        shadowOf(guestView).clickMenuItem(R.id.handsel);
        // idle lets the VipPromptDialog fragment be added so that it can be found by its tag.
        idle();
        DialogFragment prompt = (DialogFragment) guestView.getSupportFragmentManager().findFragmentByTag("VipPromptDialog");
        prompt.getDialog().findViewById(R.id.vip_ok).performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedActivity(guestView).getComponent().getClassName());

        // gifting to a guest account shows a toast and opens nothing
        String guest = Accounts.guestAccount();
        signIn(unique("Giver"));
        OthersCenterActivity toGuest = open(guest, Accounts.name(guest));
        shadowOf(toGuest).clickMenuItem(R.id.handsel);
        assertEquals(string(R.string.vip_gift_other_nologin_tip), toast());
        assertEquals(null, nextStartedActivity(toGuest));

        // unfollowing goes through the bottom sheet and a confirm dialog
        serverCall("mobile/custFriends/putFriend", "custId", App.getInstance().getCurrentUser().getCustInfo().getId(),
                "attentionCustId", star);
        OthersCenterActivity followed = open(star, name);
        assertEquals("1", text(followed, R.id.tv_fansCount));
        shadowOf(followed).clickMenuItem(R.id.follow);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // With the star already followed, the follow item opens a sheet whose item reads follow_no
        // instead of following again.
        assertEquals(string(R.string.follow_no), ((TextView) sheet.findViewById(R.id.item)).getText().toString());
        ((View) sheet.findViewById(R.id.item).getParent()).performClick();
        idle();
        // Choosing that item only shows the followUser confirm, and the server keeps 1 fan until
        // tv_ok is pressed.
        assertEquals(1, Accounts.fans(star));
        DialogFragment confirm = (DialogFragment) followed.getSupportFragmentManager().findFragmentByTag("followUser");
        assertNotNull(confirm);
        confirm.getDialog().findViewById(R.id.tv_ok).performClick();
        waitUntil("unfollow", () -> Accounts.fans(star) == 0);
        // After the unfollow, the shown fan count drops back to 0.
        assertEquals("0", text(followed, R.id.tv_fansCount));
    }
}
