package app.prayer.core;

import com.garvavia.prayerapp.R;

/** The view ids of layout_prayertime under the names that PrayerTimeView uses. */
public final class AppStringIds {
    public static final int tvPrayerName = R.id.tvPrayerName;
    public static final int tvPrayerStartTime = R.id.tvPrayerStartTime;
    public static final int tvPrayerEndTime = R.id.tvPrayerEndTime;
    public static final int textPrayerStart = R.id.textPrayerStart;
    public static final int textPrayerEnd = R.id.textPrayerEnd;
    public static final int textHappeningNow = R.id.textHappeningNow;
    public static final int tvTimeRemaining = R.id.tvTimeRemaining;
    public static final int prayerTimeProgress = R.id.prayerTimeProgress;
    public static final int parentLayout = R.id.parentLayout;

    private AppStringIds() {
    }
}
