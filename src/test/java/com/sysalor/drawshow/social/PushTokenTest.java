package com.sysalor.drawshow.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.activity.SplashActivity;
import com.sysalor.drawshow.base.App;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import java.util.Map;

public class PushTokenTest extends AppTestCase {

    private Map<String, Object> tokenOf(String custId) {
        for (Map<String, Object> record : server.records("pushTokens")) {
            if (custId.equals(record.get("custId"))) {
                return record;
            }
        }
        return null;
    }

    /** Starts the launcher screen and grants its storage request as the system does. */
    private static void launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    // J59: a registered user's start uploads the push token
    @Test
    public void registeredStartUploadsToken() throws Exception {
        String me = Accounts.signIn(Accounts.unique("Token"));
        launch();
        waitUntil("token upload", () -> tokenOf(me) != null);
        String[] token = new String[1];
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> token[0] = result.getToken());
        waitUntil("token", () -> token[0] != null);
        assertEquals(token[0], tokenOf(me).get("tocken"));
        assertEquals("firebase", tokenOf(me).get("type"));
    }

    @Test
    public void guestStartUploadsNoToken() throws Exception {
        launch();
        waitUntil("guest login", () -> !"0".equals(App.getInstance().getCurrentUser().getCustInfo().getId()));
        String guest = App.getInstance().getCurrentUser().getCustInfo().getId();
        assertFalse(server.records("pushTokens").stream().anyMatch(r -> guest.equals(r.get("custId"))));
    }
}
