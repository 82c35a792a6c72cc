/*
 * Drives the VIP purchase screen from two entry points and checks that an unpaid answer from the
 * store grants nothing. It also covers the reverse case, where a VIP flag set on the server
 * removes the share centre's watermark mask. The buy helper taps the purchase button, waits for
 * the failure toast and returns the newest order the server recorded. Along the way it checks that
 * exactly one order and no bill state were added.
 */
package com.sysalor.drawshow.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.ShareCenterActivity;
import com.sysalor.drawshow.activity.VipPurchaseActivity;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

public class VipTest extends JobSteps {

    // J66: from the share centre's watermark mask a registered user starts buying VIP; the store answers unpaid, so nothing is granted.
    @Test
    public void buyingVipFromTheMaskDoesNotComplete() throws Exception {
        String me = registerUser(unique("Buyer"));
        ShareCenterActivity centre = openShareCentre(cropToShareCentre(savedWork("vip")));
        // Closing the mask opens the checkDialog confirmation, and its OK button starts the
        // purchase screen for a result with request code 2.
        click(centre.findViewById(R.id.iv_mask_close));
        View check = ((DialogFragment) centre.getSupportFragmentManager().findFragmentByTag("checkDialog")).getDialog().getWindow().getDecorView();
        click(check.findViewById(R.id.tv_ok));
        ShadowActivity.IntentForResult opened = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(2, opened.requestCode);
        // The default passed here is true, so the assertion only passes when toHome is present and
        // false.
        assertFalse(opened.intent.getBooleanExtra("toHome", true));

        VipPurchaseActivity vip = Robolectric.buildActivity(VipPurchaseActivity.class, opened.intent).setup().get();
        // The purchase screen names the signed-in user and shows the open wording rather than the
        // gift wording.
        assertEquals(App.getInstance().getCurrentUser().getCustInfo().getUserName(), text(vip, R.id.vip_user_name));
        assertEquals(vip.getString(R.string.vip_button_open), text(vip, R.id.vip_open_gift));
        Map<String, Object> order = buy(vip);
        assertEquals("vip_month", order.get("productCode"));
        assertEquals(me, order.get("receiverCustId"));
        // Nothing is granted: the screen stays open, its result code is 0, the server still has
        // isVip as 0 and the mask is still shown on the centre.
        assertFalse(vip.isFinishing());
        assertEquals(0, shadowOf(vip).getResultCode());
        assertEquals("0", server.user(me).get("isVip"));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.iv_mask).getVisibility());
    }

    // J66: a gift for another user names the receiver and fails unpaid the same way.
    @Test
    public void giftForAnotherUserDoesNotComplete() throws Exception {
        String friendName = unique("Friend");
        String friend = registerUser(friendName);
        registerUser(unique("Giver"));
        // handsel set to true together with custId makes this a gift to the friend rather than a
        // purchase for the signed-in giver.
        Intent intent = new Intent(App.getContext(), VipPurchaseActivity.class)
                .putExtra("handsel", true).putExtra("custId", friend);
        final VipPurchaseActivity vip = Robolectric.buildActivity(VipPurchaseActivity.class, intent).setup().get();
        // The receiver's name arrives from the server, so the test polls for it before checking
        // the gift wording on the button.
        waitUntil("the receiver", () -> friendName.equals(text(vip, R.id.vip_user_name)));
        assertEquals(vip.getString(R.string.vip_button_gift), text(vip, R.id.vip_open_gift));
        assertEquals(friend, buy(vip).get("receiverCustId"));
        assertEquals("0", server.user(friend).get("isVip"));
        assertFalse(vip.isFinishing());
    }

    // J63 gate: a VIP member (set on the server, as a completed purchase would) shares without the watermark mask.
    @Test
    public void vipMemberSharesWithoutTheMask() throws Exception {
        final String me = registerUser(unique("Member"));
        server.setVip(me, true);
        final boolean[] refreshed = {false};
        // The profile reply is awaited before the share centre opens, so the mask check below runs
        // after the profile with the new VIP flag has been fetched.
        ApiClient.getInstance().getUserProfile(null, me, new ApiSubscriber<UserBean>() {
            @Override
            public void onNext(UserBean user) {
                refreshed[0] = true;
            }
        });
        waitUntil("my profile", () -> refreshed[0]);
        ShareCenterActivity centre = openShareCentre(cropToShareCentre(savedWork("member")));
        assertEquals(View.GONE, centre.findViewById(R.id.iv_mask).getVisibility());
    }

    /** Taps the buy button and waits for the store's answer; returns the order the server recorded. */
    private Map<String, Object> buy(VipPurchaseActivity vip) throws Exception {
        // Record counts taken before the tap let the checks below see only what this one purchase
        // added.
        final int orders = server.records("orders").size();
        final int states = server.records("billStates").size();
        click(vip.findViewById(R.id.vip_open_gift));
        waitUntil("the store's answer", () -> vip.getString(R.string.vip_purchase_failed).equals(toast()));
        // An unpaid answer adds no bill state but does add exactly one order, and that last order
        // record is returned.
        assertEquals(states, server.records("billStates").size());
        List<Map<String, Object>> all = server.records("orders");
        assertEquals(orders + 1, all.size());
        return all.get(all.size() - 1);
    }
}
