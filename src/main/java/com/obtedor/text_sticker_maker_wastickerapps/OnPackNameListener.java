/*
 * Callback that receives a pack name after it has been entered and stored.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

public interface OnPackNameListener {
    void onPackNameEntered(String packName);
}
