/*
 * Maps identifiers to folders under filesDir/webpdir. It makes a new, empty pack folder after
 * checking the identifier, and it validates a pack as read back from that folder.
 * createStickerPack only makes the folder, so the tray and sticker files have to be written before
 * addStickerPack or validation fails.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Creates a pack's folder under filesDir/webpdir and checks a written pack before it is sent.
 */
class StickerPackStore {

    static void createStickerPack(Context context, StickerPack stickerPack) {
        String identifier = stickerPack.identifier;
        // A blank identifier such as " " is refused; trim is used only for the check, and the
        // identifier keeps its spaces.
        if (identifier == null || TextUtils.isEmpty(identifier.trim())) {
            throw new IllegalStateException("pack name cannot be empty");
        }
        // Keeps the folder directly under webpdir: "a/b" would nest it and ".." would point above
        // it; "a..b" is refused too.
        if (identifier.contains("..") || identifier.contains("/")) {
            throw new IllegalStateException("pack name cannot contain .. or /");
        }
        File packDir = packDir(context, identifier);
        // An existing file with that name is also refused, since exists() covers both files and
        // folders.
        if (packDir.exists()) {
            throw new IllegalStateException("a pack named " + identifier + " already exists");
        }
        // mkdirs also creates webpdir itself the first time a pack is made.
        if (!packDir.mkdirs()) {
            throw new IllegalStateException("could not create pack " + identifier);
        }
    }

    /**
     * Reads the pack back from its folder, so the files written for it are what is validated.
     */
    static void addStickerPack(Context context, StickerPack stickerPack) {
        StickerPackValidator.validate(context, StickerPackReader.readStickerPack(packDir(context, stickerPack.identifier)));
    }

    /**
     * The folder that holds every pack: filesDir/webpdir.
     */
    static File webpDir(Context context) {
        return new File(context.getFilesDir(), "webpdir");
    }

    /**
     * A pack's folder: filesDir/webpdir/<identifier>.
     */
    static File packDir(Context context, String identifier) {
        return new File(webpDir(context), identifier);
    }
}
