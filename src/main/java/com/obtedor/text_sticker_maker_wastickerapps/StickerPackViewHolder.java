/*
 * Looks up the title TextView and the preview LinearLayout once per inflated row, so
 * StickerPackAdapter can rebind them without more findViewById calls.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A pack row: its name above a row of sticker previews.
 */
class StickerPackViewHolder extends RecyclerView.ViewHolder {
    final TextView titleView;
    final LinearLayout imageRowView;

    StickerPackViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.sticker_pack_title);
        imageRowView = (LinearLayout) itemView.findViewById(R.id.sticker_packs_list_item_image_list);
    }
}
