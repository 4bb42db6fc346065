/*
 * Signs a user in, or shows who is signed in. The form checks its input locally and posts the id
 * and password to the login path. Only when the server grants access does it store them as the
 * single User that every other screen reads through savedUser, and then it closes.
 */
package tri.gcon.csns2021.Activities

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import org.json.JSONObject

import tri.gcon.csns2021.Library.UpdateActivity
import tri.gcon.csns2021.Library.gConApp
import tri.gcon.csns2021.Objects.User
import tri.gcon.csns2021.R

class Settings : UpdateActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // A signed-in user is only shown; the sign-in form is for a device with no stored user.
        val user = gConApp.settings.savedUser
        if (user != null) {
            findViewById<TextView>(R.id.settings_user).text = getString(R.string.signed_in, user.id)
            for (id in intArrayOf(R.id.settings_id, R.id.settings_password, R.id.settings_login)) {
                findViewById<View>(id).visibility = View.GONE
            }
        }
        findViewById<View>(R.id.settings_login).setOnClickListener { login() }
    }

    private fun login() {
        // A non-numeric or empty id gives null, which lands in the fill-in toast below.
        val id = findViewById<EditText>(R.id.settings_id).text.toString().toIntOrNull()
        val password = findViewById<EditText>(R.id.settings_password).text.toString()
        if (id == null || password.isEmpty()) {
            createToast(getString(R.string.fill_in_all))
            return
        }
        val json = JSONObject()
        json.put("user_id", id)
        json.put("user_password", password)
        postToServer("login", json) { response ->
            if (response.getBoolean("access")) {
                val user = User()
                user.id = id
                user.password = password
                // The user is stored only after the server accepts it, so a wrong password never
                // reaches the database.
                db.executeTransaction { realm -> realm.copyToRealm(user) }
                // Closing returns to the screen that opened Settings, such as one sent here by
                // checkActivation.
                finish()
            } else {
                createToast(getString(R.string.wrong_login))
            }
        }
    }
}
