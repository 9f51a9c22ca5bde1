/*
 * Robolectric tests of adding a pack from the launcher screen; openAddDialog and enterName drive
 * the add dialog and idle the main looper after each click. They check that a good name creates a
 * folder with three stickers and a tray, lists the pack first and sets the reward flag. They check
 * that refused names keep the dialog open and show the store's message. They also check how the
 * add and unlock buttons swap as the rewarded ad listener is called by hand.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AddPackTest {

    static AlertDialog openAddDialog(Activity list) {
        list.findViewById(R.id.btnaddPocket).performClick();
        // Idling runs the click's posted work, including showing the dialog, before the dialog is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // The most recently shown dialog is taken to be the add dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void enterName(AlertDialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.edtPocket)).setText(name);
        // The positive button submits the name; a refused name keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNamedPackIsCreatedWithTheTemplateStickersAndListedFirst() throws Exception {
        Activity list = AppStart.launch().get();
        AlertDialog dialog = openAddDialog(list);
        enterName(dialog, "Cats");
        // The list updates asynchronously, so the test polls until Cats heads it.
        AppStart.waitUntil(() -> PackListTest.packNames(list).startsWith("[Cats"));

        assertFalse(dialog.isShowing());
        // The new pack is listed before the pack the app starts with.
        assertEquals("[Cats, Frist Group]", PackListTest.packNames(list));
        // Three template stickers plus the tray, all under filesDir/webpdir/Cats.
        for (String file : new String[]{"0.webp", "1.webp", "2.webp", "tray.png"}) {
            assertTrue(file, new File(list.getFilesDir(), "webpdir/Cats/" + file).isFile());
        }
        // Creating a pack is expected to set the reward flag.
        assertTrue(RewardPrefs.isRewarded(list));
    }

    @Test
    public void refusedNamesLeaveTheDialogOpenWithTheMessage() throws Exception {
        Activity list = AppStart.launch().get();
        AlertDialog dialog = openAddDialog(list);
        TextInputLayout field = (TextInputLayout) dialog.findViewById(R.id.texxxx);
        // Each pair is an input and the exact message createStickerPack throws, shown as the
        // field's error; "a/b" and ".." share one message.
        String[][] refusals = {{" ", "pack name cannot be empty"}, {"a/b", "pack name cannot contain .. or /"},
                {"..", "pack name cannot contain .. or /"}, {"Frist Group", "a pack named Frist Group already exists"}};
        for (String[] refusal : refusals) {
            enterName(dialog, refusal[0]);
            // The same open dialog takes every name in turn, so each error replaces the last one.
            assertEquals(refusal[1], field.getError().toString());
            assertTrue(dialog.isShowing());
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // None of the refused names left a pack behind.
        assertEquals("[Frist Group]", PackListTest.packNames(list));
    }

    @Test
    public void withThreePacksTheUnlockPathRunsThroughTheAdStandIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Three packs exist on disk before launch, so the screen starts on the unlock path.
        for (String name : new String[]{"A", "B", "C"}) {
            AssetCopier.copyStickerAssets(context, name);
        }
        Activity list = AppStart.launch().get();
        View add = list.findViewById(R.id.btnaddPocket);
        View unlock = list.findViewById(R.id.btnUnLokedPocketPocket);
        // The flag starts false in the fresh app.
        assertFalse(RewardPrefs.isRewarded(context));
        // No ad network: the load fails and the add button is the fallback.
        assertTrue(add.isShown());
        assertEquals(View.GONE, unlock.getVisibility());

        // The listener is read from the activity's private rewardedAd field, so ad events can be
        // fired directly.
        RewardedVideoAdListener ads = ((RewardedVideoAd) ReflectionHelpers.getField(list, "rewardedAd")).getRewardedVideoAdListener();
        ads.onRewardedVideoAdLoaded();
        assertTrue(unlock.isShown());
        // Closed without a reward: a new load is asked for, fails, and falls back again.
        ads.onRewardedVideoAdClosed();
        assertEquals(View.GONE, unlock.getVisibility());
        ads.onRewardedVideoAdLoaded();
        // A reward sets the flag, so the close that follows leaves the add button showing.
        ads.onRewarded(null);
        assertTrue(RewardPrefs.isRewarded(context));
        ads.onRewardedVideoAdClosed();
        assertTrue(add.isShown());
        assertEquals(View.GONE, unlock.getVisibility());
    }
}
