/*
 * Shows the time-correction screen: it loads the layout, installs the toolbar as the action bar
 * with an up arrow, sets the title, and places a new TimeCorrectionFragment in the fragment
 * container.
 */
package com.garvavia.prayerapp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.garvavia.prayerapp.R;
import com.garvavia.prayerapp.fragment.TimeCorrectionFragment;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.HashMap;

public final class TimeCorrectionActivity extends AppCompatActivity {
    private HashMap viewCache;

    @Override
    public boolean onSupportNavigateUp() {
        // Up is handled as back; no back stack entries are added here, so this finishes the
        // activity.
        this.onBackPressed();
        return super.onSupportNavigateUp();
    }

    // Looks up a view once and caches it by id
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null from findViewById is cached too, but it reads as a miss, so a missing id is
        // searched again on each call.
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
        this.setContentView(R.layout.activity_time_correction);
        MaterialToolbar toolbar = (MaterialToolbar) this.findViewCached(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.setTitle(this.getString(R.string.time_correction));
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // This uses replace, not add: when onCreate runs again after recreation, the restored
        // fragment in the container is swapped out instead of a second one being stacked on it.
        transaction.replace(R.id.fragment_container_view, new TimeCorrectionFragment());
        transaction.commit();
    }
}
