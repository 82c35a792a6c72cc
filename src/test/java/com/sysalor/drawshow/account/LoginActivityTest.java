package com.sysalor.drawshow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.LoginActivity;
import com.sysalor.drawshow.base.App;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class LoginActivityTest extends AppTestCase {

    // J14
    @Test
    public void signUpWithEmailRegistersAndCloses() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String email = Accounts.uniqueEmail();
        Accounts.signUp(login, "Painter", email, Accounts.PASSWORD);
        for (int i = 0; i < 100; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50); }
        System.out.println("DBG toast=" + Accounts.toast() + " user=" + server.user(email) + " err=" + ((android.support.design.widget.TextInputLayout) login.findViewById(R.id.email_inputLayout)).getError()+ " nick=" + ((android.support.design.widget.TextInputLayout) login.findViewById(R.id.nickNameInputLayout)).getError()+ " pw=" + ((android.support.design.widget.TextInputLayout) login.findViewById(R.id.password_inputLayout)).getError() + " cur=" + App.getInstance().getCurrentUser().getCustInfo().getId());
        waitUntil("register", () -> login.getString(R.string.register_success).equals(Accounts.toast()));
        Map<String, Object> user = server.user(email);
        assertEquals("Painter", user.get("userName"));
        assertEquals("1", App.getInstance().getCurrentUser().getCustInfo().getUserType());
        waitUntil("finish", login::isFinishing);
    }
}
