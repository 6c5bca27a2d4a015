/*
 * Binds a sura's ayats to rows, each showing the ayat number in Bangla digits, a bookmark mark,
 * the Arabic text, the pronunciation and the meaning. Text sizes start from the saved preferences
 * and change through the setters, which rebind every row. read_mode is read again on each bind.
 * Taps report the row's position to the listener set through setOnAyatClickListener.
 */
package com.garvavia.quran.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvavia.quran.R
import com.garvavia.quran.data.db.entity.AyatEntity
import com.garvavia.quran.listener.AyatClickListener
import prayer.app.core.util.StringUtil
import shared.lib.app.data.local.prefs.PrefsHelper

/**
 * The ayats of a sura. The preference read_mode picks the lines shown (READ_MODE_ALL, or without
 * pronunciation, or Arabic only); the Arabic and Bangla text sizes are in sp.
 */
class AyatAdapter(private val ayats: List<AyatEntity>) : RecyclerView.Adapter<AyatAdapter.AyatHolder>() {

    private var listener: AyatClickListener? = null

    /**
     * Read once when the adapter is made, 20 sp and 16 sp by default. The setters do not write the
     * new sizes back to the preferences.
     */
    private var arabicFontSize = PrefsHelper.getFloat("arabic_font_size", 20f)

    private var banglaFontSize = PrefsHelper.getFloat("bangla_font_size", 16f)

    class AyatHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvAyatNumber: TextView = view.findViewById(R.id.tvAyatNumber)
        val ivBookmark: View = view.findViewById(R.id.ivBookmark)
        val tvAyatArabic: TextView = view.findViewById(R.id.tvAyatArabic)
        val tvAyatPronunciation: TextView = view.findViewById(R.id.tvAyatPronunciation)
        val tvAyatMeaning: TextView = view.findViewById(R.id.tvAyatMeaning)
    }

    fun setOnAyatClickListener(listener: AyatClickListener) {
        this.listener = listener
    }

    fun setArabicFontSize(size: Float) {
        arabicFontSize = size
        // Rebinds every row so the ones on screen take the new size.
        notifyDataSetChanged()
    }

    fun setBanglaFontSize(size: Float) {
        banglaFontSize = size
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AyatHolder =
        AyatHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ayat, parent, false))

    override fun onBindViewHolder(holder: AyatHolder, position: Int) {
        val ayat = ayats[position]
        // Read on every bind, so a changed mode shows once the rows are rebound.
        val readMode = PrefsHelper.getInt("read_mode", READ_MODE_ALL)
        holder.tvAyatNumber.text = StringUtil.showNumberInBangla(ayat.ayatId)
        // Set both ways because holders are reused for other ayats.
        holder.ivBookmark.visibility = if (ayat.bookmarked) View.VISIBLE else View.GONE
        holder.tvAyatArabic.text = ayat.ayat
        holder.tvAyatArabic.setTextSize(TypedValue.COMPLEX_UNIT_SP, arabicFontSize)
        holder.tvAyatPronunciation.text = ayat.pronunciation
        holder.tvAyatPronunciation.setTextSize(TypedValue.COMPLEX_UNIT_SP, banglaFontSize)
        // Any mode but READ_MODE_ALL hides the pronunciation, and only READ_MODE_ARABIC hides the
        // meaning. Mode 1 therefore shows the Arabic and the meaning.
        holder.tvAyatPronunciation.visibility = if (readMode == READ_MODE_ALL) View.VISIBLE else View.GONE
        holder.tvAyatMeaning.text = ayat.meaning
        holder.tvAyatMeaning.setTextSize(TypedValue.COMPLEX_UNIT_SP, banglaFontSize)
        holder.tvAyatMeaning.visibility = if (readMode == READ_MODE_ARABIC) View.GONE else View.VISIBLE
        // Captures the position at bind time and passes it to the listener. With no listener set,
        // a tap does nothing.
        holder.itemView.setOnClickListener { listener?.onAyatClick(position) }
    }

    override fun getItemCount(): Int = ayats.size

    companion object {
        /** Arabic, pronunciation and meaning. */
        const val READ_MODE_ALL = 0
        /** Arabic and meaning. */
        const val READ_MODE_MEANING = 1
        /** Arabic only. */
        const val READ_MODE_ARABIC = 2
    }
}
