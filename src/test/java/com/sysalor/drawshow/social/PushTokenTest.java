/*
 * Checks that the app uploads the Firebase push token at start only for a signed-in user. It does
 * this by reading what the test server stored under "pushTokens" and matching records by customer
 * id. One test signs in and launches the splash screen with both permissions granted, then
 * compares the stored token with the one Firebase reports. The other launches as a guest and
 * expects no record for the guest's id.
 */
package com.sysalor.drawshow.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.pm.PackageManager;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.base.App;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;

import java.util.Map;

public class PushTokenTest extends AppTestCase {

    /**
     * Scans the stored records in order and returns the first whose custId equals the given id, or
     * null if none does.
     */
    private Map<String, Object> tokenOf(String custId) {
        for (Map<String, Object> record : server.records("pushTokens")) {
            if (custId.equals(record.get("custId"))) {
                return record;
            }
        }
        return null;
    }

    // J59: a registered user's start uploads the push token
    @Test
    public void registeredStartUploadsToken() throws Exception {
        String me = signIn(unique("Token"));
        launchSplash(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        waitUntil("token upload", () -> tokenOf(me) != null);
        String[] token = new String[1];
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> token[0] = result.getToken());
        waitUntil("token", () -> token[0] != null);
        assertEquals(token[0], tokenOf(me).get("tocken"));
        assertEquals("firebase", tokenOf(me).get("type"));
    }

    @Test
    public void guestStartUploadsNoToken() throws Exception {
        launchSplash(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        // The guest id reads "0" until the guest login gives the user a real id, so this waits for
        // any other value.
        waitUntil("guest login", () -> !"0".equals(App.getInstance().getCurrentUser().getCustInfo().getId()));
        String guest = App.getInstance().getCurrentUser().getCustInfo().getId();
        assertFalse(server.records("pushTokens").stream().anyMatch(r -> guest.equals(r.get("custId"))));
    }
}
