package com.garvavia.quran;

import com.garvavia.quran.R;

/** The Quran screen's layouts. */
public final class QuranLayouts {
    public static final int fragmentQuran = R.layout.fragment_quran;

    private QuranLayouts() {
    }
}
