package com.garvavia.ramadan;

import com.garvavia.prayerapp.R;

/** The alarm screen's view ids. */
public final class AlarmIds {
    public static final int btnDismiss = R.id.btnDismiss;
    public static final int tvMessage = R.id.tvMessage;
    public static final int tvDate = R.id.tvDate;
    public static final int tvTime = R.id.tvTime;

    private AlarmIds() {
    }
}
