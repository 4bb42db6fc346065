package tri.gcon.csns2021.Library

import android.app.ProgressDialog
import android.content.Intent
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import io.realm.Realm

import tri.gcon.csns2021.Activities.Settings
import tri.gcon.csns2021.R

open class UpdateActivity : AppCompatActivity() {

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
        if (pleaseWaitDialog == null) {
            pleaseWaitDialog = ProgressDialog.show(this, null, getString(R.string.please_wait))
        }
    }

    fun hidePleaseWaitDialog() {
        pleaseWaitDialog?.dismiss()
        pleaseWaitDialog = null
    }

    /** True when a User is stored; else opens Settings to sign in. */
    fun checkActivation(): Boolean {
        if (gConApp.settings.savedUser != null) return true
        startActivity(Intent(this, Settings::class.java))
        return false
    }
}
