/*
 * A framed button whose corner badge starts hidden and is switched on by the count it is given.
 */
package tri.gcon.csns2021.UI

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/** A home menu button: its art is the background, with a badge of unread items in its corner. */
class MenuButton(context: Context) : FrameLayout(context) {

    val badge = TextView(context)

    init {
        badge.setBackgroundColor(Color.rgb(211, 47, 47))
        badge.setTextColor(Color.WHITE)
        badge.setPadding(12, 4, 12, 4)
        badge.visibility = View.GONE
        // TOP or END pins the badge to the top corner on the end side, which is the right in
        // left-to-right layouts.
        addView(badge, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    /** Shows the count on the badge; 0 hides it. */
    fun setAlert(count: Int) {
        badge.text = count.toString()
        badge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    /**
     * Hides the badge but keeps the last count as its text.
     */
    fun offAlert() {
        badge.visibility = View.GONE
    }
}
