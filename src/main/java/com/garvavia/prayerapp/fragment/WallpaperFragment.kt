/*
 * Shows wallpapers in a two-column grid fed by the WallpaperViewModel result LiveData. The adapter
 * is built over the fragment's own list, which is refilled in place on a SUCCESS result and then
 * redrawn. An ERROR result shows a snackbar when offline and a toast otherwise, and the progress
 * view hides on any result that is not LOADING. Tapping a tile navigates to the detail screen with
 * its position and a copy of the whole list, then shows an ad.
 */
package com.garvavia.prayerapp.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.garvavia.prayerapp.R
import com.garvavia.prayerapp.model.Wallpaper
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_wallpaper.*
import prayer.app.core.adapter.WallpaperAdapter
import prayer.app.core.data.Resource
import prayer.app.core.listener.NameClickListener
import shared.lib.app.utils.AdManager
import shared.lib.app.utils.AppUtils
import prayer.app.core.viewmodel.WallpaperViewModel

class WallpaperFragment : Fragment() {

    /**
     * Set in createAdapter, which must run before setupRecyclerView and setupAdapterListener touch
     * it.
     */
    private lateinit var mAdapter: WallpaperAdapter
    private val mContext: Context by lazy { requireContext() }
    /**
     * This same list instance is handed to the adapter, so in-place changes followed by
     * notifyDataSetChanged reach the grid.
     */
    private val wallpapers: ArrayList<Wallpaper> = ArrayList()
    /**
     * Image loads follow this fragment's lifecycle.
     */
    private val glide: RequestManager by lazy { Glide.with(this) }
    private val viewModel: WallpaperViewModel by lazy {
        ViewModelProvider(this).get(WallpaperViewModel::class.java)
    }

    /**
     * Built once, on first use, against rvWallpaper, so it needs the view to exist. The offline
     * check at setup and the error path both share it.
     */
    private val snackbar: Snackbar by lazy {
        Snackbar.make(rvWallpaper, "No internet connection", Snackbar.LENGTH_LONG)
            .setAction("DISMISS") {}
            .setActionTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.colorAccent
                )
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // (Re-)Inflate the layout
        return inflater.inflate(R.layout.fragment_wallpaper, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: adapter, then grid, then observation and click handling, which all use
        // mAdapter.
        createAdapter()
        setupRecyclerView()
        observeWallpapers()
        setupAdapterListener()
    }

    // ----------------- Private methods and helpers for Listeners
    private fun setupAdapterListener() {
        mAdapter.setOnItemClickListener(object : NameClickListener{
            override fun onItemClick(position: Int) {
                // The detail screen receives the tapped index and the full array; tapping the
                // third tile sends position 2.
                val action = WallpaperFragmentDirections.actionToDetail(position, wallpapers.toTypedArray())
                findNavController().navigate(action)
                // The ad is requested after navigation has started.
                AdManager.show()
            }
        })
    }

    private fun observeWallpapers() {
        viewModel.wallpaperResult.observe(viewLifecycleOwner, { resource ->
            resource?.also {
                // Both SUCCESS and ERROR hide the progress view.
                if (it.status != Resource.Status.LOADING) {
                    progressView.visibility = View.GONE
                }
                if (it.status == Resource.Status.SUCCESS) {
                    // Data is assumed non-null on SUCCESS. The items replace those of the shared
                    // list, which a view made again would otherwise get twice.
                    wallpapers.clear()
                    // A SUCCESS with null data would throw here.
                    wallpapers.addAll(it.data!!)
                    mAdapter.notifyDataSetChanged()
                } else if (it.status == Resource.Status.ERROR){
                    // Show a snackview for error
                    if (!AppUtils.isOnline()) {
                        // The isShown check keeps a repeated error from restarting a snackbar that
                        // is already visible.
                        if (!snackbar.isShown) snackbar.show()
                    } else
                        Toast.makeText(requireContext(),
                            "Failed to load Wallpapers", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun createAdapter() {
        mAdapter = WallpaperAdapter(glide, wallpapers)
    }

    private fun setupRecyclerView() {
        // Setting up adapter
        rvWallpaper.apply {
            setHasFixedSize(true)
            // Two columns per row.
            layoutManager = GridLayoutManager(mContext,2)
            adapter = mAdapter
        }
        // Warns about being offline before any result arrives.
        if (!AppUtils.isOnline()) snackbar.show()
    }
}
