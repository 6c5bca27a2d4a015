/*
 * Shows the Asma-ul-Husna list. Two string arrays are read from resources and handed to a private
 * adapter that pairs them by index, one row per name with its meaning.
 */
package com.garvavia.prayerapp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvavia.prayerapp.R

/** Asma-ul-Husna: the names and their meanings from res/values/arrays_names.xml. */
class NamesFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_names, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arrays are paired by index, so meanings needs at least as many entries as names.
        val names = resources.getStringArray(R.array.names)
        val meanings = resources.getStringArray(R.array.name_meanings)
        view.findViewById<RecyclerView>(R.id.rvNames).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = NamesAdapter(names, meanings)
        }
    }

    private class NamesAdapter(private val names: Array<String>, private val meanings: Array<String>) :
        RecyclerView.Adapter<NamesAdapter.ViewHolder>() {

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvName: TextView = view.findViewById(R.id.tvName)
            val tvMeaning: TextView = view.findViewById(R.id.tvMeaning)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_name, parent, false))

        /**
         * Both texts are set on every bind because holders are reused for other rows.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvName.text = names[position]
            holder.tvMeaning.text = meanings[position]
        }

        /**
         * The row count comes from names alone, so a shorter meanings array throws when a row past
         * its end is bound.
         */
        override fun getItemCount() = names.size
    }
}
