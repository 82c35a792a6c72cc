/*
 * Drives the main screen's side drawer in Robolectric and checks which screen, dialog or toast
 * each row leads to, for a guest and for a registered user. Each test builds a fresh MainActivity
 * through main(). It then selects a row with choose(), which opens the drawer, taps the row and
 * steps the drawer shut, because the row's action only runs once the drawer has closed. opened()
 * reads the next started intent as a class name, or as an action for chooser intents, so one
 * assertion covers both kinds. The feedback tests reach the dialog through feedback(), which takes
 * the most recently shown dialog, so it must run straight after the row is chosen.
 */
package com.sysalor.drawshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DownloadListActivity;
import com.sysalor.drawshow.activity.EditProfileActivity;
import com.sysalor.drawshow.activity.LoginActivity;
import com.sysalor.drawshow.activity.MainActivity;
import com.sysalor.drawshow.activity.MaterialibraryActivity;
import com.sysalor.drawshow.activity.UseHelpActivity;
import com.sysalor.drawshow.activity.VipPurchaseActivity;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.ui.gallery.TimeGalleryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class DrawerTest extends AppTestCase {

    /** Opens the drawer, taps the row and lets the drawer close, which runs the row's action. */
    private static void choose(MainActivity main, int row) {
        // The drawer is opened without animation so that the tap lands on a row that is already
        // laid out.
        main.drawerLayout.openDrawer(Gravity.START, false);
        idle();
        click(main.findViewById(row));
        settle(main);
    }

    /** The frames that slide the drawer shut (nothing draws them here). */
    private static void settle(MainActivity main) {
        // computeScroll moves the closing animation on by one step and idleFor(16) lets about one
        // 60 fps frame pass. The bound of 100 steps, about 1.6 seconds, ends the loop even if the
        // drawer never reports itself hidden.
        for (int i = 0; i < 100 && main.drawerLayout.isDrawerVisible(Gravity.START); i++) {
            main.drawerLayout.computeScroll();
            idleFor(16);
        }
    }

    private static String opened(MainActivity main) {
        Intent next = nextStartedActivity(main);
        // A chooser intent has no component, so its action stands in, which is why the Pro row
        // expects Intent.ACTION_CHOOSER. When nothing was started the result is null.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // J09
    @Test
    public void guestTappingVipIsAskedToLogIn() {
        // No user is registered here, so the drawer is shown as it is for a guest.
        MainActivity main = main();
        choose(main, R.id.menu_Vip_Billing);
        DialogFragment prompt = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("VipPromptDialog");
        // For a guest, the prompt is expected to be created with the type argument 1.
        assertEquals(1, prompt.getArguments().getInt("type"));
        click(prompt.getView().findViewById(R.id.vip_ok));
        assertEquals(LoginActivity.class.getName(), opened(main));
    }

    @Test
    public void everyRowOpensItsScreenForAGuest() {
        MainActivity main = main();
        assertEquals(main.getString(R.string.login_title), text(main, R.id.UserCenter_Text));
        assertEquals(View.GONE, main.findViewById(R.id.iv_vip).getVisibility());
        // rows and screens are parallel arrays: row i must open screens[i], and a null entry
        // stands for a share chooser rather than a class.
        int[] rows = {R.id.menu_Head, R.id.menu_UserCenter, R.id.menu_Home, R.id.menu_Gallery,
                R.id.menu_DownloadList, R.id.menu_MaterialLibrary, R.id.menu_Help, R.id.menu_Pro};
        Class<?>[] screens = {LoginActivity.class, LoginActivity.class, MainActivity.class, TimeGalleryActivity.class,
                DownloadListActivity.class, MaterialibraryActivity.class, UseHelpActivity.class, null};
        // Every pass opens and shuts the drawer again, so each row is tested from the same closed
        // state.
        for (int i = 0; i < rows.length; i++) {
            choose(main, rows[i]);
            assertEquals(screens[i] == null ? Intent.ACTION_CHOOSER : screens[i].getName(), opened(main));
        }
        // closing the drawer without a tap opens nothing
        main.drawerLayout.openDrawer(Gravity.START, false);
        main.drawerLayout.closeDrawer(Gravity.START);
        settle(main);
        assertFalse(main.drawerLayout.isDrawerVisible(Gravity.START));
        assertEquals(null, opened(main));
    }

    @Test
    public void registeredVipSeesTheBadgeAndReachesProfileAndPurchase() throws Exception {
        // The VIP flag is set on the server before the activity exists, so the screen picks it up
        // on its first load.
        String id = registerUser(unique("Painter"));
        server.setVip(id, true);
        MainActivity main = main();
        // The badge is polled because it only turns visible after the user data arrives.
        waitUntil("vip badge", () -> main.findViewById(R.id.iv_vip).getVisibility() == View.VISIBLE);
        assertEquals(App.getInstance().getCurrentUser().getCustInfo().getUserName(), text(main, R.id.Head_Text));
        assertEquals(main.getString(R.string.usercenter_1), text(main, R.id.UserCenter_Text));
        // Unlike the guest case, where the head row opens the login screen, a signed-in user's
        // head row leads to the profile editor.
        choose(main, R.id.menu_Head);
        assertEquals(EditProfileActivity.class.getName(), opened(main));
        choose(main, R.id.menu_Vip_Billing);
        assertEquals(VipPurchaseActivity.class.getName(), opened(main));
    }

    // J12
    @Test
    public void aboutShowsVersionAndOpensTheChannels() {
        MainActivity main = main();
        choose(main, R.id.menu_About);
        DialogFragment about = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("about");
        View view = about.getView();
        // The four spaces between the name and the version are part of the expected text.
        assertEquals("DrawShow    1.0", ((TextView) view.findViewById(R.id.textview_ver)).getText().toString());
        view.findViewById(R.id.tv_aboutUs).performLongClick();
        // The long press shows a custom toast, so its text is read from the tv_collectSuccess view
        // and not from the toast message.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_collectSuccess);
        assertTrue(toast.getText().toString().startsWith(main.getString(R.string.screen_size_1) + ": "));
        click(view.findViewById(R.id.icon_1));
        Intent chooser = nextStartedActivity(main);
        // The channel icon starts a chooser, and the link is carried by the intent wrapped in its
        // EXTRA_INTENT.
        assertEquals("https://www.youtube.com/c/SampleStudio",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // Tapping a channel is also expected to dismiss the About dialog.
        assertFalse(about.isAdded());
    }

    private static MaterialDialog feedback(MainActivity main) {
        choose(main, R.id.menu_Feedback);
        // This assumes that the feedback dialog is the last dialog shown, so nothing else may open
        // a dialog between choosing the row and this call.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    // J13
    @Test
    public void registeredUserSendsFeedback() throws Exception {
        registerUser(unique("Painter"));
        MainActivity main = main();
        MaterialDialog dialog = feedback(main);
        EditText mail = dialog.getCustomView().findViewById(R.id.edittext_mail);
        // For a signed-in user, the mail field is prefilled with the account's email.
        assertEquals(App.getInstance().getCurrentUser().getCustInfo().getEmail(), mail.getText().toString());
        ((EditText) dialog.getCustomView().findViewById(R.id.edittext_message)).setText("More brushes, please");
        click(dialog.getActionButton(DialogAction.POSITIVE));
        waitUntil("thanks", () -> main.getString(R.string.thank_for_your_suggestion).equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> sent = server.records("feedback");
        // Only the newest feedback record is checked, so records left by earlier tests do not
        // matter.
        assertEquals("More brushes, please", sent.get(sent.size() - 1).get("content"));
        assertEquals(mail.getText().toString(), sent.get(sent.size() - 1).get("contact"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedbackNeedsAMessageAndAValidEmail() {
        MainActivity main = main();
        MaterialDialog dialog = feedback(main);
        View send = dialog.getActionButton(DialogAction.POSITIVE);
        EditText message = dialog.getCustomView().findViewById(R.id.edittext_message);
        // Send starts disabled, and text made only of spaces keeps it disabled.
        assertFalse(send.isEnabled());
        message.setText("   ");
        assertFalse(send.isEnabled());
        message.setText("Hello");
        assertTrue(send.isEnabled());
        // A guest's mail field is empty, so the first send is refused with the input_no_empty
        // toast.
        click(send);
        assertEquals(main.getString(R.string.input_no_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getCustomView().findViewById(R.id.edittext_mail)).setText("not-a-mail");
        click(send);
        assertEquals(main.getString(R.string.error_invalid_email), ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the dialog.
        assertTrue(dialog.isShowing());
    }
}
