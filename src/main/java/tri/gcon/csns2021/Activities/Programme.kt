/*
 * Posts the section key from the extra start to the server and lists the programme items it
 * returns, each as a time above a name, with no sign-in needed.
 */
package tri.gcon.csns2021.Activities

import android.os.Bundle
import android.widget.ListView
import android.widget.SimpleAdapter

import org.json.JSONObject

import tri.gcon.csns2021.Library.UpdateActivity
import tri.gcon.csns2021.R

/** Lists the programme items of the section named by the extra "start". */
class Programme : UpdateActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)

        val json = JSONObject()
        // A missing extra gives a null value, which org.json's put treats as removing the key, so
        // start is then left out of the body.
        json.put("start", intent.getStringExtra("start"))
        postToServer("programme", json) { response ->
            val items = response.getJSONArray("items")
            val rows = (0 until items.length()).map { i ->
                mapOf("time" to items.getJSONObject(i).getString("time"), "name" to items.getJSONObject(i).getString("name"))
            }
            findViewById<ListView>(R.id.list).adapter = SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                arrayOf("time", "name"), intArrayOf(android.R.id.text1, android.R.id.text2))
        }
    }
}
