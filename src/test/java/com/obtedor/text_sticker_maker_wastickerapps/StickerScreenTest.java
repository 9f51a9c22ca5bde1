/*
 * Robolectric tests of the sticker editing screen and of the bottom sheet that stores a pack and
 * asks WhatsApp to add it. openFirstPack starts from the list, addPack presses an add button, and
 * sheetStatus waits for the AddStickerPackFragment to finish before returning its status text. The
 * tests then inspect the written .webp files, the intent started for result, and the dialogs and
 * toasts. Robolectric records started activities instead of running them, so results are fed back
 * with receiveResult and posted work is run with the main looper's idle().
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StickerScreenTest {

    /** Taps the first pack of the list and starts the sticker screen that the tap asks for. */
    static TextStickerActivity openFirstPack() throws Exception {
        Activity list = AppStart.launch().get();
        RecyclerView packs = (RecyclerView) list.findViewById(R.id.sticker_pack_list);
        packs.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        // Robolectric only records the intent, so the sticker screen is built by hand from it;
        // setup() takes it through create, start and resume.
        return Robolectric.buildActivity(TextStickerActivity.class, intent).setup().get();
    }

    /** Presses an add button and waits until the bottom sheet has stored and sent the pack. */
    static TextView addPack(TextStickerActivity screen, int buttonId) throws Exception {
        screen.findViewById(buttonId).performClick();
        return sheetStatus(screen);
    }

    /** Waits until the open bottom sheet has finished, and returns the status that it shows. */
    static TextView sheetStatus(TextStickerActivity screen) throws Exception {
        // The sheet is attached asynchronously, so the test waits for it before casting; get(0)
        // takes it to be the only fragment.
        AppStart.waitUntil(() -> screen.getSupportFragmentManager().getFragments().size() > 0);
        AddStickerPackFragment sheet = (AddStickerPackFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // A GONE progress bar marks the end of storing and sending; only then is statusText final.
        AppStart.waitUntil(() -> sheet.progressBar.getVisibility() == View.GONE);
        return sheet.statusText;
    }

    @Test
    public void typedTextIsWrittenAsWebpStickersAndSentToWhatsApp() throws Exception {
        TextStickerActivity screen = openFirstPack();
        ((EditText) screen.findViewById(R.id.sticker_text)).setText("Hi");
        AppStart.waitUntil(() -> false);
        // Three previews, one per sticker of the pack, all showing the typed text.
        assertEquals("[Hi, Hi, Hi]", AppStart.texts(screen.findViewById(R.id.sticker_list)).toString());

        TextView status = addPack(screen, R.id.add_to_whatsapp);

        File pack = new File(screen.getFilesDir(), "webpdir/Frist Group");
        for (int i = 0; i < 3; i++) {
            byte[] bytes = Files.readAllBytes(new File(pack, i + ".webp").toPath());
            // Bytes 8 to 11 of a RIFF WebP file hold "WEBP", so this confirms the container format
            // without decoding.
            assertEquals("WEBP", new String(bytes, 8, 4, "US-ASCII"));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the size; each sticker must be 512 x 512, the size the validator demands.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            assertEquals(512, options.outWidth);
            assertEquals(512, options.outHeight);
        }
        ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(200, sent.requestCode);
        assertEquals(WhatsAppPackages.ADD_PACK_ACTION, sent.intent.getAction());
        assertEquals("Frist Group", sent.intent.getStringExtra("sticker_pack_id"));
        assertEquals("Frist Group", sent.intent.getStringExtra("sticker_pack_name"));
        assertEquals("com.example.text_sticker_maker_wastickerapps.stickercontentprovider",
                sent.intent.getStringExtra("sticker_pack_authority"));
        assertEquals(screen.getString(R.string.StickerPack_updated_successfully), status.getText().toString());
        // The toolbar's home item finishes the screen.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachActionSendsItsOwnAuthorityAndAMissingAppShowsTheError() throws Exception {
        // A bare Activity is enough: launchAddStickerPack is static and needs only a host to start
        // the intent from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] targets = {{WhatsAppBusinessPackages.ADD_PACK_ACTION, "stickercontentproviderGB"},
                {WhatsAppThirdPartyPackages.ADD_PACK_ACTION, "stickercontentproviderk"}};
        for (String[] target : targets) {
            AddStickerPackFragment.launchAddStickerPack(activity, target[0], "p", "P");
            Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(target[0], sent.getAction());
            assertEquals("com.example.text_sticker_maker_wastickerapps." + target[1], sent.getStringExtra("sticker_pack_authority"));
        }
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for an intent
        // nothing resolves, as when WhatsApp is absent; the app must then show the error toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        AddStickerPackFragment.launchAddStickerPack(activity, WhatsAppPackages.ADD_PACK_ACTION, "p", "P");
        assertEquals(activity.getString(R.string.error_adding_sticker_pack), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Registers a package with Robolectric's package manager, so code that asks whether it is
     * installed sees it.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void whatsAppsCancelOpensTheUpdatePromptAndAValidationErrorIsOnlyLogged() throws Exception {
        TextStickerActivity screen = openFirstPack();
        TextView status = addPack(screen, R.id.add_to_whatsapp);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;

        // A cancel carrying validation_error leaves the success status in place and opens no
        // not-added dialog.
        shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, new Intent().putExtra("validation_error", "bad"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.StickerPack_updated_successfully), status.getText().toString());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("sticker_pack_not_added"));

        // Both WhatsApp packages are installed before the plain cancel that is expected to bring
        // up the update prompt.
        install(WhatsAppPackages.CONSUMER_PACKAGE);
        install(WhatsAppPackages.BUSINESS_PACKAGE);
        shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.sticker_pack_not_added), status.getText().toString());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The prompt's negative button starts a store intent, which is checked by its package and
        // data.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/developer?id=WhatsApp+Inc.", store.getDataString());

        // Repeats the cancel with intents unresolvable, so opening the store fails and the
        // cannot-find toast appears instead.
        shadowOf(screen.getApplication()).checkActivities(true);
        shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.cannot_find_play_store), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInvalidPackShowsTheValidityErrorAndIsNotSent() throws Exception {
        TextStickerActivity screen = openFirstPack();
        // Removing the tray after the screen has opened makes the pack fail validation when the
        // add button stores it.
        new File(screen.getFilesDir(), "webpdir/Frist Group/tray.png").delete();

        TextView status = addPack(screen, R.id.add_to_whatsapp);

        assertTrue(status.getText().toString().startsWith("Validity Error \ntray image is missing"));
        // Nothing is sent when validation fails.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void aSheetThatCannotRenderTheStickersShowsTheErrorAndSendsNothing() throws Exception {
        TextStickerActivity screen = openFirstPack();
        // As when the sheet comes back in a new process: the static list it renders from is unset.
        AddStickerPackFragment.stickerRecyclerView = null;
        AddStickerPackFragment.newInstance(new StickerPack("Frist Group", "Frist Group"), WhatsAppPackages.ADD_PACK_ACTION)
                .show(screen.getSupportFragmentManager(), "add_sticker_pack");

        String status = sheetStatus(screen).getText().toString();
        // The status is passed as the failure message, so any other text shows up in the report.
        assertTrue(status, status.startsWith("Validity Error \n"));
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }
}
