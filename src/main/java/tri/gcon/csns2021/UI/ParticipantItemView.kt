/*
 * Builds a participant card from a layout and fills its detail texts. The info button toggles the
 * detail section, and disableInfoAndRollup fixes it open.
 */
package tri.gcon.csns2021.UI

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import tri.gcon.csns2021.Objects.Participant
import tri.gcon.csns2021.R

/** A participant's card; the info button rolls the description and the social links up and down. */
class ParticipantItemView(context: Context, participant: Participant) : FrameLayout(context) {

    /**
     * Inflating with attachToRoot true returns this FrameLayout, so view is the card itself with
     * the layout inside.
     */
    val view: View = LayoutInflater.from(context).inflate(R.layout.participant_item, this, true)
    private val rollup: View = view.findViewById(R.id.participant_rollup)
    private val info: View = view.findViewById(R.id.participant_info)

    init {
        view.findViewById<TextView>(R.id.participant_description).text = participant.description
        view.findViewById<TextView>(R.id.participant_instagram).text = participant.instagram
        view.findViewById<TextView>(R.id.participant_linkedin).text = participant.linkedin
        info.setOnClickListener {
            rollup.visibility = if (rollup.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    fun disableInfoAndRollup() {
        info.visibility = View.GONE
        // Details stay shown for good, since the toggle button is gone.
        rollup.visibility = View.VISIBLE
    }
}
