/*
 * Drives the account flows end to end under Robolectric. Each test starts the app through
 * StartActivity, reaches MenuActivity by the main screen's menu button, then acts on the menu's
 * login form, AccountActivity and their dialogs. It calls settle after every user action so API
 * calls and main-thread posts finish before any assertion. The controllers and activities live in
 * fields because the helpers share them and move screens through pause, stop, restart and resume
 * by hand, as Android does when one screen covers another. Server state such as a changed
 * password, a deleted account or stored favorites carries over within a test, so the order of
 * steps inside each test matters.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import app.activities.main.MainActivity;
import app.activities.menu.MenuActivity;
import app.activities.settings.AccountActivity;
import app.activities.start.StartActivity;
import app.core2.AppPreferences;
import de.ralvatia.R;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account: from the main screen's menu a user logs in against the backend stand-in's
 * users, resets and changes the password, sees the account, logs out and deletes the account; the
 * favorites of the device and of the account are synced once logged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of the station list
public class AccountTest extends AppRun {

    /**
     * The login the form is filled with, and the identifier assertLoggedIn expects the menu and
     * the account screen to show.
     */
    private static final String EMAIL = "erika@example.org";
    /**
     * The password the account has before a test changes it; once
     * passwordResetIsSentAndTheChangedPasswordLogsIn changes it, this one is refused.
     */
    private static final String PASSWORD = "tanken123"; // users.json

    /**
     * Kept so later steps can drive MainActivity's lifecycle: menu() stops it, and the favorites
     * test restarts it to make the sync run on return.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    /**
     * Set by menu(); openAccount stops it and backToMenu restarts it around AccountActivity.
     */
    private ActivityController<MenuActivity> menuController;
    private MenuActivity menu;

    @Test
    public void loginFailsAndSucceedsAccountShowsTheUserLogoutShowsTheFormAgain() throws Exception {
        openMenu();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.loginWrapper).getVisibility());

        // An empty user name is caught by the form before any request and marks the user name
        // field as required.
        login("", "");
        assertEquals(menu.getString(R.string.error_field_required), field(R.id.userName).getError().toString());
        // With a user name filled in, its error is cleared and the empty password gets the invalid
        // password error instead.
        login(EMAIL, "");
        assertNull(field(R.id.userName).getError());
        assertEquals(menu.getString(R.string.error_invalid_password), field(R.id.password).getError().toString());

        // A well-formed but wrong password reaches the server and is refused with a toast, leaving
        // the login form shown and the account part hidden.
        login(EMAIL, "falsch123");
        assertEquals(menu.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.loginWrapper).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.accountWrapper).getVisibility());

        login(EMAIL, PASSWORD);
        assertEquals(menu.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertLoggedIn();

        AccountActivity account = openAccount();
        assertEquals("Erika Mustermann", text(account, R.id.accountNameTextView)); // GET me
        assertEquals(EMAIL, text(account, R.id.accountIdentifierTextView));
        account.findViewById(R.id.logoutButton).performClick();
        assertEquals(account.getString(R.string.account_logged_out), ShadowToast.getTextOfLatestToast());
        assertTrue(account.isFinishing());
        // Logout finished AccountActivity, so the menu comes back and must show the login form
        // again with the stored identifier removed.
        backToMenu();
        assertLoggedOut();
    }

    @Test
    public void passwordResetIsSentAndTheChangedPasswordLogsIn() throws Exception {
        openMenu();
        tap(menu, "Passwort vergessen?");
        // The dialog's input has no id to look up, so it is found by type; the spaces around the
        // address must not make the reset fail.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(" " + EMAIL + " ");
        // button1 is the dialog's positive button.
        click(android.R.id.button1);
        assertEquals(menu.getString(R.string.login_passwort_reset_success), ShadowToast.getTextOfLatestToast());

        login(EMAIL, PASSWORD);
        AccountActivity account = openAccount();
        account.findViewById(R.id.changePasswordButton).performClick();
        settle(); // the dialog shows, its first field takes the focus
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.password_error_text_view);

        // Different new passwords are refused in the dialog itself, with the password_equals
        // message.
        enterPasswords(dialog, PASSWORD, "Neues#Pass1", "Neues#Pass2");
        click(R.id.accept_button);
        assertEquals(account.getString(R.string.password_equals), message.getText().toString());
        enterPasswords(dialog, PASSWORD, "neues#pass1", "neues#pass1"); // no capital letter
        click(R.id.accept_button);
        assertEquals(account.getString(R.string.new_password_spec), message.getText().toString());
        // The spec message is shown in red and the dialog stays open for another try.
        assertEquals(account.getColor(R.color.red), message.getCurrentTextColor());
        assertTrue(dialog.isShowing());

        enterPasswords(dialog, "falsch123", "Neues#Pass1", "Neues#Pass1"); // the server refuses the old one
        click(R.id.accept_button);
        // A refusal by the server closes the dialog and reports by toast, unlike the local checks
        // above.
        assertFalse(dialog.isShowing());
        assertEquals(account.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());

        // Reopened, since the refusal closed the dialog.
        account.findViewById(R.id.changePasswordButton).performClick();
        settle();
        dialog = ShadowDialog.getLatestDialog();
        enterPasswords(dialog, PASSWORD, "Neues#Pass1", "Neues#Pass1");
        click(R.id.accept_button);
        assertEquals(account.getString(R.string.password_success), ShadowToast.getTextOfLatestToast());

        account.findViewById(R.id.logoutButton).performClick();
        backToMenu();
        // The old password now fails and the new one logs in, which shows the change reached the
        // server.
        login(EMAIL, PASSWORD);
        assertEquals(menu.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
        login(EMAIL, "Neues#Pass1");
        assertEquals(menu.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertLoggedIn();
    }

    @Test
    public void accountDeletionLogsOutAndTheAccountIsGone() throws Exception {
        openMenu();
        login(EMAIL, PASSWORD);
        AccountActivity account = openAccount();
        account.findViewById(R.id.deleteAccountButton).performClick();
        click(android.R.id.button1); // confirmed
        assertEquals(account.getString(R.string.account_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(account.isFinishing());
        backToMenu();
        assertLoggedOut();

        // The same credentials fail after deletion: the account is gone on the server, not only
        // logged out on the device.
        login(EMAIL, PASSWORD);
        assertEquals(menu.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
        assertLoggedOut();
    }

    @Test
    public void favoritesAreSyncedWithTheAccountOnceLoggedIn() throws Exception {
        launchMain();
        View list = main.findViewById(R.id.searchResultList);
        row(list, R.id.station_name, "JET Tankstelle").findViewById(R.id.favoriteToggle).performClick();
        settle(); // logged out: kept on the device only
        menu();
        login(EMAIL, PASSWORD);
        menuController.pause().stop().destroy(); // back to the main screen: the device's and the account's favorites are merged
        mainController.restart().resume();
        settle();
        showFavorites();
        // Sorted before comparing, since only which favorites are merged is checked, not their
        // order.
        assertEquals(List.of("JET Tankstelle", "Shell Berlin Kreuzberg"), sorted(texts(list, R.id.station_name)));

        // taken away while logged in, the account has it no more either: the next sync leaves it out
        row(list, R.id.station_name, "Shell Berlin Kreuzberg").findViewById(R.id.favoriteToggle).performClick();
        settle();
        // A full stop and restart of the main screen runs the sync again.
        mainController.pause().stop().restart().resume();
        settle();
        showFavorites();
        showFavorites();
        assertEquals(List.of("JET Tankstelle"), texts(list, R.id.station_name));
    }

    private void showFavorites() throws InterruptedException {
        main.findViewById(R.id.showFavorites).performClick();
        settle();
    }

    /**
     * Copies first, so the list passed in stays unchanged; the order is natural string order.
     */
    private static List<String> sorted(List<String> names) {
        List<String> copy = new java.util.ArrayList<>(names);
        java.util.Collections.sort(copy);
        return copy;
    }

    /** From the start, the main screen's menu button. */
    private void openMenu() throws InterruptedException {
        launchMain();
        menu();
    }

    /**
     * returningUser skips onboarding and the position gives the list of nearby stations;
     * StartActivity's next intent is handed to MainActivity, as after a real launch.
     */
    private void launchMain() throws InterruptedException {
        returningUser();
        givePosition(52.52, 13.405);
        Intent next = shadowOf(start(StartActivity.class)).getNextStartedActivity();
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        settle();
        main = mainController.get();
    }

    /**
     * Unlike AppRun.menu, this keeps both controllers so later steps can stop and restart either
     * screen; the main screen is paused and stopped before the menu starts, as when the menu
     * covers it.
     */
    private void menu() throws InterruptedException {
        main.findViewById(R.id.menu_button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        mainController.pause().stop();
        menuController = Robolectric.buildActivity(MenuActivity.class, next).setup();
        menu = menuController.get();
        settle();
    }

    /** The menu's account entry, the menu going to the background. */
    private AccountActivity openAccount() throws InterruptedException {
        tap(menu, "Mein Konto");
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        // Stopped but kept, so backToMenu can restart it after AccountActivity finishes.
        menuController.pause().stop();
        return start(AccountActivity.class, next);
    }

    /** The screen on top finished: the menu comes back. */
    private void backToMenu() throws InterruptedException {
        // Restarting and resuming runs the menu's onStart and onResume again, where the tests
        // expect it to switch between the login form and the account part.
        menuController.restart().resume();
        settle();
    }

    private void login(String user, String password) throws InterruptedException {
        field(R.id.userName).setText(user);
        field(R.id.password).setText(password);
        // settle lets the login request finish, so the toast and visibility checks that follow see
        // its outcome.
        menu.findViewById(R.id.loginButtonWrapper).performClick();
        settle();
    }

    private void assertLoggedIn() {
        assertEquals(View.GONE, menu.findViewById(R.id.loginWrapper).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.accountWrapper).getVisibility());
        assertEquals(EMAIL, text(menu, R.id.accountIdentifierTextView));
    }

    private void assertLoggedOut() {
        assertEquals(View.VISIBLE, menu.findViewById(R.id.loginWrapper).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.accountWrapper).getVisibility());
        // Logged out also means the stored login identifier preference is gone, not just hidden.
        assertFalse(AppPreferences.Companion.contains(menu, AppPreferences.PreferenceKey.LOGIN_IDENTIFIER, null));
    }

    /**
     * Each id names a TextInputLayout, so the text goes into the EditText it wraps.
     */
    private static void enterPasswords(Dialog dialog, String old, String neu, String repeated) {
        ((TextInputLayout) dialog.findViewById(R.id.old_password_edit_text)).getEditText().setText(old);
        ((TextInputLayout) dialog.findViewById(R.id.new_password_edit_text)).getEditText().setText(neu);
        ((TextInputLayout) dialog.findViewById(R.id.repeat_password_edit_text)).getEditText().setText(repeated);
    }

    private EditText field(int id) {
        return menu.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first view of the given class under view, view itself included;
     * null when none. It sits beside AppRun's find by label, and the type of the second argument
     * picks between them.
     */
    static <V extends View> V find(View view, Class<V> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        // Children are searched in index order, so the first match in layout order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
