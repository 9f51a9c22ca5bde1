/*
 * Holds only the action string for the business target; TextStickerActivity gives it to the second
 * add button.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

/**
 * The add-pack action sent to WhatsApp Business; AddStickerPackFragment tells the targets apart by
 * action alone.
 */
class WhatsAppBusinessPackages {
    static final String ADD_PACK_ACTION = "com.whatsapp.w4b.intent.action.ENABLE_STICKER_PACK";
}
