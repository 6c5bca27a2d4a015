/*
 * Shows a fixed list of wallpapers in item_wallpaper cells, loading each small image with the
 * given Glide RequestManager, and reports taps through a listener set later.
 */
package prayer.app.core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.garvavia.prayerapp.R
import com.garvavia.prayerapp.model.Wallpaper
import prayer.app.core.listener.NameClickListener

/** Grid cells showing each wallpaper's small image; a tap reports the cell's position. */
class WallpaperAdapter(
    private val glide: RequestManager,
    private val wallpapers: List<Wallpaper>
) : RecyclerView.Adapter<WallpaperAdapter.ViewHolder>() {

    private var listener: NameClickListener? = null

    fun setOnItemClickListener(listener: NameClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_wallpaper, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Glide's into clears any earlier request on the same ImageView, so a recycled cell's
        // earlier load cannot land on it later.
        glide.load(wallpapers[position].small).into(holder.image)
    }

    override fun getItemCount(): Int = wallpapers.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.ivWallpaper)

        init {
            // Set once per holder; the listener and bindingAdapterPosition are read at tap time,
            // so a later setOnItemClickListener still takes effect and the position follows the
            // bound item.
            view.setOnClickListener { listener?.onItemClick(bindingAdapterPosition) }
        }
    }
}
