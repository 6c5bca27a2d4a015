/*
 * Spaces RecyclerView rows: with spacing 16, the first row gets 16 above and every row 16 below,
 * so rows sit 16 apart.
 */
package com.garvavia.quran.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Puts `spacing` pixels above the first row and below every row. */
class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) outRect.top = spacing
        outRect.bottom = spacing
    }
}
