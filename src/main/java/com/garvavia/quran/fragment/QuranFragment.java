/*
 * Shows three pages in a ViewPager2 and keeps a bottom navigation bar in step with them in both
 * directions: tapping a nav item moves the pager, and landing on a page checks the matching nav
 * item. The pager adapter is built lazily from the host activity and attached in onViewReady.
 * Every view lookup goes through findViewCached, an id-to-view map that onDestroyView empties so a
 * recreated view is looked up afresh. The options menu exists only while page index 1 is shown.
 * Its two actions go to the fragment of the current page when that fragment is a
 * QuranPageFragment.
 */
package com.garvavia.quran.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.garvavia.quran.R;
import com.garvavia.quran.adapter.QuranPagerAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class QuranFragment extends BaseQuranFragment {
    /**
     * The adapter is built on the first getPagerAdapter call, not at construction.
     * PagerAdapterFactory calls requireActivity, so that first call must happen while the fragment
     * is attached to an activity.
     */
    private final Lazy adapterLazy = LazyKt.lazy(new PagerAdapterFactory());
    /**
     * Starts null and is only created by the first findViewCached call. It maps view ids to views
     * of the current root view and is cleared in onDestroyView.
     */
    private HashMap viewCache = null;

    private final QuranPagerAdapter getPagerAdapter() {
        return (QuranPagerAdapter)adapterLazy.getValue();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        int i = item.getItemId();
        Fragment fragment;
        if(i == R.id.actionOptionOne) {
            // The adapter is asked for the fragment at the pager's current position. Pages whose
            // fragment is not a QuranPageFragment ignore the action.
            fragment = getPagerAdapter().getFragment(((ViewPager2)this.findViewCached(R.id.vpQuran)).getCurrentItem());
            if(fragment instanceof QuranPageFragment) {
                ((QuranPageFragment)fragment).onOptionOne();
            }
        } else if(i == R.id.actionOptionTwo) {
            fragment = getPagerAdapter().getFragment(((ViewPager2)this.findViewCached(R.id.vpQuran)).getCurrentItem());
            if(fragment instanceof QuranPageFragment) {
                ((QuranPageFragment)fragment).onOptionTwo();
            }
        }

        // Reached whether or not the item matched one of the two actions, so the superclass always
        // sees the selection too.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void clearViewCache() {
        // Null when findViewCached was never called, so there is nothing to clear.
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onFirstShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void setupListeners() {
        ((BottomNavigationView)this.findViewCached(R.id.bottomNavQuran)).setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public final boolean onNavigationItemSelected(MenuItem menuItem) {
                Intrinsics.checkNotNullParameter(menuItem, "menuItem");
                int id = menuItem.getItemId();
                // Nav ids map to pages 0, 1 and 2 in that order, with smooth scrolling; any other
                // id leaves the pager where it is.
                if(id == R.id.navPageOne) {
                    ((ViewPager2)QuranFragment.this.findViewCached(R.id.vpQuran)).setCurrentItem(0, true);
                }
                else if(id == R.id.navPageTwo) {
                    ((ViewPager2)QuranFragment.this.findViewCached(R.id.vpQuran)).setCurrentItem(1, true);
                }
                else if(id == R.id.navPageThree) {
                    ((ViewPager2)QuranFragment.this.findViewCached(R.id.vpQuran)).setCurrentItem(2, true);
                }

                // Returning false stops the bar from marking the tapped item itself. The highlight
                // is instead set by the page change callback below, so it always follows the
                // pager's actual page, whether it was reached by tapping or by swiping.
                return false;
            }
        });
        ((ViewPager2)this.findViewCached(R.id.vpQuran)).registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                BottomNavigationView bottomNavQuran = (BottomNavigationView)QuranFragment.this.findViewCached(R.id.bottomNavQuran);
                Intrinsics.checkNotNullExpressionValue(bottomNavQuran, "bottomNavQuran");
                // The page position indexes the menu items in order, so page 2 checks the third
                // nav item.
                MenuItem item = bottomNavQuran.getMenu().getItem(position);
                Intrinsics.checkNotNullExpressionValue(item, "bottomNavQuran.menu.getItem(position)");
                item.setChecked(true);
                // The options menu only applies to the second page
                QuranFragment.this.setHasOptionsMenu(position == 1);
                // The activity must rebuild its menu for the setHasOptionsMenu change to show at
                // once; otherwise the menu keeps its old state until the next rebuild.
                QuranFragment.this.requireActivity().invalidateOptionsMenu();
                super.onPageSelected(position);
            }
        });
    }

    @Override
    public void onViewReady(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        ViewPager2 vpQuran = (ViewPager2)this.findViewCached(R.id.vpQuran);
        Intrinsics.checkNotNullExpressionValue(vpQuran, "vpQuran");
        // This is usually the call that first creates the lazy adapter.
        vpQuran.setAdapter(getPagerAdapter());
        BottomNavigationView bottomNavQuran = (BottomNavigationView)this.findViewCached(R.id.bottomNavQuran);
        Intrinsics.checkNotNullExpressionValue(bottomNavQuran, "bottomNavQuran");
        // A null tint list makes the nav icons show in their own drawable colors instead of being
        // tinted by selection state.
        bottomNavQuran.setItemIconTintList(null);
    }

    // Looks a view up in the fragment's root view and caches it by id
    public View findViewCached(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        // A null from the map is treated as a miss, so an id that was not found is looked up again
        // on every call.
        if(view == null) {
            View root = this.getView();
            // Before onCreateView or after the view is destroyed there is no root, so null is
            // returned and nothing is cached.
            if(root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_quran, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_quran, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…_quran, container, false)");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the map would keep views from the destroyed view tree, and a recreated view
        // would be handed those old instances.
        this.clearViewCache();
    }

    /**
     * The zero-argument function that LazyKt.lazy runs the first time adapterLazy is read, to
     * build the adapter for the host activity.
     */
    private final class PagerAdapterFactory extends Lambda<QuranPagerAdapter> implements Function0<QuranPagerAdapter> {

        @Override
        public final QuranPagerAdapter invoke() {
            FragmentActivity activity = QuranFragment.this.requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
            return new QuranPagerAdapter(activity);
        }

        PagerAdapterFactory() {
            // The 0 passed up is the lambda's arity, matching Function0.
            super(0);
        }
    }
}
