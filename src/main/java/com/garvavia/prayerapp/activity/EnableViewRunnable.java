/*
 * Re-enables the given view when run; WallpaperSliderActivity posts it with a one-second delay.
 */
package com.garvavia.prayerapp.activity;

import android.view.View;

final class EnableViewRunnable implements Runnable {
    final View view;

    EnableViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setEnabled(true);
    }
}
