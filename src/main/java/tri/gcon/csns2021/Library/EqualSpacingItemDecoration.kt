/*
 * Gives RecyclerView items equal margins through their item offsets.
 */
package tri.gcon.csns2021.Library

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/** Puts the same space around every item of a vertical list, without doubling it between items. */
class EqualSpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only position 0 gets a top offset. With spacing 16, each item has 16 below, so 16
        // separates neighbours and 16 sits above the first.
        outRect.set(spacing, if (parent.getChildAdapterPosition(view) == 0) spacing else 0, spacing, spacing)
    }
}
