/*
 * Text view that replaces its typeface with the font loaded from the app assets at
 * fonts/arabic.otf when it is built with attributes; with a null attribute set it keeps the
 * default typeface.
 */
package com.garvavia.prayerapp.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ArabicTextView extends AppCompatTextView {

    public ArabicTextView(Context context, AttributeSet set) {
        super(context, set);
        setCustomFont(set);
    }

    public void setCustomFont(AttributeSet set) {
        if(set != null) {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/arabic.otf");
            setTypeface(typeface);
        }
    }
}
