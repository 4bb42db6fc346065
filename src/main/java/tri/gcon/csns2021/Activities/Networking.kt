/*
 * Fetches the participant list with the stored user's credentials and shows one full name per row.
 * Tapping a row opens that participant's card fragment above the list. Rows follow the server
 * array's order, so a tapped position indexes straight back into the same JSON array to get the
 * participant id.
 */
package tri.gcon.csns2021.Activities

import android.os.Bundle
import android.widget.ListView
import android.widget.SimpleAdapter

import org.json.JSONObject

import tri.gcon.csns2021.Fragments.Networking.PassiveParticipantFragment
import tri.gcon.csns2021.Library.UpdateActivity
import tri.gcon.csns2021.Library.gConApp
import tri.gcon.csns2021.R

/** The participants list; tapping one opens the participant's card over it. */
class Networking : UpdateActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)

        // This screen needs a stored user and does no sign-in check of its own; the !! throws when
        // no user is stored.
        val user = gConApp.settings.savedUser!!
        val json = JSONObject()
        json.put("user_id", user.id)
        json.put("user_password", user.password)
        postToServer("participants", json) { response ->
            if (response.getBoolean("access")) {
                val participants = response.getJSONArray("participants")
                val rows = (0 until participants.length()).map { i ->
                    val item = participants.getJSONObject(i)
                    mapOf("name" to item.getString("firstname") + " " + item.getString("surname"))
                }
                val list = findViewById<ListView>(R.id.list)
                list.adapter = SimpleAdapter(this, rows, android.R.layout.simple_list_item_1, arrayOf("name"), intArrayOf(android.R.id.text1))
                list.setOnItemClickListener { _, _, position, _ -> showParticipant(participants.getJSONObject(position).getInt("id")) }
            } else {
                createToast(getString(R.string.check_internet_connection))
            }
        }
    }

    private fun showParticipant(participantId: Int) {
        val fragment = PassiveParticipantFragment()
        val bundle = Bundle()
        bundle.putInt("participant_id", participantId)
        fragment.arguments = bundle
        // add rather than replace keeps the list underneath, and the back stack entry makes Back
        // remove only the card.
        supportFragmentManager.beginTransaction().add(R.id.fragmentBox, fragment).addToBackStack(null).commit()
    }
}
