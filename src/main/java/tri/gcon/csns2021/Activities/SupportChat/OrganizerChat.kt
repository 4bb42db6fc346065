/*
 * Runs the support chat with the organizers. Every call of sendSupport posts the stored
 * credentials, plus a message when there is one. It then redraws the whole list from the
 * conversation the server answers with. The first call at start sends no message and only loads
 * the conversation. Each row is labelled organizer or you by the message's flag.
 */
package tri.gcon.csns2021.Activities.SupportChat

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.SimpleAdapter

import org.json.JSONObject

import tri.gcon.csns2021.Library.UpdateActivity
import tri.gcon.csns2021.Library.gConApp
import tri.gcon.csns2021.R

/** The signed-in user's conversation with the organizers. */
class OrganizerChat : UpdateActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a stored user, this opens Settings and closes itself before any layout is set,
        // so the chat must be reopened after signing in.
        if (!checkActivation()) {
            finish()
            return
        }
        setContentView(R.layout.activity_list)
        // Shows the message bar of the shared list layout, which the other list screens leave as
        // it is.
        findViewById<View>(R.id.chat_box).visibility = View.VISIBLE
        findViewById<View>(R.id.chat_send).setOnClickListener {
            val field = findViewById<EditText>(R.id.chat_message)
            if (field.text.isBlank()) {
                createToast(getString(R.string.empty_message))
            } else {
                sendSupport(field.text.toString())
                // The field is cleared at once, before the server answers.
                field.setText("")
            }
        }
        sendSupport(null)
    }

    /** Posts the message, if any, and shows the conversation that the server answers. */
    private fun sendSupport(message: String?) {
        val user = gConApp.settings.savedUser!!
        val json = JSONObject()
        json.put("user_id", user.id)
        json.put("user_password", user.password)
        if (message != null) json.put("message", message)
        postToServer("support", json) { response ->
            if (response.getBoolean("access")) {
                val messages = response.getJSONArray("messages")
                val rows = (0 until messages.length()).map { i ->
                    val item = messages.getJSONObject(i)
                    val from = getString(if (item.getBoolean("organizer")) R.string.organizer else R.string.you)
                    mapOf("from" to from, "text" to item.getString("text"))
                }
                findViewById<ListView>(R.id.list).adapter = SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                    arrayOf("from", "text"), intArrayOf(android.R.id.text1, android.R.id.text2))
            } else {
                createToast(getString(R.string.check_internet_connection))
            }
        }
    }
}
