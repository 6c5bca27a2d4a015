/*
 * Full-screen alarm screen that plays the user's default alarm sound and shows a title taken from
 * the launching intent, plus today's date and the current time formatted for the bn-BD locale.
 * onCreate runs its steps in a fixed order. initReferences dismisses any earlier alarm screen and
 * obtains the ringtone before playRingtone reads it through the static reference. showAlarmInfo
 * sets the content view before setupDismissButton looks up the button. Companion.dismiss, called
 * from the button or from outside, stops the sound and finishes the screen through the static weak
 * references. The button also cancels notification id 12.
 */
package com.garvavia.ramadan.activitiy;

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

import kotlin.jvm.internal.Intrinsics;

public final class RamadanAlarmActivity extends AppCompatActivity {
    /**
     * Static weak references let Companion.dismiss reach the current ringtone and screen without
     * keeping either alive. Once either is collected, dismiss skips it. Each screen holds its own
     * ringtone, which stops when the screen goes.
     */
    private static WeakReference<Ringtone> ringtoneRef;
    /**
     * The most recently created alarm screen; dismiss finishes it.
     */
    private static WeakReference<Activity> activityRef;
    /**
     * This strong reference keeps the ringtone reachable, so the weak ringtoneRef is not cleared
     * while this screen lives. onDestroy also uses it to stop the sound.
     */
    private Ringtone ringtone;
    public static final Companion Companion = new Companion();
    /**
     * Id-to-view map, created on the first findViewCached call.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initReferences must come before playRingtone, which plays whatever ringtoneRef holds.
        // showAlarmInfo must come before setupDismissButton, because the button exists only after
        // setContentView.
        this.initReferences();
        showAlarmInfo();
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

    private final void setupDismissButton() {
        ((Button)this.findViewCached(R.id.btnDismiss)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Stops the sound and finishes whichever screen activityRef holds, which is
                // normally this one.
                RamadanAlarmActivity.Companion.dismiss();
                // The notification posted under id 12 is removed along with the alarm screen.
                Object service = RamadanAlarmActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
                if(service != null) {
                    ((NotificationManager)service).cancel(12);
                }

            }
        });
    }

    private final void initReferences() {
        // An earlier alarm screen is dismissed before this one takes its place.
        RamadanAlarmActivity.Companion.dismiss();
        // Set only after dismiss, otherwise that dismiss call would finish this new screen.
        activityRef = new WeakReference<>(this);
        // The user's default alarm sound.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // RingtoneManager.getRingtone returns null when no ringtone can be created for the URI;
        // ringtoneRef then wraps null.
        ringtone = RingtoneManager.getRingtone(this, soundUri);
        ringtoneRef = new WeakReference<>(ringtone);
    }

    private final void showAlarmInfo() {
        // Set before setContentView so the window opens full screen with the status bar hidden.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_alarm);
        // The pattern gives day of month, full month name and full weekday name, all in the bn-BD
        // locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM, EEEE", new Locale("bn", "BD"));
        Date now = new Date();
        String today = dateFormat.format(now);
        // Twelve-hour clock with the am/pm marker.
        String time = (new SimpleDateFormat("hh:mm aa", new Locale("bn", "BD"))).format(Calendar.getInstance().getTime());
        TextView textView = (TextView)this.findViewCached(R.id.tvMessage);
        Intrinsics.checkNotNullExpressionValue(textView, "tvMessage");
        Intent intent = this.getIntent();
        // When the intent or the extra is null, String.valueOf turns it into the text "null".
        textView.setText(String.valueOf(intent != null ? intent.getStringExtra("notification_title") : null));
        textView = (TextView)this.findViewCached(R.id.tvDate);
        Intrinsics.checkNotNullExpressionValue(textView, "tvDate");
        textView.setText(today);
        textView = (TextView)this.findViewCached(R.id.tvTime);
        Intrinsics.checkNotNullExpressionValue(textView, "tvTime");
        textView.setText(time);
    }

    private final void playRingtone() {
        WeakReference<Ringtone> reference = ringtoneRef;
        // Nothing plays if no ringtone was obtained.
        if (reference != null) {
            // The reference may already be cleared, or may have held null from the start.
            Ringtone rt = reference.get();
            if (rt != null) {
                rt.play();
            }
        }

    }

    // Looks a view up and caches it by id
    public View findViewCached(int id) {
        // Unlike the fragment version, there is no root-view check: findViewById searches the
        // activity's content view. A null result is cached but treated as a miss on the next call.
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public static final class Companion {
        // Stops the alarm sound and closes the alarm screen
        public final void dismiss() {
            // Both references are null until the first screen runs initReferences. Each one is
            // handled on its own, so a missing ringtone does not stop the screen from being
            // finished.
            WeakReference<Ringtone> ringtoneReference = getRingtoneRef();
            if(ringtoneReference != null) {
                Ringtone rt = ringtoneReference.get();
                if (rt != null) {
                    // Only a ringtone that is still playing is stopped.
                    if (rt.isPlaying()) {
                        rt.stop();
                    }
                }
            }

            WeakReference<Activity> activityReference = getActivityRef();
            if(activityReference != null) {
                Activity activity = activityReference.get();
                if (activity != null)  {
                    // Finishing leads to that screen's onDestroy, which also stops its own
                    // ringtone.
                    activity.finish();
                }
            }

        }

        public final WeakReference<Activity> getActivityRef() {
            return activityRef;
        }

        public final WeakReference<Ringtone> getRingtoneRef() {
            return ringtoneRef;
        }

        private Companion() {
        }
    }
}
