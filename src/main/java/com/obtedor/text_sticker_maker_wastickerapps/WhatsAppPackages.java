/*
 * Holds the consumer add action and both package names, and checks whether a package is installed
 * and enabled.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import android.content.pm.PackageManager;

/**
 * WhatsApp's add-pack action and the package names of its consumer and business apps.
 */
class WhatsAppPackages {
    static final String ADD_PACK_ACTION = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";
    static final String CONSUMER_PACKAGE = "com.whatsapp";
    static final String BUSINESS_PACKAGE = "com.whatsapp.w4b";

    static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // A disabled app counts as not installed, and NameNotFoundException means the package
            // is absent.
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
