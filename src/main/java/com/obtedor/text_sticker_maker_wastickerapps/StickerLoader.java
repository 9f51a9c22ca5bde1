package com.obtedor.text_sticker_maker_wastickerapps;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * Reads one pack's stickers from filesDir/webpdir/<identifier>.
 */
class StickerLoader {

    static List<Sticker> getStickersForPack(Context context, String identifier) {
        File packDir = new File(new File(context.getFilesDir(), "webpdir"), identifier);
        return StickerPackReader.readStickerPack(packDir).stickers;
    }
}
