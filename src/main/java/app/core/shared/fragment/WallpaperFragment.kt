/*
 * Shows one wallpaper as a page of the slider and carries out the host's download, share and
 * set-wallpaper requests on it. The wallpaper arrives in the arguments bundle that newInstance
 * fills. Each action asks Glide for the large image as a local file and runs only once that file
 * is ready, so nothing happens until the load finishes. Taps on the page reach the host activity
 * when it implements OnControlsToggleListener.
 */
package app.core.shared.fragment

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.garvavia.prayerapp.R
import com.garvavia.prayerapp.model.Wallpaper
import java.io.File

/**
 * One page of the slider: shows one wallpaper's large image; a tap toggles the host's controls.
 * Download, share and set-wallpaper act on the image file that Glide fetches.
 */
class WallpaperFragment : Fragment() {

    interface OnControlsToggleListener {
        fun onControlsToggle()
    }

    /**
     * Read on first use; a fragment made without newInstance has no such argument and throws here.
     */
    private val wallpaper: Wallpaper by lazy { requireArguments().getParcelable<Wallpaper>(ARG_WALLPAPER)!! }
    private var listener: OnControlsToggleListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null, and taps then do
        // nothing.
        listener = context as? OnControlsToggleListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_wallpaper_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Glide.with(this).load(wallpaper.large).into(view.findViewById<ImageView>(R.id.ivWallpaper))
        view.setOnClickListener { listener?.onControlsToggle() }
    }

    /** Copies the image into the public pictures folder under its file name on the server. */
    fun downloadWallpaper() = withImageFile { file ->
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        pictures.mkdirs()
        // The file is named after the URL's last path segment, so .../w/12.jpg gives 12.jpg. A
        // file of that name is overwritten, and a URL with no path throws.
        file.copyTo(File(pictures, Uri.parse(wallpaper.large).lastPathSegment!!), true)
        Toast.makeText(requireContext(), R.string.wallpaper_downloaded, Toast.LENGTH_SHORT).show()
    }

    /** Puts the image into the media store and offers it to other apps. */
    fun shareWallpaper() = withImageFile { file ->
        val uri = MediaStore.Images.Media.insertImage(requireContext().contentResolver, BitmapFactory.decodeFile(file.path), getString(R.string.wallpaper), null)
        // insertImage decoded the file to a bitmap and returned the new item's content URI as
        // text, which is parsed here for EXTRA_STREAM.
        val send = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(uri))
        startActivity(Intent.createChooser(send, null))
    }

    /**
     * The stream is opened inside use, so it is closed once the system has read it.
     */
    fun setWallpaper() = withImageFile { file ->
        file.inputStream().use { WallpaperManager.getInstance(requireContext()).setStream(it) }
        Toast.makeText(requireContext(), R.string.wallpaper_set, Toast.LENGTH_SHORT).show()
    }

    /**
     * Each call starts a new load, and action runs only if the file becomes ready.
     */
    private fun withImageFile(action: (File) -> Unit) {
        Glide.with(this).asFile().load(wallpaper.large).into(object : CustomTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) = action(resource)

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    companion object {
        private const val ARG_WALLPAPER = "wallpaper"

        fun newInstance(wallpaper: Wallpaper) = WallpaperFragment().apply {
            arguments = bundleOf(ARG_WALLPAPER to wallpaper)
        }
    }
}
