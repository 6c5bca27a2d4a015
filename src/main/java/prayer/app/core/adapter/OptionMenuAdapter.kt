/*
 * Binds a fixed list of option items into item_option_menu rows and forwards taps to a listener
 * set later through setListener.
 */
package prayer.app.core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvavia.prayerapp.R
import com.garvavia.prayerapp.model.OptionMenuItem
import prayer.app.core.listener.NameClickListener

/** The home screen's tiles; a tap reports the tile's position to the listener. */
class OptionMenuAdapter(private val items: List<OptionMenuItem>) : RecyclerView.Adapter<OptionMenuAdapter.ViewHolder>() {

    /**
     * Null until setListener is called; taps before then are ignored.
     */
    private var listener: NameClickListener? = null

    fun setListener(listener: NameClickListener) {
        this.listener = listener
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until the item count.
     */
    fun getItem(position: Int): OptionMenuItem = items[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_option_menu, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.icon.setImageResource(item.icon)
        // Reads the holder's position at tap time rather than capturing position, so it follows
        // the row after moves; it can be RecyclerView.NO_POSITION (-1) while an update is pending.
        holder.itemView.setOnClickListener { listener?.onNameClick(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvTitle)
        val icon: ImageView = view.findViewById(R.id.ivIcon)
    }
}
