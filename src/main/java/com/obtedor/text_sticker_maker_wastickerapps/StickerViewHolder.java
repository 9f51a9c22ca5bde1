/*
 * Caches the row's sticker_view TextView once, so StickerAdapter can set its paint, typeface and
 * text on every bind.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Holds the 512 x 512 px view that a sticker is drawn in, and that AddStickerPackFragment saves.
 */
class StickerViewHolder extends RecyclerView.ViewHolder {
    final TextView stickerView;

    StickerViewHolder(View itemView) {
        super(itemView);
        stickerView = (TextView) itemView.findViewById(R.id.sticker_view);
    }
}
