/*
 * Lists every pack under filesDir/webpdir through StickerPackReader and copies them into a new
 * ArrayList that the caller may change.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import android.content.Context;

import java.util.ArrayList;

/**
 * Reads every pack kept under filesDir/webpdir.
 */
class StickerPackLoader {

    static ArrayList<StickerPack> fetchStickerPacks(Context context) {
        return new ArrayList<>(StickerPackReader.getStickerPacks(StickerPackStore.webpDir(context)));
    }
}
