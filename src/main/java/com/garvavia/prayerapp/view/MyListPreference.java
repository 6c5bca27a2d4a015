package com.garvavia.prayerapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import kotlin.jvm.internal.DefaultConstructorMarker;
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

    /**
     * Mask bit 2 replaces attributeSet with null, and bit 4 replaces defStyleAttr with 0. Any
     * other bits are ignored.
     */
    public MyListPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public MyListPreference(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the given attributeSet and sets defStyleAttr to 0.
        this(context, attributeSet, 0, 4, null);
    }
}
