package com.obtedor.text_sticker_maker_wastickerapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StickerScreenTest {

    /** Taps the first pack of the list and starts the sticker screen that the tap asks for. */
    static TextStickerActivity openFirstPack() throws Exception {
        Activity list = AppStart.launch();
        RecyclerView packs = (RecyclerView) list.findViewById(R.id.sticker_pack_list);
        packs.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(TextStickerActivity.class, intent).setup().get();
    }

    /** Presses an add button and waits until the bottom sheet has stored and sent the pack. */
    static TextView addPack(TextStickerActivity screen, int buttonId) throws Exception {
        screen.findViewById(buttonId).performClick();
        AppStart.waitUntil(() -> screen.getSupportFragmentManager().getFragments().size() > 0);
        AddStickerPackFragment sheet = (AddStickerPackFragment) screen.getSupportFragmentManager().getFragments().get(0);
        AppStart.waitUntil(() -> sheet.progressBar.getVisibility() == View.GONE);
        return sheet.statusText;
    }

    @Test
    public void typedTextIsWrittenAsWebpStickersAndSentToWhatsApp() throws Exception {
        TextStickerActivity screen = openFirstPack();
        ((EditText) screen.findViewById(R.id.sticker_text)).setText("Hi");
        AppStart.waitUntil(() -> false);
        assertEquals("[Hi, Hi, Hi]", AppStart.texts(screen.findViewById(R.id.sticker_list)).toString());

        TextView status = addPack(screen, R.id.add_to_whatsapp);

        File pack = new File(screen.getFilesDir(), "webpdir/Frist Group");
        for (int i = 0; i < 3; i++) {
            byte[] bytes = Files.readAllBytes(new File(pack, i + ".webp").toPath());
            assertEquals("WEBP", new String(bytes, 8, 4, "US-ASCII"));
            BitmapFactory.Options options = new BitmapFactory.Options();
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
        AppStart.screenshot(screen, "target/sticker-screen.png");
    }
}
