/*
 * Drives the menu's backup and discount-card screens end to end under Robolectric. Each test
 * starts from a main screen placed at a fixed coordinate. The backup test favorites a station and
 * exports it through a document picker, capturing what the export writes to a registered content
 * URI. It then removes the favorite and feeds the captured bytes back as the import's input to
 * check that the favorite returns. The wallet test adds one card, checking the required-name rule,
 * then edits it and deletes it, checking the list, the empty-state text and the stored preference
 * each time. The helpers open, back and pick play Android's part: Robolectric only records an
 * activity start or a picker request, so the test must start the next screen, resume the lower one
 * and answer the picker itself.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.activities.main.MainActivity;
import app.activities.menu.MenuActivity;
import app.activities.settings.BackupActivity;
import app.activities.wallet.DiscountCardActivity;
import app.activities.wallet.DiscountCardsActivity;
import app.backup.ImportDataActivity;
import app.core2.AppPreferences;
import de.ralvatia.R;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The menu's data screens: a backup file written from the favorites and read back on
 * import, and discount cards in the wallet added, kept, edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of the station list
public class BackupWalletTest extends AppRun {

    /**
     * The main screen and its result list are kept for the whole test, so the favorite set here is
     * checked on the same list view after the import.
     */
    @Test
    public void backupThenImportRestoresAFavorite() throws Exception {
        MainActivity main = startMainAt(52.52, 13.405);
        View list = main.findViewById(R.id.searchResultList);
        // Taps the favorite toggle inside the row whose station_name shows this text.
        row(list, R.id.station_name, "JET Tankstelle").findViewById(R.id.favoriteToggle).performClick();
        settle();

        MenuActivity menu = open(main, main.findViewById(R.id.menu_button), MenuActivity.class).get();
        // The menu entry is found by its visible text anywhere in the menu's window.
        BackupActivity backup = open(menu, find(menu.getWindow().getDecorView(), "Datensicherung"), BackupActivity.class).get();
        Uri file = Uri.parse("content://documents/backup.json");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Whatever the export writes to this URI lands in written, so the file can be parsed
        // afterwards without real storage.
        shadowOf(backup.getContentResolver()).registerOutputStream(file, written);
        backup.findViewById(R.id.exportBackupButton).performClick();
        // The export first asks for ACTION_CREATE_DOCUMENT, and pick answers it with file. The
        // toast and JSON checks come after this call because the export writes to the URI that the
        // picker returns.
        Intent create = pick(backup, Intent.ACTION_CREATE_DOCUMENT, file);
        assertEquals("backup.json", create.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(backup.getString(R.string.backup_export_done), ShadowToast.getTextOfLatestToast());
        JsonObject json = JsonParser.parseString(written.toString(StandardCharsets.UTF_8.name())).getAsJsonObject();
        // JsonElement.toString gives compact JSON, so this passes only if fuelFavorites is an
        // array with exactly the one entry written for the favorited station.
        assertEquals("[\"b-f3\"]", json.get("fuelFavorites").toString());

        // the favorite is taken away, then the backup brings it back
        row(list, R.id.station_name, "JET Tankstelle").findViewById(R.id.favoriteToggle).performClick();
        // Called twice. The first click switches the list to favorites, which must now be empty,
        // and the second switches it back, so that the call at the end again shows favorites.
        showFavorites(main);
        assertEquals(List.of(), texts(list, R.id.station_name));
        showFavorites(main);

        // The input stream is registered only now, filled with the exact bytes the export wrote,
        // so the import reads back that file.
        shadowOf(backup.getContentResolver()).registerInputStream(file, new ByteArrayInputStream(written.toByteArray()));
        backup.findViewById(R.id.importBackupButton).performClick();
        pick(backup, Intent.ACTION_OPEN_DOCUMENT, file);
        // The backup screen does not import by itself. It starts ImportDataActivity with the
        // picked URI as its data, and the test then starts that intent.
        Intent next = shadowOf(backup).getNextStartedActivity();
        assertEquals(ImportDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(file, next.getData());
        ImportDataActivity importer = start(ImportDataActivity.class, next);
        assertEquals(importer.getString(R.string.backup_import_done), ShadowToast.getTextOfLatestToast());
        // The importer shows its done toast and finishes without user input.
        assertTrue(importer.isFinishing());

        showFavorites(main);
        // The restored favorite is back in the same list that was emptied above.
        assertEquals(List.of("JET Tankstelle"), texts(list, R.id.station_name));
    }

    @Test
    public void discountCardIsAddedKeptEditedAndDeleted() throws Exception {
        MainActivity main = startMainAt(52.52, 13.405);
        MenuActivity menu = open(main, main.findViewById(R.id.menu_button), MenuActivity.class).get();
        ActivityController<DiscountCardsActivity> wallet = open(menu, find(menu.getWindow().getDecorView(), "Rabattkarten"), DiscountCardsActivity.class);
        DiscountCardsActivity cards = wallet.get();
        View cardList = cards.findViewById(R.id.discountCardsRecyclerView);
        // With no card stored, the empty-state text is shown.
        assertEquals(View.VISIBLE, cards.findViewById(R.id.noDiscountCardsText).getVisibility());

        DiscountCardActivity card = open(cards, cards.findViewById(R.id.addDiscountCardButton), DiscountCardActivity.class).get();
        // A new card has nothing to delete, so the delete button is gone.
        assertEquals(View.GONE, card.findViewById(R.id.deleteDiscountCardButton).getVisibility());
        card.findViewById(R.id.saveDiscountCardButton).performClick();
        EditText name = card.findViewById(R.id.discountCardNameInput);
        // Saving with an empty name sets an error on the name field, and the screen stays open.
        assertEquals(card.getString(R.string.discount_card_name_required), name.getError().toString());
        assertTrue(!card.isFinishing());

        Uri picture = Uri.parse("content://media/card-front.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 80×50 PNG is encoded so that the picked image decodes into a bitmap.
        Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(card.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        card.findViewById(R.id.cardFrontImage).performClick();
        pick(card, Intent.ACTION_OPEN_DOCUMENT, picture);
        assertTrue(((ImageView) card.findViewById(R.id.cardFrontImage)).getDrawable() instanceof BitmapDrawable);
        // The name is padded with spaces, but the list and the stored JSON expect "Tankkarte
        // Nord", so saving trims the name.
        name.setText(" Tankkarte Nord ");
        card.findViewById(R.id.saveDiscountCardButton).performClick();
        assertTrue(card.isFinishing());
        // The wallet is resumed as if the card screen above it had closed, so it shows the saved
        // card.
        back(wallet);
        assertEquals(List.of("Tankkarte Nord"), texts(cardList, R.id.discountCardName));
        assertEquals(View.GONE, cards.findViewById(R.id.noDiscountCardsText).getVisibility());
        // Cards are stored as text under DISCOUNT_CARDS. The entry must hold the trimmed name and
        // the picture's URI string.
        String stored = AppPreferences.Companion.getString(cards, AppPreferences.PreferenceKey.DISCOUNT_CARDS, "", null);
        assertTrue(stored, stored.contains("\"name\":\"Tankkarte Nord\"") && stored.contains(picture.toString()));

        // Tapping a row opens the card screen filled with that card's stored name.
        card = open(cards, row(cardList, R.id.discountCardName, "Tankkarte Nord"), DiscountCardActivity.class).get();
        name = card.findViewById(R.id.discountCardNameInput);
        assertEquals("Tankkarte Nord", name.getText().toString());
        name.setText("Tankkarte Süd");
        card.findViewById(R.id.saveDiscountCardButton).performClick();
        back(wallet);
        assertEquals(List.of("Tankkarte Süd"), texts(cardList, R.id.discountCardName));

        card = open(cards, row(cardList, R.id.discountCardName, "Tankkarte Süd"), DiscountCardActivity.class).get();
        card.findViewById(R.id.deleteDiscountCardButton).performClick();
        // button1 is the dialog's positive button, so this confirms the deletion.
        click(android.R.id.button1); // confirmed
        assertTrue(card.isFinishing());
        back(wallet);
        assertEquals(List.of(), texts(cardList, R.id.discountCardName));
        assertEquals(View.VISIBLE, cards.findViewById(R.id.noDiscountCardsText).getVisibility());
        // After the last delete, the preference holds an empty JSON array rather than being
        // removed.
        assertEquals("[]", AppPreferences.Companion.getString(cards, AppPreferences.PreferenceKey.DISCOUNT_CARDS, "", null));
    }

    /** Taps the entry on the screen and follows to the screen it starts. */
    private static <T extends Activity> ActivityController<T> open(Activity from, View entry, Class<T> cls) throws InterruptedException {
        // Fails with a clear assertion instead of a NullPointerException when no view shows the
        // entry's text.
        assertNotNull(entry);
        entry.performClick();
        settle();
        // Takes a recorded start off the from screen's record, so a later call does not see it
        // again.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen is started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // setup() runs the new screen through create, start and resume. The controller is returned
        // so that back can later drive that screen's lifecycle.
        ActivityController<T> controller = Robolectric.buildActivity(cls, next).setup();
        settle();
        return controller;
    }

    /** The screen on top finished: the one below comes back. */
    private static void back(ActivityController<?> below) throws InterruptedException {
        // Pauses, stops, restarts and resumes the lower screen, as Android does when the screen on
        // top finishes. The caller must pass the lower screen's controller.
        below.pause().stop().restart().resume();
        settle();
    }

    /** The system's document picker, asked for by the screen, answers with this document. */
    private static Intent pick(Activity activity, String action, Uri document) throws InterruptedException {
        // This is null if the screen did not ask for a result, which the next assertion reports.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("a document is asked for", asked);
        assertEquals(action, asked.intent.getAction());
        // Replying to the same intent routes the RESULT_OK answer, with document as its data, to
        // the activity's onActivityResult.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(document));
        settle();
        // The asking intent is returned so callers can check its extras, such as the suggested
        // title.
        return asked.intent;
    }

    /**
     * The same button both enters and leaves the favorites view.
     */
    private static void showFavorites(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.showFavorites).performClick();
        settle();
    }
}
