/*
 * Robolectric tests of the sticker pack list screen and of the reader and validator behind it.
 * Where a test needs packs, it sets them up as folders under webpdir, by AssetCopier or plain file
 * calls, before launching the list through AppStart, because the screen reads the folder when it
 * starts and, as one test shows, again on resume. Screen tests check the RecyclerView rows, error
 * text, buttons and close dialog. The reader and validator tests call StickerPackReader and
 * StickerPackValidator directly and use assertRefused to require an IllegalStateException that
 * names the broken rule.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PackListTest {
    /**
     * Packs live one folder per pack under webpdir in the files directory, and the folder name is
     * the name the list shows.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final File webpdir = new File(context.getFilesDir(), "webpdir");

    /**
     * Gives the list's texts as one string like "[New, Old]", so one assertion checks both the
     * entries and their order.
     */
    static String packNames(Activity list) {
        return AppStart.texts(list.findViewById(R.id.sticker_pack_list)).toString();
    }

    @Test
    public void firstStartCopiesAndListsTheDefaultPack() throws Exception {
        Activity list = AppStart.launch().get();

        assertEquals("[Frist Group]", packNames(list));
        RecyclerView packs = (RecyclerView) list.findViewById(R.id.sticker_pack_list);
        // Three previews in the first row, one per .webp file checked below.
        assertEquals(3, ((StickerPackViewHolder) packs.findViewHolderForAdapterPosition(0)).imageRowView.getChildCount());
        for (String file : Arrays.asList("0.webp", "1.webp", "2.webp", "tray.png")) {
            assertTrue(file, new File(webpdir, "Frist Group/" + file).isFile());
        }
        assertTrue(list.findViewById(R.id.btnaddPocket).isShown());
        assertFalse(list.findViewById(R.id.btnUnLokedPocketPocket).isShown());
        assertTrue(list.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void laterStartListsThePacksNewestFirst() throws Exception {
        AssetCopier.copyStickerAssets(context, "Old");
        // Pushes Old's modification time far back, so New, copied later, is newer even if both
        // copies land in the same clock tick.
        new File(webpdir, "Old").setLastModified(1_000_000_000_000L);
        AssetCopier.copyStickerAssets(context, "New");

        assertEquals("[New, Old]", packNames(AppStart.launch().get()));
    }

    @Test
    public void resumingTheListRereadsTheStickerPreviews() throws Exception {
        ActivityController<? extends Activity> controller = AppStart.launch();
        // A fourth sticker is added after the first read, so only a reread on resume can show it.
        AssetCopier.copyAsset(context, "webpdir/tmp/0.webp", webpdir + "/Frist Group/3.webp");
        controller.pause().resume();

        RecyclerView packs = (RecyclerView) controller.get().findViewById(R.id.sticker_pack_list);
        // Waiting on the count keeps the check valid if the reread finishes after resume returns.
        AppStart.waitUntil(() -> ((StickerPackViewHolder) packs.findViewHolderForAdapterPosition(0)).imageRowView.getChildCount() == 4);
        assertEquals(4, ((StickerPackViewHolder) packs.findViewHolderForAdapterPosition(0)).imageRowView.getChildCount());
    }

    @Test
    public void aPackWithoutStickersShowsTheError() throws Exception {
        AssetCopier.copyStickerAssets(context, "Frist Group");
        // One folder without stickers is enough to show the error, even beside the valid Frist
        // Group.
        new File(webpdir, "Empty").mkdirs();

        TextView error = (TextView) AppStart.launch().get().findViewById(R.id.error_message);
        assertEquals("Error: sticker list is empty", error.getText().toString());
        assertTrue(error.isShown());
    }

    @Test
    public void backAsksToConfirmClosingTheApp() throws Exception {
        Activity list = AppStart.launch().get();
        list.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.confrm_close_app), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted before the process state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        list.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Passes only on an IllegalStateException whose message contains the text; a normal return
     * fails, and other exceptions escape and fail the test.
     */
    static void assertRefused(String message, Runnable action) {
        try {
            action.run();
            fail("not refused: " + message);
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void readerRefusesFoldersThatAreNoPacks() throws Exception {
        // The name with ".." is left empty first, so the reader gives the empty-list refusal;
        // directory traversal is reported only once files are copied in.
        assertTrue(new File(webpdir, "a..b").mkdirs());
        File none = new File(context.getFilesDir(), "none");
        assertTrue(none.mkdir());
        assertRefused("sticker pack list cannot be empty", () -> StickerPackReader.getStickerPacks(none));
        assertRefused("sticker pack list cannot be empty", () -> StickerPackReader.getStickerPacks(new File(none, "missing")));
        assertRefused("sticker list is empty", () -> StickerPackReader.readStickerPack(new File(webpdir, "a..b")));
        AssetCopier.copyStickerAssets(context, "a..b");
        assertRefused("directory traversal", () -> StickerPackReader.readStickerPack(new File(webpdir, "a..b")));
    }

    @Test
    public void validatorRefusesPacksThatBreakWhatsAppsRules() throws Exception {
        AssetCopier.copyStickerAssets(context, "P");
        File pack = new File(webpdir, "P");
        // The untouched pack passes, so each refusal below comes from its single change.
        StickerPackValidator.validate(context, StickerPackReader.readStickerPack(pack));

        StickerPack longName = StickerPackReader.readStickerPack(pack);
        // 129 '\0' chars turned into 'n', one past 128.
        longName.name = new String(new char[129]).replace('\0', 'n');
        assertRefused("name is longer than 128", () -> StickerPackValidator.validate(context, longName));
        StickerPack twoStickers = StickerPackReader.readStickerPack(pack);
        twoStickers.stickers.remove(0);
        assertRefused("has 2 stickers", () -> StickerPackValidator.validate(context, twoStickers));
        try (FileOutputStream out = new FileOutputStream(new File(pack, "3.webp"))) {
            // 101 * 1024 = 103424 zero bytes, just over 100 KB; the refusal names the size, not
            // the unreadable content.
            out.write(new byte[101 * 1024]);
        }
        assertRefused("larger than 100 KB", () -> StickerPackValidator.validate(context, StickerPackReader.readStickerPack(pack)));
        // The 96 x 96 tray image is small enough, so now the dimension rule refuses it.
        AssetCopier.copyAsset(context, "webpdir/tmp/tray.png", pack + "/3.webp");
        assertRefused("must be 512 x 512 px, it is 96 x 96", () -> StickerPackValidator.validate(context, StickerPackReader.readStickerPack(pack)));
        // The missing tray is reported even though 3.webp is still 96 x 96.
        new File(pack, "tray.png").delete();
        assertRefused("tray image is missing", () -> StickerPackValidator.validate(context, StickerPackReader.readStickerPack(pack)));
    }
}
