/*
 * Robolectric tests that open the screens behind Home's buttons against a local ConferenceServer
 * and check what they show: news, organizer chat, programme sections and HTML pages. home() builds
 * Home and waits for its startup requests. open() clicks a button, builds the activity Home tried
 * to start from that same intent, and reads its list rows. The signed-in user comes from
 * storeUser, and all results depend on the server data loaded for each test.
 */
package tri.gcon.csns2021

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import tri.gcon.csns2021.Activities.Home
import tri.gcon.csns2021.Activities.Settings
import tri.gcon.csns2021.Activities.SupportChat.OrganizerChat
import tri.gcon.csns2021.Library.gConApp

import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ScreensTest : ServerTest() {

    private fun home(): Home {
        // setup() drives create, start and resume; waitFor lets Home's startup requests, such as
        // the badge counters, be answered before anything is asserted.
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        waitFor()
        return home
    }

    /** Starts the screen that tapping the button opens, and gives the texts of its list's rows. */
    private fun open(home: Home, button: Int): Pair<android.app.Activity, List<String>> {
        home.buttons[button].performClick()
        // Robolectric only records the intent, and building the screen from that same intent
        // passes on its extras. If the click started nothing, the intent is null and the next line
        // throws.
        val intent = shadowOf(home).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get()
        waitFor()
        return screen to rows(screen)
    }

    private fun rows(screen: android.app.Activity): List<String> {
        // Screens without a list, such as the HTML pages, give no rows.
        val list = screen.findViewById<ListView>(R.id.list) ?: return emptyList()
        return (0 until (list.adapter?.count ?: 0)).map { i ->
            val row = list.adapter.getView(i, null, list)
            // Example: a news row gives the title, then " | ", then a text2 holding the date and,
            // on a new line, the body.
            row.findViewById<TextView>(android.R.id.text1).text.toString() + " | " + row.findViewById<TextView>(android.R.id.text2).text
        }
    }

    @Test
    fun newsListsTheNewsAndClearsTheBadge() {
        storeUser(1, "heslo1")
        assertEquals(listOf("Zahájení kongresu | 2021-06-09 08:00\nKongres začíná v 9:00 ve velkém sále.",
            "Změna programu | 2021-06-09 12:00\nPosterová sekce se přesouvá do sálu B."), open(home(), 1).second)
        // The server marks the news read when the news request signs in as user 1, and its
        // counters then report no news for that user, which hides the badge on button 11.
        assertEquals(View.GONE, home().buttons[11].badge.visibility)
    }

    @Test
    fun supportChatShowsAndSendsMessagesAndClearsTheBadge() {
        storeUser(1, "heslo1")
        val (chat, rows) = open(home(), 12)
        assertEquals(listOf("Organizátor | Vítejte na kongresu, pište nám své dotazy."), rows)
        chat.findViewById<View>(R.id.chat_send).performClick()
        assertEquals("Napište zprávu", ShadowToast.getTextOfLatestToast())
        chat.findViewById<EditText>(R.id.chat_message).setText("Kde je šatna?")
        chat.findViewById<View>(R.id.chat_send).performClick()
        waitFor()
        assertEquals("Vy | Kde je šatna?", rows(chat)[1])
        assertEquals(2, server.data.getJSONArray("messages").length())
        // Fetching the chat marks the organizer's messages read on the server, so the support
        // counter drops to zero.
        assertEquals(View.GONE, home().buttons[12].badge.visibility)
    }

    @Test
    fun supportChatNeedsASignedInUser() {
        val chat = Robolectric.buildActivity(OrganizerChat::class.java).setup().get()
        assertTrue(chat.isFinishing)
        assertEquals(Settings::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
    }

    @Test
    fun programmeButtonsShowTheirSections() {
        val home = home()
        assertEquals(listOf("14:00 | Workshop EEG"), open(home, 4).second)
        assertEquals(listOf("09:00 | Zahájení", "10:00 | Epilepsie v praxi"), open(home, 5).second)
        assertEquals(listOf("16:00 | Posterová sekce"), open(home, 6).second)

        // With programme_activation on and no user stored, a programme button opens Settings
        // instead; finally restores the flag even when an assertion fails.
        gConApp.settings.programme_activation = true
        try {
            val gated = home()
            gated.buttons[5].performClick()
            assertEquals(Settings::class.java.name, shadowOf(gated).nextStartedActivity.component!!.className)
        } finally {
            gConApp.settings.programme_activation = false
        }
    }

    @Test
    fun htmlButtonsLoadTheirPages() {
        val home = home()
        for ((button, name) in listOf(3 to "plan-prostor", 7 to "partneri", 10 to "vecer")) {
            val webView = open(home, button).first.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
            val url = server.url + "html/" + name
            assertEquals(url, shadowOf(webView).lastLoadedUrl)
            assertEquals(200, (URL(url).openConnection() as HttpURLConnection).responseCode)
        }
        assertEquals(404, (URL(server.url + "html/none").openConnection() as HttpURLConnection).responseCode)
    }
}
