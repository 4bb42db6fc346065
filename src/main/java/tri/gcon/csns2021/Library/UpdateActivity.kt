/*
 * Base activity for the app's screens. It gives each one a Realm instance closed in onDestroy,
 * long toasts, and postToServer. postToServer wraps a Volley POST with a shared please-wait dialog
 * and sends every failure to one connection toast, so callbacks only see answers that arrived.
 */
package tri.gcon.csns2021.Library

import android.app.ProgressDialog
import android.content.Intent
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest

import io.realm.Realm

import org.json.JSONObject

import tri.gcon.csns2021.Activities.Settings
import tri.gcon.csns2021.R

open class UpdateActivity : AppCompatActivity() {

    /**
     * Opened on first use and closed in onDestroy, so it must not be used after the activity is
     * destroyed.
     */
    val db: Realm by lazy { Realm.getDefaultInstance() }
    private var pleaseWaitDialog: ProgressDialog? = null

    override fun onDestroy() {
        super.onDestroy()
        db.close()
    }

    fun createToast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    fun showPleaseWaitDialog() {
        // One dialog serves all requests in flight, and the first answer to arrive dismisses it.
        if (pleaseWaitDialog == null) {
            pleaseWaitDialog = ProgressDialog.show(this, null, getString(R.string.please_wait))
        }
    }

    fun hidePleaseWaitDialog() {
        pleaseWaitDialog?.dismiss()
        pleaseWaitDialog = null
    }

    /**
     * Posts the JSON to the server path behind the please-wait dialog and hands the answer on; a
     * failed request shows the connection toast.
     */
    fun postToServer(path: String, json: JSONObject, onResponse: (JSONObject) -> Unit) {
        val jsonObjectRequest = JsonObjectRequest(Request.Method.POST, gConApp.settings.SERVER_URL() + path, json,
            { response ->
                hidePleaseWaitDialog()
                onResponse(response)
            },
            { error ->
                hidePleaseWaitDialog()
                createToast(getString(R.string.check_internet_connection))
            })
        // The dialog is shown before queueing. Volley delivers the answer on the main thread,
        // where the dialog is hidden.
        showPleaseWaitDialog()
        gConApp.mInstance.requestQueue.add(jsonObjectRequest)
    }

    /** True when a User is stored; else opens Settings to sign in. */
    fun checkActivation(): Boolean {
        if (gConApp.settings.savedUser != null) return true
        startActivity(Intent(this, Settings::class.java))
        return false
    }
}
