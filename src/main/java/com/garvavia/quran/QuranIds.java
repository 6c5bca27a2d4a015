package com.garvavia.quran;

import com.garvavia.quran.R;

/** The Quran screen's view and menu ids. */
public final class QuranIds {
    public static final int actionOptionOne = R.id.actionOptionOne;
    public static final int actionOptionTwo = R.id.actionOptionTwo;
    public static final int navPageOne = R.id.navPageOne;
    public static final int navPageTwo = R.id.navPageTwo;
    public static final int navPageThree = R.id.navPageThree;
    public static final int vpQuran = R.id.vpQuran;
    public static final int bottomNavQuran = R.id.bottomNavQuran;

    private QuranIds() {
    }
}
