/*
 * Reads the folder for identifier with StickerPackReader and returns only its sticker list,
 * dropping the pack's other fields.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import android.content.Context;

import java.util.List;

/**
 * Reads one pack's stickers from filesDir/webpdir/<identifier>.
 */
class StickerLoader {

    static List<Sticker> getStickersForPack(Context context, String identifier) {
        return StickerPackReader.readStickerPack(StickerPackStore.packDir(context, identifier)).stickers;
    }
}
