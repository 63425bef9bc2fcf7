/*
 * Three tests run in name order and share the app's process state. The first two run with no
 * purchase: the store's monthly and yearly offers show, but buying shows the could-not-start
 * toast, and subscription and ad-free status stay off. The last records a purchase before the menu
 * opens. After that, premium is active, ads are off, charging stops go on to the vehicle dialog
 * and both offers are disabled beside a cancel button.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.activities.menu.MenuActivity;
import app.activities.premium.PremiumActivity;
import app.billing.BillingManager;
import app.core2.AdsAvailability;
import de.ralvatia.R;

import com.android.billingclient.api.BillingStore;
import com.android.billingclient.api.Purchase;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The premium screen, from the menu or a locked feature, shows the store's offers; buying
 * ends unpaid and unlocks nothing; a purchase (recorded by the test) unlocks premium.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the app keeps a confirmed subscription for the process: the purchase comes last
public class PremiumTest extends AppRun {

    @Test
    public void a_menuPremiumShowsOffersAndBuyingEndsUnpaid() throws Exception {
        MenuActivity menu = openMenu();
        assertEquals(menu.getString(R.string.menu_link__premium), text(menu, R.id.premiumButton));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.privacyManagerButton).getVisibility());

        PremiumActivity premium = open(menu, R.id.premiumButton);
        assertEquals(View.VISIBLE, premium.findViewById(R.id.billingWrapper).getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.info).getVisibility());
        assertEquals("Monatlich für €2.99", text(premium, R.id.premium_monthly));
        // The 35.88 compared against is twelve times the monthly 2.99.
        assertEquals("Jährlich für €24.99 statt 35.88 € (€2.99 im Monat)", text(premium, R.id.premium_yearly));
        assertTrue(premium.findViewById(R.id.premium_monthly).isEnabled());
        assertTrue(premium.findViewById(R.id.premium_yearly).isEnabled());

        premium.findViewById(R.id.premium_yearly).performClick();
        settle();
        // The purchase flow does not start, so the latest toast is the failure message and the
        // premium screen stays open.
        assertEquals(premium.getString(R.string.billing_could_not_start_purchase_process), ShadowToast.getTextOfLatestToast());
        assertFalse(premium.isFinishing());
        assertEquals(View.GONE, premium.findViewById(R.id.cancelSubscriptionButton).getVisibility());
        // Both stay false here; the method order makes sure no purchase has been recorded yet.
        assertFalse(BillingManager.SubscriptionStatus.isSubscribed());
        assertFalse(AdsAvailability.INSTANCE.isAdFree(premium));
    }

    @Test
    public void b_lockedChargingStopsOfferPremium() throws Exception {
        MenuActivity menu = openMenu();
        // Without premium, the charging-stop entry opens a dialog that offers the upgrade instead
        // of the feature.
        tap(menu, "Ladestopps planen");
        assertEquals(menu.getString(R.string.charging_stop_dialog_message), dialogMessage());

        // button1 is the dialog's positive button; it records a PremiumActivity start on the menu,
        // which the test then launches from that intent.
        click(android.R.id.button1); // upgrade
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), next.getComponent().getClassName());
        PremiumActivity premium = start(PremiumActivity.class, next);
        assertEquals("Monatlich für €2.99", text(premium, R.id.premium_monthly));
        premium.findViewById(R.id.premium_monthly).performClick();
        settle();
        assertEquals(premium.getString(R.string.billing_could_not_start_purchase_process), ShadowToast.getTextOfLatestToast());
        assertFalse(BillingManager.SubscriptionStatus.isSubscribed());
    }

    @Test
    public void c_recordedPurchaseUnlocksPremium() throws Exception {
        // The purchase is recorded before the menu opens; by the time openMenu returns, the app
        // must have acknowledged it and switched to premium.
        Purchase purchase = BillingStore.recordPurchase("premium_yearly");
        MenuActivity menu = openMenu();
        assertTrue("acknowledged by the app", purchase.isAcknowledged());
        assertEquals(menu.getString(R.string.menu_premium_active), text(menu, R.id.premiumButton));
        // With premium, the privacy manager entry is hidden, while the first test expects it
        // visible.
        assertEquals(View.GONE, menu.findViewById(R.id.privacyManagerButton).getVisibility());
        assertTrue(BillingManager.SubscriptionStatus.isSubscribed());
        assertTrue(AdsAvailability.INSTANCE.isAdFree(menu));

        tap(menu, "Ladestopps planen"); // premium: it goes on to the vehicle
        assertEquals(menu.getString(R.string.charging_stop_dialog_no_vehicle_message), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        PremiumActivity premium = open(menu, R.id.premiumButton);
        assertEquals(View.VISIBLE, premium.findViewById(R.id.cancelSubscriptionButton).getVisibility());
        assertFalse(premium.findViewById(R.id.premium_monthly).isEnabled());
        assertFalse(premium.findViewById(R.id.premium_yearly).isEnabled());
    }

    /** From the start, the main screen's menu button. */
    private static MenuActivity openMenu() throws InterruptedException {
        // Every test starts from a main screen at the same position and opens the menu from there.
        return menu(startMainAt(52.52, 13.405));
    }

    private static PremiumActivity open(MenuActivity menu, int entry) throws InterruptedException {
        menu.findViewById(entry).performClick();
        // started() takes the intent the menu recorded for PremiumActivity, and start() launches
        // it, since Robolectric records such starts without running them.
        return start(PremiumActivity.class, started(menu, PremiumActivity.class));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        // getLatestDialog returns null when no dialog was shown, hence the assertion; the message
        // is read from the platform's android.R.id.message view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
