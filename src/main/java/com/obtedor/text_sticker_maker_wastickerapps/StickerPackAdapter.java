/*
 * Binds each StickerPack to a row with its name and up to maxStickersInRow previews, loaded by
 * file URI from the pack's folder; a click passes the pack to the listener. maxStickersInRow
 * starts at 0, so rows show no previews until setMaxStickersInRow is called.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.List;

/**
 * Shows each pack with up to maxStickersInRow previews of its sticker files. A tap on a row hands
 * its pack to the listener.
 */
class StickerPackAdapter extends RecyclerView.Adapter<StickerPackViewHolder> {

    interface OnItemClickListener {
        void onItemClick(StickerPack pack);
    }

    /**
     * setStickerPackList replaces this list without notifying, so a caller that swaps it has to
     * call a notify method itself.
     */
    List<StickerPack> stickerPacks;
    private final OnItemClickListener onItemClickListener;
    private int maxStickersInRow;

    StickerPackAdapter(List<StickerPack> stickerPacks, OnItemClickListener onItemClickListener) {
        this.stickerPacks = stickerPacks;
        this.onItemClickListener = onItemClickListener;
    }

    void setStickerPackList(List<StickerPack> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }

    void setMaxStickersInRow(int maxStickersInRow) {
        // Redraws every row only when the count changes, so repeated calls with the same value do
        // nothing.
        if (this.maxStickersInRow != maxStickersInRow) {
            this.maxStickersInRow = maxStickersInRow;
            notifyDataSetChanged();
        }
    }

    @Override
    public StickerPackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerPackViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticker_pack_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerPackViewHolder holder, int position) {
        final StickerPack pack = stickerPacks.get(position);
        holder.titleView.setText(pack.name);
        // The final pack is captured, so the click reports the pack bound at this position.
        holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(pack));
        // Clears the previews left by a recycled row before adding this pack's.
        holder.imageRowView.removeAllViews();
        int size = holder.imageRowView.getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        File packDir = StickerPackStore.packDir(holder.itemView.getContext(), pack.identifier);
        // Shows min(max, count) previews: with max 4 and 3 stickers there are three, with max 0
        // there are none.
        for (int i = 0; i < Math.min(maxStickersInRow, pack.stickers.size()); i++) {
            ImageView preview = new ImageView(holder.itemView.getContext());
            preview.setImageURI(Uri.fromFile(new File(packDir, pack.stickers.get(i).imageFileName)));
            // Each preview is a square whose side is the dimen's size in pixels.
            holder.imageRowView.addView(preview, new LinearLayout.LayoutParams(size, size));
        }
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }
}
