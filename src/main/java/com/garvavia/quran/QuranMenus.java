package com.garvavia.quran;

import com.garvavia.quran.R;

/** The Quran screen's menus. */
public final class QuranMenus {
    public static final int quranMenu = R.menu.menu_quran;

    private QuranMenus() {
    }
}
