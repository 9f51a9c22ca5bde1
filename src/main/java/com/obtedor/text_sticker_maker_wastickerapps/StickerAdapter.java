/*
 * Binds each Sticker to a row inflated from sticker_item: the holder's TextView takes the
 * sticker's shader, mask filter, typeface and label. The adapter holds the caller's list itself,
 * so label edits made to that list appear after notifyDataSetChanged.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * Draws each sticker's label in its typeface, shader and emboss filter.
 */
class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
    private final List<Sticker> stickers;

    StickerAdapter(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        Sticker sticker = stickers.get(position);
        // Shader and mask filter are set on every bind, null included, so a recycled view never
        // keeps the previous sticker's gradient or emboss.
        holder.stickerView.getPaint().setShader(sticker.shader);
        holder.stickerView.getPaint().setMaskFilter(sticker.embossFilter);
        holder.stickerView.setTypeface(sticker.typeface);
        holder.stickerView.setText(sticker.label);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }
}
