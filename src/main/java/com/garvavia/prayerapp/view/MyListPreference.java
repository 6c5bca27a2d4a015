package com.garvavia.prayerapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import kotlin.jvm.internal.Intrinsics;

public final class MyListPreference extends ListPreference {
    /**
     * This override does not call super, so the base-class behaviour of onClick never runs.
     */
    @Override
    protected void onClick() {
    }

    public MyListPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public MyListPreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
}
