package com.garvavia.ramadan;

import com.garvavia.prayerapp.R;

/** The alarm screen's layout. */
public final class AlarmLayouts {
    public static final int activityAlarm = R.layout.activity_alarm;

    private AlarmLayouts() {
    }
}
