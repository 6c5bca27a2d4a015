/*
 * Binds a Quran page's rows, each either a sura or one ayat of a sura, and reports taps with the
 * whole row. A row with no ayat shows the sura's number and Bangla name, its meaning and verse
 * count, and its Arabic name. A row with an ayat shows the sura name with the ayat number, the
 * ayat's meaning and its Arabic text.
 */
package com.garvavia.quran.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvavia.quran.R
import com.garvavia.quran.data.db.entity.AyatEntity
import com.garvavia.quran.data.db.entity.Sura
import prayer.app.core.util.StringUtil

/** Rows of a Quran page: a sura, or an ayat of a sura when ayat is set. */
class QuranListAdapter(
    private val rows: List<Row>,
    private val onRowClick: (Row) -> Unit
) : RecyclerView.Adapter<QuranListAdapter.RowHolder>() {

    data class Row(val sura: Sura, val ayat: AyatEntity?)

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvRowTitle)
        val tvSubtitle: TextView = view.findViewById(R.id.tvRowSubtitle)
        val tvArabic: TextView = view.findViewById(R.id.tvRowArabic)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_quran_row, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val row = rows[position]
        val context = holder.itemView.context
        val ayat = row.ayat
        // Every text is set in both branches because holders are reused between sura rows and ayat
        // rows.
        if (ayat == null) {
            holder.tvTitle.text = StringUtil.showNumberInBangla(row.sura.id) + ". " + row.sura.nameBangla
            holder.tvSubtitle.text = context.getString(R.string.sura_row_details, row.sura.meaningBangla, StringUtil.showNumberInBangla(row.sura.verseCount))
            holder.tvArabic.text = row.sura.nameArabic
        } else {
            holder.tvTitle.text = context.getString(R.string.ayat_row_title, row.sura.nameBangla, StringUtil.showNumberInBangla(ayat.ayatId))
            holder.tvSubtitle.text = ayat.meaning
            holder.tvArabic.text = ayat.ayat
        }
        // The click hands back the row object itself, so the callback can tell a sura from an ayat
        // by its ayat field.
        holder.itemView.setOnClickListener { onRowClick(row) }
    }

    override fun getItemCount(): Int = rows.size
}
