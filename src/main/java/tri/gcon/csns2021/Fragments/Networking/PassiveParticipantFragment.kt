/*
 * Fetches one participant's details from the server and shows them on a networking screen. On its
 * first onCreateView the fragment inflates its layout once and keeps it in mRootView. It then
 * calls downloadData with the participant_id argument. downloadData posts the saved user's
 * credentials and that id as JSON through the app-wide Volley queue. The success callback builds a
 * Participant from the reply, renders it into a ParticipantItemView and appends it to layoutBox,
 * while the error callback shows a connection toast.
 */
package tri.gcon.csns2021.Fragments.Networking

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.makeramen.roundedimageview.RoundedImageView

import org.json.JSONObject

import tri.gcon.csns2021.Activities.Networking
import tri.gcon.csns2021.Library.gConApp
import tri.gcon.csns2021.Objects.Participant
import tri.gcon.csns2021.R
import tri.gcon.csns2021.UI.ParticipantItemView

class PassiveParticipantFragment : Fragment() {

    /**
     * Holds the inflated view across onCreateView calls, so returning to this fragment reuses the
     * same view and does not download again.
     */
    var mRootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only the first creation inflates and fetches; requireArguments throws if the fragment
        // has no arguments, and a missing participant_id key yields 0.
        if (mRootView == null){
            mRootView = inflater.inflate(R.layout.fragment_passive_participant, container, false)
            downloadData(requireArguments().getInt("participant_id"))
        }
        return mRootView
    }

    private fun downloadData(participant_id: Int){
        // SERVER_URL() is joined directly with the endpoint name, with no separator added here.
        val url = gConApp.settings.SERVER_URL() + "participant"

        var params = JSONObject()
        // savedUser is asserted non-null, so a user must be saved before this fragment loads, or a
        // NullPointerException is thrown here.
        params.put("user_id", gConApp.settings.savedUser!!.id)
        params.put("user_password", gConApp.settings.savedUser!!.password)
        params.put("participant_id", participant_id)
        val jsonObjectRequest = JsonObjectRequest(
            Request.Method.POST,
            url,
            params,
            {
                // The wait dialog is shown before queueing, so both callbacks must hide it. The
                // host context must be a Networking activity; an answer that comes after the
                // fragment is detached is dropped.
                response -> if (context == null) return@JsonObjectRequest
                (context as Networking).hidePleaseWaitDialog()
                Log.e("Response", response.toString())

                // getString throws JSONException for any missing key, which ends the callback
                // after the dialog is hidden but before anything is added to the layout.
                var participant = Participant()
                participant.id = participant_id
                participant.country = response.getString("country")
                participant.company = response.getString("company")
                participant.description = response.getString("description")
                participant.function = response.getString("function")
                participant.firstname = response.getString("firstname")
                participant.surname = response.getString("surname")
                participant.instagram = response.getString("instagram")
                participant.linkedin = response.getString("linkedin")
                participant.titles_before = response.getString("titles_before")
                participant.titles_after = response.getString("titles_after")


                var participantItem = ParticipantItemView(requireContext(), participant)
                // Example: titles_before "Ing.", firstname "A", surname "B" and titles_after "PhD"
                // give "Ing. A B, PhD"; empty titles add nothing.
                var fullName =  "${participant.firstname} ${participant.surname}"
                if (participant.titles_before.isNotEmpty())
                    fullName = "${participant.titles_before} $fullName"
                if (participant.titles_after.isNotEmpty())
                    fullName = "$fullName, ${participant.titles_after}"
                participantItem.view.findViewById<TextView>(R.id.participant_name).text = fullName
                // Company is only set and made visible when non-empty; otherwise the layout's
                // default visibility is kept.
                if (participant.company.isNotEmpty()) {
                    participantItem.view.findViewById<TextView>(R.id.participant_company).text = participant.company
                    participantItem.view.findViewById<TextView>(R.id.participant_company).visibility = View.VISIBLE
                }

                // Country and function are hidden when empty and shown otherwise; their text is
                // set further down in either case.
                if (participant.country.isEmpty())
                    participantItem.view.findViewById<TextView>(R.id.participant_country).visibility = View.GONE
                else
                    participantItem.view.findViewById<TextView>(R.id.participant_country).visibility = View.VISIBLE

                if (participant.function.isEmpty())
                    participantItem.view.findViewById<TextView>(R.id.participant_function).visibility = View.GONE
                else
                    participantItem.view.findViewById<TextView>(R.id.participant_function).visibility = View.VISIBLE

                participantItem.view.findViewById<TextView>(R.id.participant_function).text = participant.function
                participantItem.view.findViewById<TextView>(R.id.participant_country).text = participant.country
                participantItem.view.findViewById<RoundedImageView>(R.id.participant_photo).visibility = View.VISIBLE

                // Called before the item is added, and each successful reply appends one more item
                // to layoutBox.
                participantItem.disableInfoAndRollup()
                mRootView!!.findViewById<LinearLayout>(R.id.layoutBox).addView(participantItem)
            },
            {
                    // Every Volley error, whether a timeout or a server error code, leads to the
                    // same connection toast; the error itself is not inspected.
                    error ->
                if (context == null) return@JsonObjectRequest
                (context as Networking).hidePleaseWaitDialog()
                (context as Networking).createToast(getString(R.string.check_internet_connection))
            }
        )
        (context as Networking).showPleaseWaitDialog()
        // Volley runs the request off the main thread and delivers both callbacks back on it,
        // where requireContext and the view changes are made.
        gConApp.mInstance.requestQueue.add(jsonObjectRequest)
    }
}
