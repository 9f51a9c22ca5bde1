/*
 * Checks, in order, the three text fields, the tray file, the sticker count, and each sticker
 * file's presence, byte size and pixel size, stopping at the first failure. Files are looked up in
 * the folder named by the pack's identifier.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * Checks a pack against WhatsApp's pack rules before it is sent. Every failure is an
 * IllegalStateException whose message is shown to the user.
 */
class StickerPackValidator {
    static final int CHAR_COUNT_MAX = 128;
    static final int STICKER_COUNT_MIN = 3;
    static final int STICKER_COUNT_MAX = 30;
    /**
     * 102400 bytes, which the error text below calls 100 KB.
     */
    static final long STICKER_FILE_SIZE_MAX = 100 * 1024;
    static final int STICKER_SIZE = 512;

    static void validate(Context context, StickerPack stickerPack) throws IllegalStateException {
        checkText("identifier", stickerPack.identifier);
        checkText("name", stickerPack.name);
        checkText("publisher", stickerPack.publisher);
        File packDir = StickerPackStore.packDir(context, stickerPack.identifier);
        // A null or empty tray name fails as missing, and so does a folder with that name, because
        // isFile needs a regular file.
        if (TextUtils.isEmpty(stickerPack.trayImageFile) || !new File(packDir, stickerPack.trayImageFile).isFile()) {
            throw new IllegalStateException("tray image is missing from pack " + stickerPack.identifier);
        }
        // A null list counts as 0 and fails the minimum before the loop would read it.
        int count = stickerPack.stickers == null ? 0 : stickerPack.stickers.size();
        // Both bounds are inclusive: 3 and 30 pass, 2 and 31 fail.
        if (count < STICKER_COUNT_MIN || count > STICKER_COUNT_MAX) {
            throw new IllegalStateException("pack " + stickerPack.identifier + " has " + count
                    + " stickers, it needs " + STICKER_COUNT_MIN + " to " + STICKER_COUNT_MAX);
        }
        for (Sticker sticker : stickerPack.stickers) {
            File file = new File(packDir, sticker.imageFileName);
            if (!file.isFile()) {
                throw new IllegalStateException("sticker file is missing: " + sticker.imageFileName);
            }
            if (file.length() > STICKER_FILE_SIZE_MAX) {
                throw new IllegalStateException("sticker " + sticker.imageFileName + " is larger than 100 KB");
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the header for width and height, so no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            // An undecodable file leaves outWidth and outHeight at -1, so it fails here with "-1 x
            // -1" in the message.
            if (options.outWidth != STICKER_SIZE || options.outHeight != STICKER_SIZE) {
                throw new IllegalStateException("sticker " + sticker.imageFileName + " must be 512 x 512 px, it is "
                        + options.outWidth + " x " + options.outHeight);
            }
        }
    }

    /**
     * isEmpty is true for null and "", but " " passes; 128 characters pass and 129 fail.
     */
    private static void checkText(String field, String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalStateException("sticker pack " + field + " is empty");
        }
        if (value.length() > CHAR_COUNT_MAX) {
            throw new IllegalStateException("sticker pack " + field + " is longer than " + CHAR_COUNT_MAX + " characters");
        }
    }
}
