/*
 * Checks Home against the server from ServerTest: the button grid and its sizing, the info dialog,
 * the web button, crash reporting and the unread badges. Buttons are indexed from 1, and a stored
 * user's credentials decide whether badges appear.
 */
package tri.gcon.csns2021

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import tri.gcon.csns2021.Activities.Home
import tri.gcon.csns2021.Activities.Html
import tri.gcon.csns2021.Activities.News.NewsActivity
import tri.gcon.csns2021.Library.ScreenHelper
import tri.gcon.csns2021.Library.gConApp
import tri.gcon.csns2021.UI.extrasButton

@RunWith(RobolectricTestRunner::class)
class HomeTest : ServerTest() {

    private fun home(): Home = Robolectric.buildActivity(Home::class.java).setup().get()

    @Test
    fun buildsTwelveButtonsThreeARowSizedForTheScreen() {
        val home = home()
        // Twelve buttons plus an unused slot 0, which the next assertion shows is never placed in
        // a row.
        assertEquals(13, home.buttons.size)
        assertNull(home.buttons[0].parent)
        for (row in intArrayOf(R.id.row1, R.id.row2, R.id.row3, R.id.row4)) {
            assertEquals(3, home.findViewById<LinearLayout>(row).childCount)
        }
        val size = ScreenHelper.GetButtonSize(home.windowManager, gConApp.settings)
        val first = home.buttons[1].layoutParams as LinearLayout.LayoutParams
        val second = home.buttons[2].layoutParams as LinearLayout.LayoutParams
        // Rows start without a left margin, and the later buttons carry the gap.
        assertEquals(listOf(size[0], size[1], 0, size[2]), listOf(first.width, first.height, first.leftMargin, second.leftMargin))
        // On a 1080-pixel-wide screen with width 312 and gap 36, 3 * 312 + 3 * 36 = 1044, which
        // fits.
        assertTrue(size[0]!! > 0 && 3 * size[0]!! + 3 * size[2]!! <= home.resources.displayMetrics.widthPixels)
    }

    @Test
    fun nineButtonsHideRowFour() {
        // settings is shared by the whole process, so the finally restores 12 for the other tests.
        gConApp.settings.buttons = 9
        try {
            val home = home()
            assertEquals(10, home.buttons.size)
            // Nine buttons fill three rows exactly, leaving row four hidden.
            assertEquals(View.GONE, home.findViewById<View>(R.id.row4).visibility)
            assertEquals(3, home.findViewById<LinearLayout>(R.id.row3).childCount)
        } finally {
            gConApp.settings.buttons = 12
        }
    }

    @Test
    fun infoDialogOpensItsPagesAndCloses() {
        val home = home()
        home.buttons[2].performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("INFORMACE", dialog.findViewById<TextView>(R.id.title).text.toString())
        val box = dialog.findViewById<LinearLayout>(R.id.buttons_box)
        // Six entries; the last has only its label, since no divider follows the last entry.
        assertEquals(6, box.childCount)
        assertEquals(1, (box.getChildAt(5) as extrasButton).childCount)
        (box.getChildAt(1) as extrasButton).getChildAt(0).performClick()
        // The label clicked above is the entry's first child, where the listener sits; the started
        // Html gets the page key.
        val started = shadowOf(home).nextStartedActivity
        assertEquals(Html::class.java.name, started.component!!.className)
        assertEquals("registrace", started.getStringExtra("name"))

        // Both the close button and a cancel must leave the dialog shut.
        dialog.findViewById<View>(R.id.close_dialog).performClick()
        assertFalse(dialog.isShowing)
        home.buttons[2].performClick()
        ShadowDialog.getLatestDialog().cancel()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun webButtonViewsItsUrl() {
        val home = home()
        home.buttons[9].performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://www.glenmarkpharma.cz"), started.data)
    }

    @Test
    fun uncaughtExceptionRestartsHomeWhichReportsIt() {
        storeUser(1, "heslo1")
        // Calls the handler gConApp installed, as a crash on this thread would.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        val restart = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Home::class.java.name, restart.component!!.className)
        // Home started with the restart intent sees the stack trace extra and posts it with user
        // 1's id.
        Robolectric.buildActivity(Home::class.java, restart).setup()
        waitFor { server.crashes.size == 1 }
        assertEquals(1, server.crashes[0].getInt("user_id"))
        assertTrue(server.crashes[0].getString("error").contains("IllegalStateException: boom"))
    }

    @Test
    fun badgesShowUnreadCountsAndClearOnTap() {
        storeUser(1, "heslo1")
        val home = home()
        waitFor { home.buttons[11].badge.visibility == View.VISIBLE }
        // For this user, the server reports two unread items behind button 11 and one behind
        // button 12, while button 1 shows none.
        assertEquals("2", home.buttons[11].badge.text.toString())
        assertEquals("1", home.buttons[12].badge.text.toString())
        assertEquals(View.GONE, home.buttons[1].badge.visibility)

        // Tapping clears the badge at once and opens the news list.
        home.buttons[11].performClick()
        assertEquals(View.GONE, home.buttons[11].badge.visibility)
        assertEquals(NewsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun wrongPasswordShowsNoBadge() {
        // A password the server refuses must leave every badge hidden.
        storeUser(1, "wrong")
        val home = home()
        waitFor()
        assertEquals(View.GONE, home.buttons[11].badge.visibility)
        assertEquals(View.GONE, home.buttons[12].badge.visibility)
    }
}
