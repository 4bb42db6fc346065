/*
 * Sets up the process: the Volley queue, Realm, the shared settings, and a handler that turns any
 * crash into a fresh start of Home.
 */
package tri.gcon.csns2021.Library

import android.app.Application
import android.content.Intent
import android.os.Process
import android.util.Log

import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

import io.realm.Realm

import tri.gcon.csns2021.Activities.Home

class gConApp : Application() {

    val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(this) }

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, so postToServer can reach requestQueue through the companion.
        mInstance = this
        Realm.init(this)
        // An uncaught exception restarts Home with the stack trace, which Home reports to the server.
        Thread.setDefaultUncaughtExceptionHandler { _, exc ->
            val intent = Intent(this, Home::class.java)
            intent.putExtra("uncaughtException", Log.getStackTraceString(exc))
            // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
            // drops the crashed screens.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            // Ends the failed process once Home is queued.
            Process.killProcess(Process.myPid())
        }
    }

    companion object {
        lateinit var mInstance: gConApp
        val settings = AppSettings()
        var needUpdate = false
    }
}
