/*
 * Starts Home under Robolectric and prints its visible view tree. Each view takes one line with
 * its class, id and text, indented by depth.
 */
package tri.gcon.csns2021

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

import tri.gcon.csns2021.Activities.Home

/** The README's start: launches Home as Android does, against the server stand-in, and prints its views. */
@RunWith(RobolectricTestRunner::class)
class AppStart : ServerTest() {

    @Test
    fun start() {
        // setup runs the activity through create, start and resume, as a launch does.
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        waitFor()
        println("Home, server at ${server.url}")
        print(home.window.decorView.findViewById(android.R.id.content), "")
    }

    private fun print(view: View, indent: String) {
        // Resource ids carry a package in their top byte; Home numbers its buttons from 1.
        val id = if (view.id == View.NO_ID) "" else if (view.id ushr 24 != 0) view.resources.getResourceEntryName(view.id) else "${view.id}"
        val text = if (view is TextView) " \"${view.text}\"" else ""
        if (view.visibility == View.VISIBLE) println("$indent${view.javaClass.simpleName} $id$text")
        // Invisible and gone views are skipped along with all their children.
        if (view is ViewGroup && view.visibility == View.VISIBLE) (0 until view.childCount).forEach { print(view.getChildAt(it), "$indent  ") }
    }
}
