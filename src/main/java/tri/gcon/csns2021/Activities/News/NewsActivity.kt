/*
 * Loads the news from the server and shows each item as a title over its date and text. The
 * credentials are sent only when a user is stored; without one the request body is an empty
 * object.
 */
package tri.gcon.csns2021.Activities.News

import android.os.Bundle
import android.widget.ListView
import android.widget.SimpleAdapter

import org.json.JSONObject

import tri.gcon.csns2021.Library.UpdateActivity
import tri.gcon.csns2021.Library.gConApp
import tri.gcon.csns2021.R

/** Lists the news; the server marks them read for the stored user, if there is one. */
class NewsActivity : UpdateActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)

        val json = JSONObject()
        val user = gConApp.settings.savedUser
        if (user != null) {
            json.put("user_id", user.id)
            json.put("user_password", user.password)
        }
        postToServer("news", json) { response ->
            if (response.getBoolean("access")) {
                val news = response.getJSONArray("news")
                val rows = (0 until news.length()).map { i ->
                    val item = news.getJSONObject(i)
                    // The second line reads the date, a line break, then the body text.
                    mapOf("title" to item.getString("title"), "text" to item.getString("date") + "\n" + item.getString("text"))
                }
                findViewById<ListView>(R.id.list).adapter = SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                    arrayOf("title", "text"), intArrayOf(android.R.id.text1, android.R.id.text2))
            } else {
                // A refused request gets the same toast as a network failure.
                createToast(getString(R.string.check_internet_connection))
            }
        }
    }
}
