/*
 * A vertical pair of a tappable label and, unless it is last, a thin grey divider.
 */
package tri.gcon.csns2021.UI

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** An entry of an extras dialog; every entry but the last is followed by a divider. */
class extrasButton(context: Context, text: String, listener: View.OnClickListener, last: Boolean) : LinearLayout(context) {
    init {
        orientation = VERTICAL
        val label = TextView(context)
        label.text = text
        label.setTextColor(Color.rgb(26, 35, 126))
        label.setPadding(0, 32, 0, 32)
        // The listener is on the label, not on the whole entry, so taps on the divider do nothing.
        label.setOnClickListener(listener)
        addView(label)
        if (!last) {
            val divider = View(context)
            divider.setBackgroundColor(Color.LTGRAY)
            // The divider is 2 pixels high across the full width.
            addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, 2))
        }
    }
}
