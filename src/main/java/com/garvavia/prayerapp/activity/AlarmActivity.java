package com.garvavia.prayerapp.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvavia.prayerapp.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Full-screen alarm screen. The newest instance and its ringtone are held in static weak
 * references, so dismiss() can reach them without keeping them alive; each screen holds its own
 * ringtone, which stops when the screen goes.
 */
public final class AlarmActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion();
    private static WeakReference<Ringtone> ringtoneRef;
    private static WeakReference<Activity> activityRef;
    private Ringtone ringtone;
    private HashMap viewCache;

    public final static WeakReference getActivityRef() {
        return activityRef;
    }

    public final static WeakReference getRingtoneRef() {
        return ringtoneRef;
    }

    private final void setupDismissButton() {
        ((Button) this.findViewCached(R.id.btnDismiss)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Companion.dismiss();
                // dismiss() only calls finish(), so the activity can still be used for
                // getSystemService here.
                NotificationManager mgr = (NotificationManager) AlarmActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
                if (mgr != null) {
                    // Cancels only the notification posted with id 11 and no tag.
                    mgr.cancel(11);
                }

            }
        });
    }

    /**
     * Overwrites the static references on every creation, so a later alarm screen replaces an
     * earlier one, which is dismissed first, as the target of dismiss().
     */
    private final void storeReferences() {
        Companion.dismiss();
        activityRef = new WeakReference(this);
        // The device's default alarm sound.
        Uri alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        ringtone = RingtoneManager.getRingtone(this, alarmUri);
        ringtoneRef = new WeakReference(ringtone);
    }

    private final void setupViews() {
        // Fullscreen window
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_alarm);
        // Bengali (Bangladesh) locale. The date shows day, full month name and full weekday name.
        // The time uses a 12-hour clock with an AM/PM marker.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("dd MMMM, EEEE", new Locale("bn", "BD"));
        String dateString = sDateFormat.format(new Date());
        sDateFormat = new SimpleDateFormat("hh:mm aa", new Locale("bn", "BD"));
        Calendar c = Calendar.getInstance();
        String timeString = sDateFormat.format(c.getTime());
        TextView tvMessage = (TextView) this.findViewCached(R.id.tvMessage);
        Intent intent = this.getIntent();
        // With no intent or no such extra, String.valueOf receives a null String and the text
        // "null" is shown.
        tvMessage.setText(String.valueOf(intent != null ? intent.getStringExtra("notification_title") : null));
        TextView tvDate = (TextView) this.findViewCached(R.id.tvDate);
        tvDate.setText(dateString);
        TextView tvTime = (TextView) this.findViewCached(R.id.tvTime);
        tvTime.setText(timeString);
    }

    private final void playRingtone() {
        // Does nothing if storeReferences has not run or no ringtone was obtained.
        WeakReference reference = ringtoneRef;
        if (reference != null) {
            Ringtone ringtone = (Ringtone) reference.get();
            if (ringtone != null) {
                ringtone.play();
            }
        }

    }

    // Looks up a view once and caches it by id
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A view that is not found is cached as null and looked up again on each later call.
        // Entries are never cleared, so they stay tied to the first content view.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // storeReferences must run before playRingtone, which reads ringtoneRef. setupViews sets
        // the content view before the dismiss button is looked up.
        this.storeReferences();
        this.setupViews();
        this.playRingtone();
        this.setupDismissButton();
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen without dismiss, by back or otherwise, stops its sound too.
        if (ringtone != null) {
            ringtone.stop();
        }
        super.onDestroy();
    }

    public static final class Companion {
        public final WeakReference<Activity> getActivityRef() {
            return AlarmActivity.getActivityRef();
        }

        public final WeakReference<Ringtone> getRingtoneRef() {
            return AlarmActivity.getRingtoneRef();
        }

        // Stops the alarm sound and closes the alarm screen
        public final void dismiss() {
            // Each step is skipped when its reference was never set or has been cleared, so this
            // can be called when no alarm screen is open.
            WeakReference<Ringtone> ringtoneReference = this.getRingtoneRef();
            if (ringtoneReference != null) {
                Ringtone rt = ringtoneReference.get();
                if (rt != null) {
                    if (rt.isPlaying()) {
                        rt.stop();
                    }
                }
            }

            WeakReference<Activity> activityReference = this.getActivityRef();
            if (activityReference != null) {
                Activity activity = activityReference.get();
                if (activity != null) {
                    activity.finish();
                    return;
                }
            }

        }

        private Companion() {
        }
    }
}
