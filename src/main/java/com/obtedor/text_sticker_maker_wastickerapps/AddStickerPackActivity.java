/*
 * Base for screens that open the sticker screen: addStickerPack puts the identifier and name into
 * extras under TextStickerActivity's own keys and starts that activity.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import android.content.Intent;

/**
 * Opens the sticker screen for a pack.
 */
public abstract class AddStickerPackActivity extends BackPressActivity {

    /**
     * TextStickerActivity reads both extras back in onCreate to build its StickerPack.
     */
    protected void addStickerPack(String identifier, String name) {
        Intent intent = new Intent(this, TextStickerActivity.class);
        intent.putExtra(TextStickerActivity.EXTRA_IDENTIFIER, identifier);
        intent.putExtra(TextStickerActivity.EXTRA_NAME, name);
        startActivity(intent);
    }
}
