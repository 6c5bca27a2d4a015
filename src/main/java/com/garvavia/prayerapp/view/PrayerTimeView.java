/*
 * Card-like row that shows one prayer's name and its start and end times. While that prayer is
 * under way, it also shows a highlighted border, the time left and a progress bar. setTime stores
 * the prayer and binds every field through bindPrayer, which ends in updateHappeningNow. A
 * background Timer reruns updateHappeningNow every ten seconds and posts each run back to the UI
 * thread. That timer is created only in onAttachedToWindow, when the stored prayer is current, and
 * is cancelled in onDetachedFromWindow. Child views are found through findCachedView, which keeps
 * findViewById results in a map.
 */
package com.garvavia.prayerapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import shared.lib.app.utils.AppUtils;
import app.prayer.core.util.TimeFormatter;

import com.garvavia.prayerapp.R;
import com.garvavia.prayerapp.model.Prayer;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import kotlin.concurrent.TimersKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class PrayerTimeView extends ConstraintLayout {
    /**
     * Last prayer passed to setTime. The timer task and onAttachedToWindow read it, and it stays
     * null until setTime runs.
     */
    private Prayer prayer;
    /**
     * Set only by startUpdateTimer. On detach it is cancelled but not cleared.
     */
    private Timer timer;
    /**
     * Shared background for parentLayout. updateHappeningNow only changes its stroke and then
     * assigns it again.
     */
    private final MaterialShapeDrawable backgroundDrawable;
    /**
     * Created on first use; maps a view id to the view found for it.
     */
    private HashMap findViewCache;

    public PrayerTimeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        // The attribute set must be non-null; passing null throws here.
        Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");
        MaterialShapeDrawable drawable = MaterialShapeDrawable.createWithElevationOverlay(context, AppUtils.toFloatPx(1));
        Intrinsics.checkNotNullExpressionValue(drawable, "MaterialShapeDrawable.cr…y(context, 1.toFloatPx())");
        backgroundDrawable = drawable;
        // Inflates the layout into this view itself (attachToRoot is true), so findCachedView can
        // find the children by id.
        LayoutInflater.from(context).inflate(R.layout.layout_prayertime, this, true);
        // The corner size is set once here. The drawable does not appear until updateHappeningNow
        // assigns it as the background of parentLayout.
        backgroundDrawable.setCornerSize(AppUtils.toFloatPx(6));
    }

    private final void bindPrayer(Prayer prayer) {
        TextView tvPrayerName = (TextView)this.findCachedView(R.id.tvPrayerName);
        Intrinsics.checkNotNullExpressionValue(tvPrayerName, "tvPrayerName");
        tvPrayerName.setText(prayer.getName());
        TextView tvPrayerStartTime = (TextView)this.findCachedView(R.id.tvPrayerStartTime);
        Intrinsics.checkNotNullExpressionValue(tvPrayerStartTime, "tvPrayerStartTime");
        tvPrayerStartTime.setText(prayer.getStartTime().toString("hh:mm aa"));
        TextView tvPrayerEndTime = (TextView)this.findCachedView(R.id.tvPrayerEndTime);
        Intrinsics.checkNotNullExpressionValue(tvPrayerEndTime, "tvPrayerEndTime");
        org.joda.time.DateTime endTime = prayer.getEndTime();
        String endTimeText;
        // A missing end time, or a null result from formatting, leaves the end field empty instead
        // of throwing.
        if (endTime == null || (endTimeText = endTime.toString("hh:mm aa")) == null) {
            endTimeText = "";
        }
        tvPrayerEndTime.setText(endTimeText);
        // The start and end label views are always shown or hidden together.
        if (prayer.isShowTimeLabels()) {
            TextView textPrayerStart = (TextView)this.findCachedView(R.id.textPrayerStart);
            Intrinsics.checkNotNullExpressionValue(textPrayerStart, "textPrayerStart");
            textPrayerStart.setVisibility(View.VISIBLE);
            TextView textPrayerEnd = (TextView)this.findCachedView(R.id.textPrayerEnd);
            Intrinsics.checkNotNullExpressionValue(textPrayerEnd, "textPrayerEnd");
            textPrayerEnd.setVisibility(View.VISIBLE);
        } else {
            TextView textPrayerStart = (TextView)this.findCachedView(R.id.textPrayerStart);
            Intrinsics.checkNotNullExpressionValue(textPrayerStart, "textPrayerStart");
            textPrayerStart.setVisibility(View.GONE);
            TextView textPrayerEnd = (TextView)this.findCachedView(R.id.textPrayerEnd);
            Intrinsics.checkNotNullExpressionValue(textPrayerEnd, "textPrayerEnd");
            textPrayerEnd.setVisibility(View.GONE);
        }

        // Ends with the live-state update, so a fresh bind also sets the border, the remaining
        // time and the progress.
        this.updateHappeningNow(prayer);
    }

    // Refreshes the remaining time every ten seconds while attached
    private final void startUpdateTimer() {
        // Unnamed, non-daemon timer. Its thread keeps running until cancel is called in
        // onDetachedFromWindow.
        Timer timer = TimersKt.timer(null, false);
        // The first run comes after 1 s, then every 10 s at a fixed rate.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    final PrayerTimeView view = PrayerTimeView.this;
                    // If prayer is null, the not-null check throws and the catch below drops that
                    // tick without notice.
                    final Prayer current = view.prayer;
                    Intrinsics.checkNotNull(current);
                    // Views may only be changed on the UI thread
                    view.post(() -> {
                        try {
                            view.updateHappeningNow(current);
                        } catch (Exception ignored) {
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }, 1000L, 10000L);
        // Each call replaces the stored reference, so detach cancels only the most recent timer.
        this.timer = timer;
    }

    public final void setTime(Prayer prayer) {
        Intrinsics.checkNotNullParameter(prayer, "prayer");
        // Stored before binding so that the timer and a later attach see this prayer. This call
        // does not start the timer; only attachment does.
        this.prayer = prayer;
        this.bindPrayer(prayer);
    }

    private final void updateHappeningNow(Prayer prayer) {
        if (prayer.isHappeningNow()) {
            TextView textHappeningNow = (TextView)this.findCachedView(R.id.textHappeningNow);
            Intrinsics.checkNotNullExpressionValue(textHappeningNow, "textHappeningNow");
            textHappeningNow.setVisibility(View.VISIBLE);
            TextView tvTimeRemaining = (TextView)this.findCachedView(R.id.tvTimeRemaining);
            Intrinsics.checkNotNullExpressionValue(tvTimeRemaining, "tvTimeRemaining");
            tvTimeRemaining.setVisibility(View.VISIBLE);
            ProgressBar prayerTimeProgress = (ProgressBar)this.findCachedView(R.id.prayerTimeProgress);
            Intrinsics.checkNotNullExpressionValue(prayerTimeProgress, "prayerTimeProgress");
            prayerTimeProgress.setVisibility(View.VISIBLE);
            tvTimeRemaining = (TextView)this.findCachedView(R.id.tvTimeRemaining);
            Intrinsics.checkNotNullExpressionValue(tvTimeRemaining, "tvTimeRemaining");
            tvTimeRemaining.setVisibility(View.VISIBLE);
            boolean hasHoursAndMinutes = true;
            // A current prayer gets a stroke in the primary colour. The else branch puts a
            // zero-width transparent stroke on the same drawable.
            this.backgroundDrawable.setStroke(AppUtils.toFloatPx(1), ContextCompat.getColor(this.getContext(), R.color.colorPrimary));
            ConstraintLayout constraintLayout = (ConstraintLayout)this.findCachedView(R.id.parentLayout);
            Intrinsics.checkNotNullExpressionValue(constraintLayout, "parentLayout");
            constraintLayout.setBackground(this.backgroundDrawable);
            // A current prayer must have an end time; a null end time throws here.
            Intrinsics.checkNotNull(prayer.getEndTime());
            // Milliseconds from now until the end, which becomes negative once the end has passed.
            long remainingTime = prayer.getEndTime().getMillis() - (new org.joda.time.DateTime()).getMillis();
            TimeUnit unit = TimeUnit.MILLISECONDS;
            long hours = unit.toHours(remainingTime);
            // Minutes left over after whole hours. For example, 5,400,000 ms gives 1 hour and 30
            // minutes.
            long minutes = unit.toMinutes(remainingTime) - TimeUnit.HOURS.toMinutes(unit.toHours(remainingTime));
            // Hours and minutes are shown together only when both are positive. At 90 minutes left
            // both appear. At exactly 60 minutes (hours 1, minutes 0) the next branch shows hours
            // only. At 30 minutes (hours 0) the last branch shows minutes only.
            if (hours <= 0L || minutes <= 0L) {
                hasHoursAndMinutes = false;
            }

            StringCompanionObject stringCompanion;
            String format;
            Object[] args;
            String formattedStringTime;
            if (hasHoursAndMinutes) {
                stringCompanion = StringCompanionObject.INSTANCE;
                format = "%s ঘণ্টা %s মিনিট";
                // Each number goes through TimeFormatter.formatNumber before it is put into the
                // format string.
                args = new Object[]{TimeFormatter.formatNumber(hours), TimeFormatter.formatNumber(minutes)};
                formattedStringTime = String.format(format, Arrays.copyOf(args, args.length));
                Intrinsics.checkNotNullExpressionValue(formattedStringTime, "java.lang.String.format(format, *args)");
            } else if (hours > 0L && minutes <= 0L) {
                stringCompanion = StringCompanionObject.INSTANCE;
                format = "%s ঘণ্টা";
                args = new Object[]{TimeFormatter.formatNumber(hours)};
                formattedStringTime = String.format(format, Arrays.copyOf(args, args.length));
                Intrinsics.checkNotNullExpressionValue(formattedStringTime, "java.lang.String.format(format, *args)");
            } else {
                stringCompanion = StringCompanionObject.INSTANCE;
                format = "%s মিনিট";
                args = new Object[]{TimeFormatter.formatNumber(minutes)};
                formattedStringTime = String.format(format, Arrays.copyOf(args, args.length));
                Intrinsics.checkNotNullExpressionValue(formattedStringTime, "java.lang.String.format(format, *args)");
            }

            TextView remainingView = (TextView)this.findCachedView(R.id.tvTimeRemaining);
            Intrinsics.checkNotNullExpressionValue(remainingView, "tvTimeRemaining");
            // Places the formatted span into the prayer_time_remaining string resource.
            remainingView.setText(this.getContext().getString(R.string.prayer_time_remaining, formattedStringTime));
            // Total prayer length in ms. The bar's maximum is this total, and its progress is the
            // elapsed time, total minus remaining. For example, a 90-minute prayer with 60 minutes
            // left gives a maximum of 5,400,000 and progress of 1,800,000.
            long total = prayer.getEndTime().getMillis() - prayer.getStartTime().getMillis();
            ProgressBar progressBar = (ProgressBar)this.findCachedView(R.id.prayerTimeProgress);
            Intrinsics.checkNotNullExpressionValue(progressBar, "prayerTimeProgress");
            progressBar.setMax((int)total);
            progressBar = (ProgressBar)this.findCachedView(R.id.prayerTimeProgress);
            Intrinsics.checkNotNullExpressionValue(progressBar, "prayerTimeProgress");
            progressBar.setProgress((int)(total - remainingTime));
        } else {
            // Not current: hides the live-state views and clears the highlighted stroke.
            TextView textView = (TextView)this.findCachedView(R.id.textHappeningNow);
            Intrinsics.checkNotNullExpressionValue(textView, "textHappeningNow");
            textView.setVisibility(View.GONE);
            textView = (TextView)this.findCachedView(R.id.tvTimeRemaining);
            Intrinsics.checkNotNullExpressionValue(textView, "tvTimeRemaining");
            textView.setVisibility(View.GONE);
            ProgressBar progressBar = (ProgressBar)this.findCachedView(R.id.prayerTimeProgress);
            Intrinsics.checkNotNullExpressionValue(progressBar, "prayerTimeProgress");
            progressBar.setVisibility(View.GONE);
            textView = (TextView)this.findCachedView(R.id.tvTimeRemaining);
            Intrinsics.checkNotNullExpressionValue(textView, "tvTimeRemaining");
            textView.setVisibility(View.GONE);
            this.backgroundDrawable.setStroke(0.0F, ContextCompat.getColor(this.getContext(), android.R.color.transparent));
            ConstraintLayout parentLayout = (ConstraintLayout)this.findCachedView(R.id.parentLayout);
            Intrinsics.checkNotNullExpressionValue(parentLayout, "parentLayout");
            parentLayout.setBackground(this.backgroundDrawable);
        }

    }

    protected void onAttachedToWindow() {
        // Starts the refresh timer only if, at attach time, a prayer is already set and current. A
        // prayer that becomes current later is updated only when setTime is called again.
        if (this.prayer != null) {
            Prayer current = this.prayer;
            Intrinsics.checkNotNull(current);
            if (current.isHappeningNow()) {
                this.startUpdateTimer();
            }
        }

        super.onAttachedToWindow();
    }

    protected void onDetachedFromWindow() {
        Timer timer = this.timer;
        if (timer != null) {
            // Stops further refresh ticks. The field keeps the cancelled timer.
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    // Looks up a view by id, caching the result
    public View findCachedView(int id) {
        // The map is created on the first lookup.
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }

        View view = (View)this.findViewCache.get(id);
        // A null from findViewById is stored too, but because get then returns null, the lookup is
        // repeated on the next call.
        if (view == null) {
            view = this.findViewById(id);
            this.findViewCache.put(id, view);
        }

        return view;
    }
}
