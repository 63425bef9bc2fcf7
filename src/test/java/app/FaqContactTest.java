/*
 * Covers two paths from the main screen's menu. The first goes through the FAQ: a category leads
 * to its questions, and tapping a question expands its answer. The FAQ's button then opens the
 * contact form three times: one message is refused locally for a missing mail, one passes the form
 * but fails to send, and one is sent. The second path opens each information page. Some are
 * checked by the HTML they load, others by the URL built from backend.baseUrl(), and the register
 * URL is also fetched over HTTP. The analytics switch on the privacy page appears only once a
 * premium subscription value is stored, and its state is kept in ANALYTICS_ENABLED. The helpers
 * next and openContact tap an entry, then start the activity that the tap recorded.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import app.activities.faq.FaqActivity;
import app.activities.information.ContactActivity;
import app.activities.information.ImprintActivity;
import app.activities.information.LicenseActivity;
import app.activities.information.PrivacyActivity;
import app.activities.information.TermsOfUseActivity;
import app.activities.menu.MenuActivity;
import app.activities.menu.RegisterActivity;
import app.core2.AppPreferences;
import app.core2.AppPreferences.PreferenceKey;
import de.ralvatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** FAQ, contact form and the information pages, all from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of the lists
public class FaqContactTest extends AppRun {

    @Test
    public void faqFromCategoryToAnswerThenTheContactForm() throws Exception {
        FaqActivity faq = next(openMenu(), "Kontakt", FaqActivity.class);
        View categories = faq.findViewById(R.id.faq_category_recyclerview);
        // The categories must appear in this order, and no others.
        assertEquals(List.of("Preise", "Elektromobilität", "Konto"), texts(categories, R.id.faq_category_holder_textview));

        row(categories, R.id.faq_category_holder_textview, "Elektromobilität").performClick();
        settle();
        View questions = faq.findViewById(R.id.faq_question_recyclerview);
        assertEquals(List.of("Wie werden Ladepreise berechnet?", "Was bedeutet „Ad-hoc bezahlen“?"),
                texts(questions, R.id.faq_question_holder_textview));
        View entry = row(questions, R.id.faq_question_holder_textview, "Wie werden Ladepreise berechnet?");
        // An answer starts hidden and opens only when its question view is tapped.
        assertEquals(View.GONE, entry.findViewById(R.id.faq_answer_view).getVisibility());
        entry.findViewById(R.id.faq_question_view).performClick();
        settle();
        assertEquals(View.VISIBLE, entry.findViewById(R.id.faq_answer_view).getVisibility());
        assertEquals("Aus dem gewählten Tarif, der Leistung des Ladepunkts und deinem Fahrzeug bzw. der gewählten Ladedauer.",
                ((TextView) entry.findViewById(R.id.faq_answer_holder_textview)).getText().toString());

        // a message with an empty field is refused by the form; nothing is sent
        ContactActivity contact = openContact(faq);
        // The toast count is recorded so that an unchanged count proves no send result was shown.
        int toasts = ShadowToast.shownToastCount();
        type(contact, R.id.name_input, "Erika Muster");
        type(contact, R.id.message_input, "Die Preise in Musterstadt fehlen.");
        // The accept menu item submits the form. The mail field is still empty here.
        shadowOf(contact).clickMenuItem(R.id.action_accept);
        settle();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        // The refusal comes as an alert dialog with the missing-mail message.
        assertEquals(contact.getString(R.string.contact_error_missing_input_mail), shadowOf(refused).getMessage().toString());
        assertFalse("the form stays open", contact.isFinishing());
        assertEquals("nothing was sent", toasts, ShadowToast.shownToastCount());

        // a blank name passes the form, the stand-in refuses it and the screen says so
        refused.dismiss();
        // A name of three spaces passes the form's own check. Sending then fails: the form still
        // closes, and the error toast tells the user.
        type(contact, R.id.name_input, "   ");
        type(contact, R.id.mail_input, "erika@example.org");
        shadowOf(contact).clickMenuItem(R.id.action_accept);
        settle();
        assertTrue("the form closes once sent", contact.isFinishing());
        assertEquals(contact.getString(R.string.contact_error_sending_message), ShadowToast.getTextOfLatestToast());

        // a full message is answered by the stand-in
        contact = openContact(faq);
        // A fresh form, opened again from the FAQ, with every field filled.
        type(contact, R.id.name_input, "Erika Muster");
        type(contact, R.id.mail_input, "erika@example.org");
        type(contact, R.id.message_input, "Die Preise in Musterstadt fehlen.");
        shadowOf(contact).clickMenuItem(R.id.action_accept);
        settle();
        assertTrue(contact.isFinishing());
        assertEquals(contact.getString(R.string.contact_success_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void informationPagesShowTheirContentAndThePrivacySwitchIsStored() throws Exception {
        MenuActivity menu = openMenu();
        // The expected URLs are built from this base, so they follow whatever address the backend
        // has.
        String base = backend.baseUrl();
        String imprint = loadedData(next(menu, "Impressum", ImprintActivity.class));
        assertTrue(imprint.contains("Version: "));
        // The imprint text comes from the backend and must not be the bundled fallback string.
        assertFalse("the stand-in's text, not the bundled one", imprint.contains(menu.getString(R.string.imprint_standard)));
        // The terms page loads a URL with the device and canGoBack query parameters, not inline
        // HTML.
        assertEquals(base + "mobile/legal/nutzungsbedingungen?device=android&canGoBack=0",
                shadowOf(webView(next(menu, "Nutzungsbedingungen", TermsOfUseActivity.class))).getLastLoadedUrl());
        assertTrue(loadedData(next(menu, "Lizenzen", LicenseActivity.class)).contains("<h2>Lizenzen</h2>"));
        String register = shadowOf(webView(next(menu, "Registrieren", RegisterActivity.class))).getLastLoadedUrl();
        assertEquals(base + "mobile/register?device=android", register);
        // Fetches the register URL directly to check that the backend serves a page containing a
        // form there.
        HttpURLConnection page = (HttpURLConnection) new URL(register).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<form"));

        // the analytics switch is for premium users only
        PrivacyActivity privacy = next(menu, "Datenschutz", PrivacyActivity.class);
        assertTrue(loadedData(privacy).contains("<h1>Datenschutzerklärung</h1>"));
        // Without premium, the analytics switch is gone but the privacy manager button is shown.
        assertEquals(View.GONE, privacy.findViewById(R.id.switchAnalytics).getVisibility());
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.privacyManagerButton).getVisibility());

        // A subscription value is stored before a fresh privacy page is opened, because each page
        // reads the state when it is created.
        AppPreferences.Companion.putString(menu, PreferenceKey.SUBSCRIPTION_PREMIUM, "test-purchase", null);
        privacy = next(menu, "Datenschutz", PrivacyActivity.class);
        Switch toggle = privacy.findViewById(R.id.switchAnalytics);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertFalse(toggle.isChecked());
        toggle.performClick();
        settle();
        // Toggling the switch stores true under ANALYTICS_ENABLED right away.
        assertTrue(AppPreferences.Companion.getBoolean(privacy, PreferenceKey.ANALYTICS_ENABLED, null));
        assertTrue("a new privacy page shows the stored choice",
                ((Switch) next(menu, "Datenschutz", PrivacyActivity.class).findViewById(R.id.switchAnalytics)).isChecked());
    }

    /** The app's start, then the main screen's menu button. */
    private MenuActivity openMenu() throws InterruptedException {
        // A main screen at a fixed coordinate, then its menu.
        return menu(startMainAt(52.52, 13.405));
    }

    /** The FAQ's button to the contact form. */
    private static ContactActivity openContact(FaqActivity faq) throws InterruptedException {
        // This button belongs to the FAQ screen itself, so the contact form is started from the
        // FAQ.
        faq.findViewById(R.id.faq_question_button).performClick();
        settle();
        return start(ContactActivity.class, started(faq, ContactActivity.class));
    }

    /** Taps the entry of from that shows this text and goes on to the activity it starts. */
    private static <T extends Activity> T next(Activity from, String text, Class<T> cls) throws InterruptedException {
        // Searches the whole window by visible text, and fails naming the screen and text if
        // nothing shows it.
        View entry = find(from.getWindow().getDecorView(), text);
        assertNotNull(from.getClass().getSimpleName() + " shows " + text, entry);
        entry.performClick();
        settle();
        // The intent the tap recorded must target cls before it is started.
        return start(cls, started(from, cls));
    }

    /**
     * Sets the text directly, without key events, replacing any earlier input.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    private static String loadedData(Activity activity) {
        // Works only for pages loaded with loadDataWithBaseURL. For a page loaded by URL the
        // shadow has no such record, so callers use getLastLoadedUrl instead.
        return shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data;
    }
}
