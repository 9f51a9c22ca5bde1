/*
 * Robolectric tests of the content provider that WhatsApp reads packs through, queried with the
 * app's own ContentResolver. The first test launches the list so that the default pack exists, and
 * takes the authority from the add intent the app starts. It then reads metadata, sticker rows and
 * raw files by path. The second test checks that unknown packs give empty cursors and unknown
 * files give FileNotFoundException.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.google.common.io.ByteStreams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    static Uri uri(String authority, String... path) {
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(authority);
        for (String segment : path) {
            builder.appendPath(segment);
        }
        return builder.build();
    }

    /**
     * Counts rows and closes the cursor; for unknown packs the tests expect an empty cursor, since
     * a null one would fail here.
     */
    static int rows(ContentResolver resolver, Uri uri) {
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void whatsAppReadsThePackThroughTheAuthorityOfTheAddIntent() throws Exception {
        Activity list = AppStart.launch().get();
        AddStickerPackFragment.launchAddStickerPack(list, WhatsAppPackages.ADD_PACK_ACTION, "Frist Group", "Frist Group");
        // Reads the authority from the intent instead of naming it, so the queries reach the
        // provider that the add action advertises.
        String authority = shadowOf(list).getNextStartedActivityForResult().intent.getStringExtra("sticker_pack_authority");
        ContentResolver resolver = list.getContentResolver();

        Cursor pack = resolver.query(uri(authority, "metadata", "Frist Group"), null, null, null, null);
        assertEquals(1, pack.getCount());
        pack.moveToFirst();
        assertEquals("Frist Group", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_identifier")));
        assertEquals("Frist Group", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_name")));
        assertEquals("Jordan", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_publisher")));
        assertEquals("tray.png", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon")));
        assertEquals(StickerPackReader.playStoreLink, pack.getString(pack.getColumnIndexOrThrow("android_play_store_link")));
        pack.close();

        Cursor stickers = resolver.query(uri(authority, "stickers", "Frist Group"), null, null, null, null);
        assertEquals(3, stickers.getCount());
        stickers.moveToFirst();
        String file = stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name"));
        // For a file named 0.webp, for example, the emoji column must be "k1m0.webp,k1m0.webp".
        assertEquals("k1m" + file + ",k1m" + file, stickers.getString(stickers.getColumnIndexOrThrow("sticker_emoji")));
        stickers.close();
        for (String name : new String[]{file, "tray.png"}) {
            try (InputStream in = resolver.openAssetFileDescriptor(uri(authority, "stickers_asset", "Frist Group", name), "r").createInputStream()) {
                // Bytes served through the provider must equal the file on disk, both for a
                // sticker and for the tray icon.
                assertArrayEquals(Files.readAllBytes(new File(list.getFilesDir(), "webpdir/Frist Group/" + name).toPath()), ByteStreams.toByteArray(in));
            }
        }
        // The two other authorities answer a bare metadata query with one row, the single default
        // pack.
        for (String other : new String[]{"stickercontentproviderGB", "stickercontentproviderk"}) {
            assertEquals(1, rows(resolver, uri("com.example.text_sticker_maker_wastickerapps." + other, "metadata")));
        }
    }

    @Test
    public void unknownPacksAndFilesAreRefused() throws Exception {
        Activity list = AppStart.launch().get();
        // notes.txt exists on disk, yet the test still expects it to be refused.
        new File(list.getFilesDir(), "webpdir/Frist Group/notes.txt").createNewFile();
        ContentResolver resolver = list.getContentResolver();
        String authority = "com.example.text_sticker_maker_wastickerapps.stickercontentprovider";
        assertEquals(0, rows(resolver, uri(authority, "metadata", "Nope")));
        assertEquals(0, rows(resolver, uri(authority, "stickers", "Nope")));
        // An unknown pack, an unknown file in a known pack, and a present non-sticker file must
        // all raise FileNotFoundException.
        for (String[] path : new String[][]{{"Nope", "0.webp"}, {"Frist Group", "9.webp"}, {"Frist Group", "notes.txt"}}) {
            try {
                resolver.openAssetFileDescriptor(uri(authority, "stickers_asset", path[0], path[1]), "r");
                fail("opened " + path[1]);
            } catch (FileNotFoundException expected) {
            }
        }
    }
}
