/*
 * Robolectric tests of signing in through Settings and of the participant screens that need a
 * user. signIn fills the two fields, clicks login and waits for the server's answer. card clicks a
 * participant row and returns the view added last to layoutBox. A test starts without a user
 * unless storeUser adds one, and the server checks id and password against its data on every
 * request.
 */
package tri.gcon.csns2021

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import tri.gcon.csns2021.Activities.Home
import tri.gcon.csns2021.Activities.Networking
import tri.gcon.csns2021.Activities.Settings
import tri.gcon.csns2021.Activities.Survey.SurveyActivity
import tri.gcon.csns2021.Library.gConApp

@RunWith(RobolectricTestRunner::class)
class SignInTest : ServerTest() {

    private fun signIn(id: String, password: String): Settings {
        val settings = Robolectric.buildActivity(Settings::class.java).setup().get()
        settings.findViewById<EditText>(R.id.settings_id).setText(id)
        settings.findViewById<EditText>(R.id.settings_password).setText(password)
        settings.findViewById<View>(R.id.settings_login).performClick()
        waitFor()
        return settings
    }

    @Test
    fun surveyButtonWithoutUserOpensSettingsWhereSigningInStoresTheUser() {
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        // Button 8 is the survey button; with no user it opens Settings.
        home.buttons[8].performClick()
        assertEquals(Settings::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // A correct pair finishes Settings and saves user 1 as savedUser.
        assertTrue(signIn("1", "heslo1").isFinishing)
        assertEquals(1, gConApp.settings.savedUser!!.id)
        home.buttons[8].performClick()
        // With a user, the click first asks the server about the survey, so the test waits before
        // looking for SurveyActivity.
        waitFor()
        assertEquals(SurveyActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        val settings = Robolectric.buildActivity(Settings::class.java).setup().get()
        assertEquals("Přihlášen: 1", settings.findViewById<TextView>(R.id.settings_user).text.toString())
    }

    @Test
    fun signInRefusesAWrongPairAndAnEmptyField() {
        signIn("1", "")
        assertEquals("Vyplňte ID i heslo", ShadowToast.getTextOfLatestToast())
        // The server finds no user with this pair and answers access false, so the app toasts and
        // saves nobody.
        signIn("1", "wrong")
        assertEquals("Nesprávné ID nebo heslo", ShadowToast.getTextOfLatestToast())
        assertNull(gConApp.settings.savedUser)
    }

    private fun card(networking: Networking, position: Int): View {
        val list = networking.findViewById<ListView>(R.id.list)
        shadowOf(list).performItemClick(position)
        waitFor()
        val box = networking.findViewById<android.widget.LinearLayout>(R.id.layoutBox)
        // Assumes the card is added as the last child of layoutBox.
        return box.getChildAt(box.childCount - 1)
    }

    @Test
    fun participantCardShowsTheParticipant() {
        storeUser(1, "heslo1")
        val controller = Robolectric.buildActivity(Networking::class.java, Intent().putExtra("start", "participants")).setup()
        val networking = controller.get()
        waitFor()
        val list = networking.findViewById<ListView>(R.id.list)
        // The list request gets only ids and names, so a row shows first name and surname, while
        // the card, fetched per participant, adds the titles.
        assertEquals(2, list.adapter.count)
        assertEquals("Jan Novák", (list.adapter.getView(0, null, list) as TextView).text.toString())

        val full = card(networking, 0)
        assertEquals("Ing. Jan Novák, PhD", full.findViewById<TextView>(R.id.participant_name).text.toString())
        assertEquals(View.VISIBLE, full.findViewById<View>(R.id.participant_company).visibility)
        assertEquals("Lékař", full.findViewById<TextView>(R.id.participant_function).text.toString())
        assertEquals(View.GONE, full.findViewById<View>(R.id.participant_info).visibility)
        assertEquals("@jannovak", full.findViewById<TextView>(R.id.participant_instagram).text.toString())

        // Back returns from the card to the list so the next row can be clicked.
        networking.onBackPressed()
        val bare = card(networking, 1)
        assertEquals("Eva Svobodová", bare.findViewById<TextView>(R.id.participant_name).text.toString())
        for (id in intArrayOf(R.id.participant_company, R.id.participant_country, R.id.participant_function)) {
            assertEquals(View.GONE, bare.findViewById<View>(id).visibility)
        }

        networking.onBackPressed()
        // The list still holds the old id for row 0. The server no longer finds that id and
        // answers 404, so the app shows the connection toast.
        server.data.getJSONArray("participants").getJSONObject(0).put("id", 99)
        shadowOf(networking.findViewById<ListView>(R.id.list)).performItemClick(0)
        waitFor()
        assertEquals("Zkontrolujte připojení k internetu", ShadowToast.getTextOfLatestToast())

        // Leaving while a card loads drops its answer.
        gConApp.mInstance.requestQueue.stop()
        shadowOf(networking.findViewById<ListView>(R.id.list)).performItemClick(1)
        // The request stays queued while the activity is destroyed, and its answer arrives after
        // the restart. Nothing is asserted: the test fails only if that late delivery throws or
        // waitFor times out.
        controller.pause().stop().destroy()
        gConApp.mInstance.requestQueue.start()
        waitFor()
    }
}
