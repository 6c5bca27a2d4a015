/*
 * Shows one sura's verses in a scrolling list under a collapsing header, and plays its recitation
 * from a local file or after downloading it. onCreate calls initialize, which finds the sura from
 * the intent or from the "now_playing" preference, builds the view model, and then sets up the
 * views, the listeners and the observers in that order. The play button reads the selected qari id
 * from preferences. If none is stored, it requests the qari list and sets pendingPlay, so the list
 * observer picks a qari and starts the download. A successful download logs an analytics event and
 * starts playback, and player state changes from the base class switch between the play button and
 * the player controls.
 */
package com.garvavia.quran.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavia.quran.R;
import com.garvavia.quran.adapter.AyatAdapter;
import com.garvavia.quran.common.Resource;
import com.garvavia.quran.common.Resource.ResourceStatus;
import com.garvavia.quran.common.SuraPlaybackRequest;
import shared.lib.app.data.local.prefs.PrefsHelper;
import com.garvavia.quran.data.db.AppDatabase;
import com.garvavia.quran.data.db.entity.AyatEntity;
import com.garvavia.quran.data.db.entity.Sura;
import com.garvavia.quran.fragment.AyatOptionsFragment;
import com.garvavia.quran.fragment.DownloadDialogFragment;
import com.garvavia.quran.fragment.FontPrefFragment;
import com.garvavia.quran.fragment.ReadPrefFragment;
import com.garvavia.quran.listener.AyatClickListener;
import com.garvavia.quran.model.DownloadResult;
import com.garvavia.quran.model.QariListResponse;
import com.garvavia.quran.player.BasePlayerActivity;
import com.garvavia.quran.player.PlayerState;
import com.garvavia.quran.utils.DimensionUtils;
import com.garvavia.quran.utils.NetworkUtils;
import com.garvavia.quran.utils.SpacingItemDecoration;
import com.garvavia.quran.viewmodel.DownloadViewModel;
import com.garvavia.quran.viewmodel.ReadSuraViewModel;
import com.garvavia.quran.viewmodel.ReadSuraViewModel.SuraViewModelFactory;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.ktx.AnalyticsKt;
import com.google.firebase.analytics.ktx.ParametersBuilder;
import com.google.firebase.ktx.Firebase;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ReadSuraActivity extends BasePlayerActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Built in initialize from a factory holding the sura; stays null when initialize finishes
     * early for lack of a sura.
     */
    private ReadSuraViewModel readSuraViewModel;
    private AyatAdapter ayatAdapter;
    /**
     * The adapter is given this exact list, and the observers append to it and then notify the
     * adapter, so it must remain the same instance.
     */
    private final ArrayList<AyatEntity> ayatList = new ArrayList<>();
    /**
     * Created on first use in setupViews and then shared by the list, the scroll restore in the
     * verse observer and onPause.
     */
    private final Lazy layoutManager = LazyKt.lazy(new Function0<LinearLayoutManager>() {
        @Override
        public LinearLayoutManager invoke() {
            return new LinearLayoutManager(ReadSuraActivity.this);
        }
    });

    /**
     * Fetched on first use from the activity's ViewModelProvider, so the same instance backs the
     * download observer and startQariDownload.
     */
    private final Lazy downloadViewModel = LazyKt.lazy(new Function0<DownloadViewModel>() {
        @Override
        public DownloadViewModel invoke() {
            final ViewModel viewModel = new ViewModelProvider(ReadSuraActivity.this).get(DownloadViewModel.class);
            return (DownloadViewModel) viewModel;
        }
    });

    /**
     * Latest qari list received; startQariDownload does nothing while this is null.
     */
    private QariListResponse qariList;
    /**
     * One-based verse number taken from the intent, or -1 when none is given.
     */
    private int lastReadAyat = -1;
    /**
     * Later methods use this without null checks, which relies on initialize finishing the
     * activity whenever no sura is found.
     */
    private Sura sura;
    /**
     * Set when a play tap has to wait for the qari list; cleared by the list observer once it
     * starts the download.
     */
    private boolean pendingPlay;
    /**
     * Maps a view id to the view looked up for it; created and filled on demand by findViewCached.
     */
    private HashMap viewCache;

    /**
     * The intent extra takes priority. Otherwise the id stored under "now_playing" is looked up
     * through the bookmark DAO, and with neither the activity finishes before any content is set.
     */
    private final void initialize() {
        final Intent intent = getIntent();
        if (intent != null) {
            sura = (Sura) intent.getParcelableExtra("sura");
            lastReadAyat = intent.getIntExtra("last_read_ayat", -1);
        }
        if (sura == null) {
            final Number number = PrefsHelper.INSTANCE.getNumber("now_playing", null);
            if (number != null) {
                final int intValue = number.intValue();
                sura = AppDatabase.getDatabase().getBookmarkDao().getSuraById(intValue);
            }
        }
        if (sura == null) {
            finish();
            return;
        } else {
            final Sura sura = this.sura;
            final SuraViewModelFactory suraViewModelFactory = new SuraViewModelFactory(sura);
            final ViewModel viewModel = new ViewModelProvider(this, suraViewModelFactory).get(ReadSuraViewModel.class);
            readSuraViewModel = (ReadSuraViewModel) viewModel;
        }
        // Paired with the unregister call in onDestroy; while registered,
        // onSharedPreferenceChanged refreshes the adapter.
        PrefsHelper.INSTANCE.registerListener(this);
        // The adapter must exist before setupViews attaches it and setupListeners sets its click
        // listener.
        ayatAdapter = new AyatAdapter(ayatList);
        // Order matters: setupViews sets the content view that every later findViewCached lookup
        // depends on.
        setupViews();
        setupListeners();
        observeViewModels();
    }

    private final void setupViews() {
        // Must run before any findViewCached call, or lookups find no views.
        setContentView(R.layout.activity_read_sura);
        final MaterialToolbar materialToolbar = (MaterialToolbar) findViewCached(R.id.toolbar);
        setSupportActionBar(materialToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }
        final RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.rvSura);
        recyclerView.setLayoutManager(getLayoutManager());
        ((FastScrollRecyclerView) findViewCached(R.id.rvSura)).addItemDecoration(new SpacingItemDecoration(DimensionUtils.dpToPx(16)));
        recyclerView.setAdapter(ayatAdapter);
        // Formatting under the bn-BD locale lets %d use that locale's digit symbols for the verse
        // count.
        final Locale bn_BD = new Locale("bn", "BD");
        final Object[] args = new Object[1];
        final Sura sura = this.sura;
        args[0] = sura.getVerseCount();
        final String format = String.format(bn_BD, "%d", Arrays.copyOf(args, 1));
        // A fixed label is put before the formatted count, and the result fills either the makki
        // or the madani string resource.
        final String verseCountText = "\u0986\u09df\u09be\u09a4 \u09b8\u0982\u0996\u09cd\u09af\u09be\u0983 " + format;
        final TextView textView = (TextView) findViewCached(R.id.tvSuraDetails);
        String string;
        if (sura.isMakki()) {
            string = getString(R.string.sura_makki, verseCountText);
        }
        else {
            string = getString(R.string.sura_madani, verseCountText);
        }
        textView.setText(string);
        final TextView suraNameView = (TextView) findViewCached(R.id.tvSuraName);
        suraNameView.setText(sura.getNameBangla());
        // Suras 1 and 9 have no separate Bismillah line.
        checkBismillah: {
            // Breaking out of the labelled block skips the hide, so only ids 1 and 9 reach the
            // line that hides the Bismillah view.
            if (sura.getId() != 1) {
                if (sura.getId() != 9) {
                    break checkBismillah;
                }
            }
            final TextView textView3 = (TextView) findViewCached(R.id.textBismillah);
            textView3.setVisibility(View.GONE);
        }
        // Called last so the observer can reach views that already exist.
        observePlayer(sura);
    }

    private final void observePlayer(final Sura sura) {
        // Clearing this activity's earlier observers keeps repeated calls from stacking callbacks.
        getPlayerState().removeObservers(this);
        getPlayerState().observe(this, new Observer<PlayerState>() {
            @Override
            public void onChanged(final PlayerState playerState) {
                // For this sura: Playing hides a visible button before showing controls, or shows
                // controls directly if the button is already hidden. Paused shows controls, and
                // Preparing hides the button and shows controls. Stopped and Error show the
                // button, and Completed shows the button and hides the controls. For any other
                // sura, only Playing shows the controls.
                if (Intrinsics.areEqual(String.valueOf(sura.getId()), playerState.getSuraId())) {
                    if (playerState instanceof PlayerState.Playing) {
                        final ImageButton imageButton = (ImageButton) findViewCached(R.id.fabPlay);
                        if (imageButton.isShown()) {
                            ((FloatingActionButton) findViewCached(R.id.fabPlay)).hide(new FloatingActionButton.OnVisibilityChangedListener() {
                                @Override
                                public void onHidden(final FloatingActionButton floatingActionButton) {
                                    // Controls appear only after the button's hide animation ends,
                                    // so the two never show at once.
                                    showPlayerControls();
                                    super.onHidden(floatingActionButton);
                                }
                            });
                            return;
                        }
                    }
                    else if (!(playerState instanceof PlayerState.Paused)) {
                        if (!(playerState instanceof PlayerState.Preparing)) {
                            if (!(playerState instanceof PlayerState.Stopped)) {
                                if (playerState instanceof PlayerState.Completed) {
                                    showFab();
                                    hidePlayerControls();
                                    return;
                                }
                                if (!(playerState instanceof PlayerState.Error)) {
                                    return;
                                }
                            }
                            showFab();
                            return;
                        }
                        hideFab();
                    }
                }
                else if (!(playerState instanceof PlayerState.Playing)) {
                    return;
                }
                showPlayerControls();
            }
        });
    }

    private final void playDownloadedFile(final File file) {
        final Sura sura = this.sura;
        // Playback gets the file as a file-scheme URI string rather than a path.
        final String string = Uri.fromFile(file).toString();
        final SuraPlaybackRequest suraPlaybackRequest = new SuraPlaybackRequest(sura, string);
        this.onPlaybackStopped();
        this.playSura(suraPlaybackRequest);
    }

    private final void showError(final String message) {
        // Long-duration snackbar anchored to the play button, with an OK action.
        Snackbar.make(findViewById(R.id.fabPlay), message, Snackbar.LENGTH_LONG).setAction(this.getString(R.string.ok), NoOpClickListener.instance).show();
    }

    private final void showFab() {
        ((FloatingActionButton) this.findViewCached(R.id.fabPlay)).show();
    }

    private final void onPlaybackStopped() {
    }

    private final void startQariDownload(final int qariId) {
        final File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        final Sura sura = this.sura;
        // The name is the qari id and the sura id, e.g. qari 3 and sura 2 give "3_2.mp3".
        // It must match the name the play button checks for.
        final File file = new File(externalFilesDir, "" + qariId + "_" + sura.getId() + ".mp3");
        // Without a loaded list, or when no qari has this id, the method returns without starting
        // a download.
        final QariListResponse response = qariList;
        if (response != null) {
            final Iterator<QariListResponse.Qari> iterator = response.getData().iterator();
            Object next;
            // A find-first loop: next ends as the first qari whose id matches, or null once the
            // iterator runs out.
            do {
                if (!iterator.hasNext()) {
                    next = null;
                    break;
                }
                next = iterator.next();
            } while (((QariListResponse.Qari) next).getId() != qariId);
            final QariListResponse.Qari qari = (QariListResponse.Qari) next;
            if (qari != null) {
                final String audioBase = response.getSettings().getAudioBase();
                final String audioPath = qari.getAudioPath();
                final Object[] args = new Object[1];
                final Sura sura1 = this.sura;
                args[0] = sura1.getId();
                // Sura number zero-padded to three digits, e.g. 001.mp3
                final String suraNumber = String.format(Locale.US, "%03d", Arrays.copyOf(args, 1));
                // Parts are joined with no separator between base and path; for example base "B",
                // path "P" and sura 2 give "BP/002.mp3".
                final String url = audioBase + audioPath + "/" + suraNumber + ".mp3";
                // Progress, failure and the finished file come back through the download state
                // observer in observeViewModels.
                getDownloadViewModel().download(file, url);
            }
        }
    }

    private final LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) layoutManager.getValue();
    }

    private final DownloadViewModel getDownloadViewModel() {
        return (DownloadViewModel) downloadViewModel.getValue();
    }

    private final void hideFab() {
        ((FloatingActionButton) this.findViewCached(R.id.fabPlay)).hide();
    }

    private final void setupListeners() {
        ayatAdapter.setOnAyatClickListener(new AyatClickListener() {
            @Override
            public void onAyatClick(final int i) {
                // The tag check stops repeated taps from opening a second options sheet.
                if (getSupportFragmentManager().findFragmentByTag("ayat_options") == null) {
                    final Object value = ayatList.get(i);
                    final AyatEntity ayatEntity = (AyatEntity) value;
                    // Passed to the fragment so it can redraw only the tapped row after changing
                    // that verse.
                    final Function0<Unit> refreshAyat = new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            ayatAdapter.notifyItemChanged(i);
                            return Unit.INSTANCE;
                        }
                    };
                    new AyatOptionsFragment(ayatEntity, refreshAyat).show(getSupportFragmentManager(), "ayat_options");
                }
            }
        });
        ((FloatingActionButton) findViewCached(R.id.fabPlay)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // -1 means no qari has been chosen yet.
                final int qariId = PrefsHelper.INSTANCE.getInt("selected_qari_id", -1);
                if (qariId != -1) {
                    // Uses the same name rule as startQariDownload, so an earlier download is
                    // played without network access; only a missing file leads to the network
                    // check and the download.
                    final File file = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), qariId + "_" + sura.getId() + ".mp3");
                    if (file.exists()) {
                        playDownloadedFile(file);
                    }
                    else if (!NetworkUtils.INSTANCE.isNetworkAvailable()) {
                        final String string = getString(R.string.internet_required_to_download_audio);
                        showError(string);
                    }
                    else {
                        startQariDownload(qariId);
                    }
                }
                else {
                    // The qari list observer consumes this flag and starts the download once a
                    // qari id is stored.
                    pendingPlay = true;
                    readSuraViewModel.loadQariList(true);
                }
            }
        });
        ((FastScrollRecyclerView) findViewCached(R.id.rvSura)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                // Scrolling down hides the button. Scrolling up or not moving shows it again after
                // 200 ms, but only when this sura isn't active in the player and the button is
                // currently hidden.
                if (dy > 0) {
                    ((FloatingActionButton) findViewCached(R.id.fabPlay)).hide();
                }
                else {
                    final Sura currentSura = sura;
                    if (!isSuraActive(String.valueOf(currentSura.getId()))) {
                        final ImageButton imageButton = (ImageButton) findViewCached(R.id.fabPlay);
                        if (!imageButton.isShown()) {
                            // The show is posted to a Handler so it runs 200 ms later instead of
                            // during the scroll callback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((FloatingActionButton) findViewCached(R.id.fabPlay)).show();
                                }
                            }, 200L);
                        }
                    }
                }
            }
        });
        ((AppBarLayout) findViewCached(R.id.appBarLayout)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
                final LinearLayout linearLayout = (LinearLayout) findViewCached(R.id.lytSuraInfo);
                // Alpha is (range + offset - toolbar) / (range - toolbar). With range 300 and
                // toolbar 56, an offset of 0 gives 244/244 = 1, and an offset of -244 gives 0.
                final int visibleRange = appBarLayout.getTotalScrollRange() + verticalOffset;
                final MaterialToolbar materialToolbar = (MaterialToolbar) findViewCached(R.id.toolbar);
                final int visibleBelowToolbar = visibleRange - materialToolbar.getHeight();
                final int totalScrollRange = appBarLayout.getTotalScrollRange();
                linearLayout.setAlpha(visibleBelowToolbar / (float) (totalScrollRange - materialToolbar.getHeight()));
                final ActionBar actionBar;
                CharSequence text;
                // When the info block has faded out, the sura name moves into the action bar
                // title; otherwise the title is blanked so the name doesn't show twice.
                if (linearLayout.getAlpha() <= 0) {
                    actionBar = getSupportActionBar();
                    if (actionBar == null) {
                        return;
                    }
                    final TextView textView = (TextView) findViewCached(R.id.tvSuraName);
                    text = textView.getText();
                }
                else {
                    actionBar = getSupportActionBar();
                    if (actionBar == null) {
                        return;
                    }
                    text = "";
                }
                actionBar.setTitle(text);
            }
        });
    }

    private final void observeViewModels() {
        final ReadSuraViewModel readSuraViewModel = this.readSuraViewModel;
        readSuraViewModel.getAyatList().observe(this, new Observer<List<AyatEntity>>() {
            @Override
            public void onChanged(final List<AyatEntity> list) {
                // Each non-null emission is appended to whatever the list already holds, then the
                // whole adapter is refreshed.
                if (list != null) {
                    ayatList.addAll(list);
                    ayatAdapter.notifyDataSetChanged();
                    if (lastReadAyat != -1) {
                        // lastReadAyat is one-based, so verse 5 scrolls to position 4, placed 16dp
                        // from the top; this runs on every emission while a verse number is set.
                        getLayoutManager().scrollToPositionWithOffset(lastReadAyat - 1, DimensionUtils.dpToPx(16));
                    }
                }
            }
        });
        final ReadSuraViewModel readSuraViewModel2 = this.readSuraViewModel;
        readSuraViewModel2.getQariList().observe(this, new Observer<Resource<QariListResponse>>() {
            @Override
            public void onChanged(final Resource<QariListResponse> resource) {
                // An error shows a message, but any data carried with it is still handled below.
                if (resource.getStatus() == ResourceStatus.ERROR) {
                    String message;
                    if (resource.getMessage() != null) {
                        message = resource.getMessage();
                    }
                    else {
                        message = getString(R.string.something_went_wrong);
                    }
                    showError(message);
                }
                final QariListResponse qariListResponse = resource.getData();
                if (qariListResponse != null) {
                    qariList = qariListResponse;
                    final PrefsHelper prefs = PrefsHelper.INSTANCE;
                    // The stored id is kept if it appears in the list; otherwise the first qari's
                    // id is stored. For example, stored 7 with ids [3, 5] becomes 3.
                    final int selectedQariId = prefs.getInt("selected_qari_id", -1);
                    boolean resetSelection;
                    // With an empty list nothing is stored, and pendingPlay stays set for a later
                    // emission.
                    if (!qariListResponse.getData().isEmpty()) {
                        if (selectedQariId != -1) {
                            final Iterator<QariListResponse.Qari> iterator = qariListResponse.getData().iterator();
                            Object next;
                            do {
                                if (!iterator.hasNext()) {
                                    next = null;
                                    break;
                                }
                                next = iterator.next();
                            } while (((QariListResponse.Qari) next).getId() != selectedQariId);
                            resetSelection = (next == null);
                        }
                        else {
                            resetSelection = true;
                        }
                        if (resetSelection) {
                            PrefsHelper.INSTANCE.putInt("selected_qari_id", ((QariListResponse.Qari) qariListResponse.getData().get(0)).getId());
                        }
                        // By this point a valid qari id is stored, so the deferred play can start
                        // its download and the flag is cleared.
                        if (pendingPlay) {
                            startQariDownload(PrefsHelper.INSTANCE.getInt("selected_qari_id", -1));
                            pendingPlay = false;
                        }
                    }
                }
            }
        });
        getDownloadViewModel().getDownloadState().observe(this, new Observer<Resource<DownloadResult>>() {
            @Override
            public void onChanged(final Resource<DownloadResult> resource) {
                final ResourceStatus status = resource.getStatus();
                switch (status) {
                    case LOADING: {
                        // The tag check keeps repeated LOADING states from stacking progress
                        // dialogs.
                        if (getSupportFragmentManager().findFragmentByTag("download_sura") == null) {
                            final DownloadDialogFragment.Companion companion = DownloadDialogFragment.Companion;
                            final Sura currentSura = sura;
                            companion.newInstance(currentSura.getNameBangla()).show(getSupportFragmentManager(), "download_sura");
                            break;
                        }
                        Log.d("", "");
                        break;
                    }
                    case ERROR: {
                        String message;
                        if (resource.getMessage() != null) {
                            message = resource.getMessage();
                        }
                        else {
                            message = getString(R.string.something_went_wrong);
                        }
                        showError(message);
                        break;
                    }
                    case SUCCESS: {
                        final DownloadResult downloadResult = resource.getData();
                        if (downloadResult != null) {
                            final File file = downloadResult.getFile();
                            if (file != null) {
                                final FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
                                final ParametersBuilder builder = new ParametersBuilder();
                                final Sura currentSura = sura;
                                builder.param("sura_name", currentSura.getNameEnglish());
                                // Size in mebibytes: 1048576 is 1024 × 1024, so a 5242880-byte
                                // file logs 5.0.
                                builder.param("audio_size", file.length() / 1048576.0);
                                analytics.logEvent("download_sura", builder.getBundle());
                                // A finished download goes straight into playback through the same
                                // path as an already stored file.
                                playDownloadedFile(file);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public View findViewCached(final int id) {
        // The map is created on first use. A lookup that returns null is stored, but since get
        // then returns null again, the next call repeats findViewById.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View viewById;
        if ((viewById = (View) viewCache.get(id)) == null) {
            viewById = this.findViewById(id);
            viewCache.put(id, viewById);
        }
        return viewById;
    }

    @Override
    public void onBackPressed() {
        try {
            // As the task root this activity would leave nothing behind it, so the main activity
            // is started by class name with a "from_notification" extra before finishing.
            if (this.isTaskRoot()) {
                this.startActivity(new Intent(this, Class.forName("com.garvavia.prayerapp.activity.MainActivity")).putExtra("from_notification", true));
            }
            this.finish();
        } catch (Throwable thrown) {
            // Class.forName throws a checked exception; sneakyThrow rethrows it unchanged without
            // wrapping or declaring it.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.initialize();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initialize so preference changes stop reaching this
        // activity.
        PrefsHelper.INSTANCE.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_read_sura, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        if (itemId == R.id.menuFontPref) {
            // The tag checks keep each preference dialog from opening twice.
            if (this.getSupportFragmentManager().findFragmentByTag("font_pref") == null) {
                new FontPrefFragment().show(this.getSupportFragmentManager(), "font_pref");
            }
        }
        else if (itemId == R.id.menuReadPref && this.getSupportFragmentManager().findFragmentByTag("read_pref") == null) {
            new ReadPrefFragment().show(this.getSupportFragmentManager(), "read_pref");
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        try {
            if (!this.ayatList.isEmpty()) {
                // Saves the id of the first fully visible verse, not its position. When no row is
                // fully visible the position is -1, get throws, and the catch lets onPause
                // continue without saving.
                PrefsHelper.INSTANCE.putInt("last_read_ayat_id", ayatList.get(getLayoutManager().findFirstCompletelyVisibleItemPosition()).getId());
            }
        }
        catch (Exception ex) {}
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String s) {
        if (Intrinsics.areEqual(s, "read_mode")) {
            ayatAdapter.notifyDataSetChanged();
        }
        if (Intrinsics.areEqual(s, "arabic_font_size")) {
            // Defaults of 20 for Arabic and 16 for Bangla apply when no size is stored.
            final float arabicFontSize = PrefsHelper.INSTANCE.getFloat("arabic_font_size", 20.0F);
            ayatAdapter.setArabicFontSize(arabicFontSize);
        }
        if (Intrinsics.areEqual(s, "bangla_font_size")) {
            final float banglaFontSize = PrefsHelper.INSTANCE.getFloat("bangla_font_size", 16.0F);
            ayatAdapter.setBanglaFontSize(banglaFontSize);
        }
        Intrinsics.areEqual(s, "audio_loop");
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked at runtime, so the original throwable leaves as is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
