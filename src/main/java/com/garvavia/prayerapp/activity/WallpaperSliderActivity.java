/*
 * Shows a swipeable pager of wallpapers, starting at the position passed in the launching intent,
 * with a page counter, a banner ad and a controls bar for download, share and set-as-wallpaper.
 * Each action asks the pager adapter for the fragment on the current page and calls it. Download
 * and share first check storage permission, and a granted request is resumed in
 * onRequestPermissionsResult by its request code. Page changes update currentPosition and the
 * counter and hide the controls, and onControlsToggle flips them back and forth.
 */
package com.garvavia.prayerapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.garvavia.prayerapp.R;
import app.core.shared.fragment.WallpaperFragment;
import com.garvavia.prayerapp.model.Wallpaper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import app.core.shared.adapter.WallpaperPagerAdapter;
import shared.lib.app.utils.AdManager;
import shared.lib.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.collections.ArraysKt;

public final class WallpaperSliderActivity extends AppCompatActivity implements WallpaperFragment.OnControlsToggleListener {
    /**
     * Both lazies return this activity itself; getContext and getActivity hand it to AppUtils as a
     * Context or an Activity.
     */
    private final Lazy contextProvider;
    private final Lazy activityProvider;
    /**
     * Zero-based index of the page shown; the actions, the counter and the pager's start page all
     * read it, and onPageSelected keeps it current.
     */
    private int currentPosition;
    /**
     * Starts true; after that only hideControls and showControls write it, and onControlsToggle
     * and onPageSelected read it to pick the next state.
     */
    private boolean controlsVisible;
    /**
     * Empty until readArguments replaces it with the list from the intent; without extras it stays
     * empty and the counter shows 1/0.
     */
    private List<Wallpaper> wallpapers;
    /**
     * Null until setupPager runs, so each action checks it before asking for a fragment.
     */
    private WallpaperPagerAdapter pagerAdapter;
    private HashMap viewCache;

    public WallpaperSliderActivity() {
        this.contextProvider = LazyKt.lazy(new Function0<WallpaperSliderActivity>() {
            @Override
            public final WallpaperSliderActivity invoke() {
                return WallpaperSliderActivity.this;
            }
        });
        this.activityProvider = LazyKt.lazy(new Function0<WallpaperSliderActivity>() {
            @Override
            public final WallpaperSliderActivity invoke() {
                return WallpaperSliderActivity.this;
            }
        });
        this.wallpapers = new ArrayList<>();
        this.controlsVisible = true;
    }

    private final Context getContext() {
        return (Context) this.contextProvider.getValue();
    }

    private final Activity getActivity() {
        return (Activity) this.activityProvider.getValue();
    }

    private final void downloadCurrent() {
        // With no adapter or no fragment at this position, nothing is downloaded and the button
        // stays enabled. The cast expects the page to be a WallpaperFragment.
        Fragment fragment = this.pagerAdapter != null ? this.pagerAdapter.getFragment(this.currentPosition) : null;
        if (fragment != null) {
            WallpaperFragment wallpaperFragment = (WallpaperFragment) fragment;
            wallpaperFragment.downloadWallpaper();
            ImageButton downloadButton = (ImageButton) this.findViewCached(R.id.ibDownload);
            this.disableTemporarily(downloadButton);
        }

    }

    private final void shareCurrent() {
        Fragment fragment = this.pagerAdapter != null ? this.pagerAdapter.getFragment(this.currentPosition) : null;
        if (fragment != null) {
            WallpaperFragment wallpaperFragment = (WallpaperFragment) fragment;
            wallpaperFragment.shareWallpaper();
            ImageButton shareButton = (ImageButton) this.findViewCached(R.id.ibShare);
            this.disableTemporarily(shareButton);
        }

    }

    // Disables the view for one second to prevent repeated taps
    private final void disableTemporarily(View view) {
        // new Handler() binds to the calling thread's looper, the main thread from click handlers,
        // so EnableViewRunnable runs on the UI thread after 1000 ms.
        view.setEnabled(false);
        (new Handler()).postDelayed(new EnableViewRunnable(view), 1000L);
    }

    private final void updateCounter() {
        TextView counterView = (TextView) this.findViewCached(R.id.tvCounter);
        if (counterView != null) {
            String format = "%d/%d";
            // The count is shown one-based: currentPosition 2 with 5 wallpapers gives 3/5.
            Object[] args = new Object[]{this.currentPosition + 1, this.wallpapers.size()};
            String counterText = String.format(format, Arrays.copyOf(args, args.length));
            counterView.setText(counterText);
        }

    }

    private final void setupPager() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // The adapter receives the list held in wallpapers, so readArguments must run first for
        // the pages to exist.
        WallpaperPagerAdapter adapter = new WallpaperPagerAdapter(fragmentManager, this.wallpapers);
        this.pagerAdapter = adapter;
        ViewPager pager = (ViewPager) this.findViewCached(R.id.vpWallpaper);
        pager.setAdapter(this.pagerAdapter);
        ViewPager currentPager = (ViewPager) this.findViewCached(R.id.vpWallpaper);
        // This comes after setAdapter, since the pager has no pages before that. The page-change
        // listener is only added later in setupListeners, so this first jump neither hides the
        // controls nor counts an interaction.
        currentPager.setCurrentItem(this.currentPosition);
    }

    private final void readArguments() {
        Intent intent = this.getIntent();
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            // Both the position and the wallpaper array come from the extras; with no extras the
            // defaults stay, position 0 and an empty list.
            WallpaperSliderArgs args = WallpaperSliderArgs.fromBundle(extras);
            this.currentPosition = args.getPosition();
            Wallpaper[] wallpaperArray = args.getWallpapers();
            this.wallpapers = ArraysKt.toList(wallpaperArray);
        }

    }

    private final void initViews() {
        this.setContentView(R.layout.activity_wallpaper_slider);
        // The counter is filled here, before the pager exists, from the values readArguments
        // stored.
        this.updateCounter();
        AdManager adManager = AdManager.INSTANCE;
        View adLayout = this.findViewById(R.id.adLayout);
        adManager.loadBanner((FrameLayout) adLayout);
        this.setupPager();
        if (!AppUtils.isNetworkAvailable()) {
            CoordinatorLayout coordinator = (CoordinatorLayout) this.findViewCached(R.id.coordinatorLayout);
            Snackbar snackbar = Snackbar.make(coordinator, "No internet connection", Snackbar.LENGTH_LONG);
            snackbar.setAction("DISMISS", null);
            // This duration replaces the LENGTH_LONG given to make, so the message stays up until
            // dismissed.
            snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
            snackbar.setActionTextColor(Color.RED);
            snackbar.show();
        }

    }

    private final void setupListeners() {
        ImageButton downloadButton = (ImageButton) this.findViewCached(R.id.ibDownload);
        if (downloadButton != null) {
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Download uses request code 113 and share uses 112;
                    // onRequestPermissionsResult maps the same codes back to the action, so a
                    // granted request completes the tap that asked for it.
                    if (AppUtils.hasStoragePermission(WallpaperSliderActivity.this.getContext())) {
                        WallpaperSliderActivity.this.downloadCurrent();
                    } else {
                        AppUtils.requestStoragePermission(WallpaperSliderActivity.this.getActivity(), 113);
                    }

                }
            });
        }

        ImageButton shareButton = (ImageButton) this.findViewCached(R.id.ibShare);
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Same check as for download, with request code 112 for share.
                    if (AppUtils.hasStoragePermission(WallpaperSliderActivity.this.getContext())) {
                        WallpaperSliderActivity.this.shareCurrent();
                    } else {
                        AppUtils.requestStoragePermission(WallpaperSliderActivity.this.getActivity(), 112);
                    }

                }
            });
        }

        MaterialButton setWallpaperButton = (MaterialButton) this.findViewCached(R.id.btnSetWallpaper);
        if (setWallpaperButton != null) {
            setWallpaperButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Same page lookup as downloadCurrent, done inline; unlike download and share,
                    // no storage permission is checked first.
                    Fragment fragment = WallpaperSliderActivity.this.pagerAdapter != null ? WallpaperSliderActivity.this.pagerAdapter.getFragment(WallpaperSliderActivity.this.currentPosition) : null;
                    if (fragment != null) {
                        WallpaperFragment wallpaperFragment = (WallpaperFragment) fragment;
                        wallpaperFragment.setWallpaper();
                        WallpaperSliderActivity activity = WallpaperSliderActivity.this;
                        MaterialButton button = (MaterialButton) WallpaperSliderActivity.this.findViewCached(R.id.btnSetWallpaper);
                        activity.disableTemporarily(button);
                    }

                }
            });
        }

        ((ViewPager) this.findViewCached(R.id.vpWallpaper)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentPosition is updated first, so the counter and any later action target the
                // new page.
                WallpaperSliderActivity.this.currentPosition = position;
                WallpaperSliderActivity.this.updateCounter();
                // Swiping only hides the controls; they come back through onControlsToggle, not
                // through paging.
                if (WallpaperSliderActivity.this.controlsVisible) {
                    WallpaperSliderActivity.this.hideControls();
                }

                AdManager.INSTANCE.countInteraction();
            }
        });
    }

    /**
     * Fades the bar and the set-wallpaper button to transparent. Views at alpha 0 still take
     * touches, so the three buttons are also disabled to keep hidden controls from firing.
     */
    private final void hideControls() {
        ((RelativeLayout) this.findViewCached(R.id.controlsBar)).animate().alpha(0.0F);
        ((MaterialButton) this.findViewCached(R.id.btnSetWallpaper)).animate().alpha(0.0F);
        MaterialButton setWallpaperButton = (MaterialButton) this.findViewCached(R.id.btnSetWallpaper);
        setWallpaperButton.setEnabled(false);
        ImageButton shareButton = (ImageButton) this.findViewCached(R.id.ibShare);
        shareButton.setEnabled(false);
        ImageButton downloadButton = (ImageButton) this.findViewCached(R.id.ibDownload);
        downloadButton.setEnabled(false);
        this.controlsVisible = false;
    }

    /**
     * Reverses hideControls: it fades the same views back to full opacity and enables the three
     * buttons again.
     */
    private final void showControls() {
        ((RelativeLayout) this.findViewCached(R.id.controlsBar)).animate().alpha(1.0F);
        ((MaterialButton) this.findViewCached(R.id.btnSetWallpaper)).animate().alpha(1.0F);
        MaterialButton setWallpaperButton = (MaterialButton) this.findViewCached(R.id.btnSetWallpaper);
        setWallpaperButton.setEnabled(true);
        ImageButton shareButton = (ImageButton) this.findViewCached(R.id.ibShare);
        shareButton.setEnabled(true);
        ImageButton downloadButton = (ImageButton) this.findViewCached(R.id.ibDownload);
        downloadButton.setEnabled(true);
        this.controlsVisible = true;
    }

    // Looks up a view once and caches it by id
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null from findViewById is cached too, but it reads as a miss, so that id is looked up
        // again on each call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first because initViews builds the counter and pager from them;
        // listeners come last, so the initial setCurrentItem fires no page change.
        this.readArguments();
        this.initViews();
        this.setupListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. An empty array, as for an interrupted request, counts
        // as denied.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // These codes match the ones the click handlers pass: 112 shares and 113 downloads the
            // page shown now. Any other code with a grant does nothing.
            switch (requestCode) {
                case 112:
                    this.shareCurrent();
                    break;
                case 113:
                    this.downloadCurrent();
            }
        } else {
            // Any denial shows this toast, whatever the request code.
            Toast.makeText(this, "Storage permission is required.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onControlsToggle() {
        // Entry point of WallpaperFragment.OnControlsToggleListener; each call flips the controls
        // between shown and hidden based on controlsVisible.
        if (this.controlsVisible) {
            this.hideControls();
        } else {
            this.showControls();
        }

    }
}
