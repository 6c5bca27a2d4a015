package app.core.shared;

import com.garvavia.prayerapp.R;

/** The app's view ids under the names that the shared screens use. */
public final class AppIds {
    public static final int btnDismiss = R.id.btnDismiss;
    public static final int tvMessage = R.id.tvMessage;
    public static final int tvDate = R.id.tvDate;
    public static final int tvTime = R.id.tvTime;
    public static final int toolbar = R.id.toolbar;
    public static final int ibDownload = R.id.ibDownload;
    public static final int ibShare = R.id.ibShare;
    public static final int tvCounter = R.id.tvCounter;
    public static final int vpWallpaper = R.id.vpWallpaper;
    public static final int coordinatorLayout = R.id.coordinatorLayout;
    public static final int btnSetWallpaper = R.id.btnSetWallpaper;
    public static final int controlsBar = R.id.controlsBar;

    private AppIds() {
    }
}
