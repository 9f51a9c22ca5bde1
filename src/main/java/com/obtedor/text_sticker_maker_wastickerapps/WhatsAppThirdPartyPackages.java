/*
 * Holds only the action string for the third-party target, which TextStickerActivity gives to its
 * third add button.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

/**
 * The add-pack action sent to third-party WhatsApp apps; AddStickerPackFragment tells the targets
 * apart by action alone.
 */
class WhatsAppThirdPartyPackages {
    static final String ADD_PACK_ACTION = "com.whatsapp.thirdparty.intent.action.ENABLE_STICKER_PACK";
}
