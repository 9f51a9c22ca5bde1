/*
 * Builds a StickerPack from the launching intent's extras and makes three stickers, 0.webp to
 * 2.webp: bold, serif with a red-to-blue gradient, and embossed monospace. The list's labels
 * follow the text field. Each of three buttons opens AddStickerPackFragment for the pack with its
 * own action, after handing the fragment the list view through a static field. Results of
 * activities started from here are passed on to the open sheet, found by its tag.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker screen of one pack: the typed text becomes the label of three styled stickers, and
 * each add button sends them through AddStickerPackFragment with its own action.
 */
public class TextStickerActivity extends BackPressActivity {
    static final String EXTRA_IDENTIFIER = "sticker_pack_identifier";
    static final String EXTRA_NAME = "sticker_pack_name";
    /**
     * Used both to show the sheet and to find it again in onActivityResult.
     */
    private static final String SHEET_TAG = "add_sticker_pack";

    /**
     * Shared with StickerAdapter by reference, so label changes made here reach the rows after a
     * notify.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private StickerPack stickerPack;
    private RecyclerView stickerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_sticker);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Missing extras give a pack with a null identifier and name.
        stickerPack = new StickerPack(getIntent().getStringExtra(EXTRA_IDENTIFIER), getIntent().getStringExtra(EXTRA_NAME));
        setTitle(stickerPack.name);

        for (int position = 0; position < 3; position++) {
            // File names follow list position; three stickers is exactly the validator's minimum.
            stickers.add(new Sticker(position + ".webp"));
        }
        stickers.get(0).typeface = Typeface.DEFAULT_BOLD;
        stickers.get(1).typeface = Typeface.SERIF;
        // The gradient runs diagonally from (0,0) to (512,512), the sticker size; CLAMP keeps the
        // end colours beyond that line.
        stickers.get(1).shader = new LinearGradient(0, 0, 512, 512, Color.RED, Color.BLUE, Shader.TileMode.CLAMP);
        stickers.get(2).typeface = Typeface.MONOSPACE;
        // Light direction (1,1,1), ambient 0.4, specular 6 and blur radius 3.5 px.
        stickers.get(2).embossFilter = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f);

        final StickerAdapter adapter = new StickerAdapter(stickers);
        stickerList = (RecyclerView) findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(new LinearLayoutManager(this));
        stickerList.setAdapter(adapter);

        ((EditText) findViewById(R.id.sticker_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (Sticker sticker : stickers) {
                    // Every sticker gets the same full text, and an empty field gives empty
                    // labels.
                    sticker.label = s.toString();
                }
                // All rows are rebound, because every label changed.
                adapter.notifyDataSetChanged();
            }
        });

        bindAddButton(R.id.add_to_whatsapp, WhatsAppPackages.ADD_PACK_ACTION);
        bindAddButton(R.id.add_to_whatsapp_business, WhatsAppBusinessPackages.ADD_PACK_ACTION);
        bindAddButton(R.id.add_to_third_party, WhatsAppThirdPartyPackages.ADD_PACK_ACTION);
    }

    private void bindAddButton(int buttonId, final String actionType) {
        findViewById(buttonId).setOnClickListener(v -> {
            // The fragment reads this static field, so it is set on every click just before the
            // sheet is shown.
            AddStickerPackFragment.stickerRecyclerView = stickerList;
            AddStickerPackFragment.newInstance(stickerPack, actionType).show(getSupportFragmentManager(), SHEET_TAG);
        });
    }

    /**
     * launchAddStickerPack starts the request from this activity, so its result is handed on to
     * the open bottom sheet here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no sheet open under that tag, the result is dropped.
        Fragment sheet = getSupportFragmentManager().findFragmentByTag(SHEET_TAG);
        if (sheet != null) {
            sheet.onActivityResult(requestCode, resultCode, data);
        }
    }
}
