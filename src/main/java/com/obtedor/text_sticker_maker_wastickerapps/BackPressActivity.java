/*
 * Routes toolbar up-navigation to the back action and reports the event as handled.
 */
package com.obtedor.text_sticker_maker_wastickerapps;

import android.support.v7.app.AppCompatActivity;

public abstract class BackPressActivity extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

}
