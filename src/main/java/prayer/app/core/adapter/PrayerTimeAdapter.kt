/*
 * Presents PagingData of headers and prayer rows: the AsyncPagingDataDiffer diffs each new
 * generation with DIFF and reports changes to this adapter through AdapterListUpdateCallback, and
 * the layout resource id doubles as the view type, so onCreateViewHolder inflates viewType
 * directly.
 */
package prayer.app.core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.PagingData
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garvavia.prayerapp.R
import com.garvavia.prayerapp.model.PrayerListItem
import com.garvavia.prayerapp.view.PrayerTimeView
import prayer.app.core.listener.PrayerItemListener
import prayer.app.core.util.StringUtil
import java.util.Locale

/**
 * Paged rows of the prayer times list: a header with each day's date and that day's prayers shown
 * by PrayerTimeView. Placeholder rows (not loaded yet) stay blank.
 */
class PrayerTimeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val differ = AsyncPagingDataDiffer(DIFF, AdapterListUpdateCallback(this))

    private var prayerItemListener: PrayerItemListener? = null

    fun setPrayerItemListener(listener: PrayerItemListener) {
        prayerItemListener = listener
    }

    /**
     * Suspends, so it must run in a coroutine; the differ diffs the new generation against what is
     * shown.
     */
    suspend fun submitData(pagingData: PagingData<PrayerListItem>) = differ.submitData(pagingData)

    /** The row at the position, or null while it is not loaded. */
    fun getItem(position: Int): PrayerListItem? = differ.getItem(position)

    override fun getItemCount(): Int = differ.itemCount

    /**
     * Uses peek so that working out the view type does not count as an access that triggers page
     * loads; a row not yet loaded is not a Header and takes the prayer layout.
     */
    override fun getItemViewType(position: Int): Int =
        if (differ.peek(position) is PrayerListItem.Header) R.layout.item_prayer_header else R.layout.item_prayer_time

    /**
     * A bare holder: onBindViewHolder casts itemView, so each layout's root must be a TextView for
     * headers and a PrayerTimeView for prayers.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (item) {
            is PrayerListItem.Header -> (holder.itemView as TextView).text = StringUtil.convertToBanglaDigits(
                item.date.toString("EEEE, dd MMMM yyyy", Locale("bn", "BD"))
            )
            is PrayerListItem.Prayer -> (holder.itemView as PrayerTimeView).setTime(item.getPrayerRecord().prayer)
            null -> {}
        }
        // Placeholders are hidden rather than removed so the row keeps its space, and a recycled
        // view's old text stays but is not seen.
        holder.itemView.visibility = if (item == null) View.INVISIBLE else View.VISIBLE
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<PrayerListItem>() {
            // Headers match by date and prayer rows by date and prayer name, so a changed time on
            // the same prayer is a change of contents and rebinds the row instead of removing and
            // inserting it.
            override fun areItemsTheSame(oldItem: PrayerListItem, newItem: PrayerListItem): Boolean =
                when {
                    oldItem is PrayerListItem.Header && newItem is PrayerListItem.Header -> oldItem.date == newItem.date
                    oldItem is PrayerListItem.Prayer && newItem is PrayerListItem.Prayer ->
                        oldItem.getPrayerRecord().getDate() == newItem.getPrayerRecord().getDate() &&
                                oldItem.getPrayerRecord().prayer.name == newItem.getPrayerRecord().prayer.name
                    else -> false
                }

            override fun areContentsTheSame(oldItem: PrayerListItem, newItem: PrayerListItem): Boolean = oldItem == newItem
        }
    }
}
