/*
 * Gives the error snackbar an action that does nothing; its one instance is made when the class
 * loads.
 */
package com.garvavia.quran.activity;

import android.view.View;

// No-op action for the error snackbar.
final class NoOpClickListener implements View.OnClickListener {

    /**
     * One shared instance suffices because the listener keeps no state.
     */
    public static final NoOpClickListener instance;

    @Override
    public final void onClick(final View view) {
    }

    static {
        instance = new NoOpClickListener();
    }
}
