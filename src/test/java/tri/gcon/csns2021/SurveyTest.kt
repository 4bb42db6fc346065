/*
 * Robolectric tests of the survey flow: the Home survey button, SurveyActivity with its list and
 * question fragments, and the answers the server receives. The button checks the survey with the
 * server before starting anything, so tapSurveyButton waits both after Home starts and after the
 * click. openSurvey then builds the activity from the intent Home recorded. The server's done set,
 * keyed "user:survey", decides which surveys count as filled, and the tests change it and the
 * server data to reach each branch.
 */
package tri.gcon.csns2021

import android.content.Intent
import android.os.Looper
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import tri.gcon.csns2021.Activities.Home
import tri.gcon.csns2021.Activities.Settings
import tri.gcon.csns2021.Activities.Survey.SurveyActivity
import tri.gcon.csns2021.Activities.Survey.SurveyFragment
import tri.gcon.csns2021.Activities.Survey.SurveyListFragment
import tri.gcon.csns2021.Library.gConApp

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SurveyTest : ServerTest() {

    private fun tapSurveyButton(): Home {
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        waitFor()
        home.buttons[8].performClick()
        waitFor()
        return home
    }

    private fun openSurvey(): SurveyActivity {
        val home = tapSurveyButton()
        return Robolectric.buildActivity(SurveyActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    /**
     * Assumes the options sit in a RadioGroup as the first child of options_box, also for the
     * multiple-choice question.
     */
    private fun option(activity: SurveyActivity, index: Int): CompoundButton =
        (activity.findViewById<LinearLayout>(R.id.options_box).getChildAt(0) as RadioGroup).getChildAt(index) as CompoundButton

    private fun text(activity: SurveyActivity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun surveyButtonOpensARunningSurveyOrToastsWhyNot() {
        storeUser(1, "heslo1")
        val started = shadowOf(tapSurveyButton()).nextStartedActivity
        assertEquals(SurveyActivity::class.java.name, started.component!!.className)
        assertEquals("1", started.getStringExtra("id"))
        // questions_count is the length of the survey's questions array, which the server adds to
        // every survey it describes.
        assertEquals(3, started.getIntExtra("questions_count", 0))

        // With "1:1" in done, the server gives survey 1 access false, so the button toasts instead
        // of starting the survey.
        server.done.add("1:1")
        tapSurveyButton()
        assertEquals("Tento dotazník jste již vyplnili", ShadowToast.getTextOfLatestToast())
        server.done.clear()
        // The server compares the times as text. "yyyy-MM-dd HH:mm" sorts in time order, so any
        // now later than "2021-02-01 00:00" gives in_time false.
        server.data.getJSONArray("surveys").getJSONObject(0).put("time_to", "2021-02-01 00:00")
        tapSurveyButton()
        assertEquals("Dotazník právě neprobíhá", ShadowToast.getTextOfLatestToast())
        server.stop()
        tapSurveyButton()
        assertEquals("Zkontrolujte připojení k internetu", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun surveyButtonOpensTheListWithoutSurveyActivation() {
        gConApp.settings.survey_activation = false
        try {
            // No user is stored here, yet with survey_activation off the button starts
            // SurveyActivity without the "specific" extra.
            val started = shadowOf(tapSurveyButton()).nextStartedActivity
            assertEquals(SurveyActivity::class.java.name, started.component!!.className)
            assertFalse(started.hasExtra("specific"))
        } finally {
            gConApp.settings.survey_activation = true
        }
    }

    @Test
    fun surveyListShowsEachStateRefreshesAndOpensASurvey() {
        storeUser(1, "heslo1")
        server.done.add("1:2")
        val activity = Robolectric.buildActivity(SurveyActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentBox) as SurveyListFragment
        // Advances the main looper's clock by 300 ms so delayed work runs before the test waits
        // for the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        waitFor { fragment.surveysList.size == 3 }
        // There is one row per survey: survey 2 is "success" because of done, and the others are
        // "default".
        assertEquals(listOf("default", "success", "default"), fragment.surveysList.map { it.type })

        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        // No layout pass runs, so a holder is created and bound to row 1 by hand.
        val row = recycler.adapter!!.createViewHolder(recycler, 0)
        recycler.adapter!!.bindViewHolder(row, 1)
        assertEquals("Vědomostní soutěž", row.itemView.findViewById<TextView>(android.R.id.text1).text.toString())
        assertEquals("Vyplněno", row.itemView.findViewById<TextView>(android.R.id.text2).text.toString())
        row.itemView.performClick()
        // Tapping a filled survey opens no question fragment, so the back stack stays empty.
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)

        server.done.add("1:1")
        // Moving the clock 2 s lets the list refresh from the server, so row 0 turns "success"
        // without reopening the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        waitFor { fragment.surveysList[0].type == "success" }

        recycler.adapter!!.bindViewHolder(row, 2)
        row.itemView.performClick()
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragmentBox) is SurveyFragment)
    }

    @Test
    fun surveyListShowsEmptyAndErrorRows() {
        storeUser(1, "heslo1")
        // An empty surveys array gives one "empty" row rather than no rows.
        server.data.put("surveys", org.json.JSONArray())
        val activity = Robolectric.buildActivity(SurveyActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentBox) as SurveyListFragment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        waitFor { fragment.surveysList.isNotEmpty() }
        assertEquals("empty", fragment.surveysList.single().type)

        server.stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        // The next refresh fails against the stopped server, and the list becomes a single "error"
        // row named with the connection message.
        waitFor { fragment.surveysList.single().type == "error" }
        assertEquals("Zkontrolujte připojení k internetu", fragment.surveysList.single().name)

        // Leaving while a download is pending drops its answer.
        gConApp.mInstance.requestQueue.stop()
        val controller = Robolectric.buildActivity(SurveyActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // The queue is stopped, so the list request is still waiting when the activity is
        // destroyed. If delivering its late answer throws, or waitFor times out, the test fails.
        controller.pause().stop().destroy()
        gConApp.mInstance.requestQueue.start()
        waitFor()
    }

    @Test
    fun takingASurveyChecksAndSendsTheAnswers() {
        storeUser(1, "heslo1")
        val activity = openSurvey()
        waitFor()
        assertEquals("Hodnocení kongresu", text(activity, R.id.survey_name))
        assertEquals("1 / 3", text(activity, R.id.survey_progress))
        assertEquals("Jak hodnotíte kongres?", text(activity, R.id.question_name))
        activity.findViewById<TextView>(R.id.survey_next).performClick()
        assertEquals("Odpovězte prosím na otázku", ShadowToast.getTextOfLatestToast())
        // Next without an answer to the first question toasts and keeps the progress at 1 of 3.
        assertEquals("1 / 3", text(activity, R.id.survey_progress))

        option(activity, 0).performClick()
        activity.findViewById<TextView>(R.id.survey_next).performClick()
        assertEquals("Které bloky vás zaujaly?", text(activity, R.id.question_name))
        for (i in 0..2) option(activity, i).performClick()
        // The second question allows at most 2 options, so the third click is undone and toasted.
        assertFalse(option(activity, 2).isChecked)
        assertEquals("Vyberte nejvýše 2 možnosti", ShadowToast.getTextOfLatestToast())

        activity.findViewById<TextView>(R.id.survey_next).performClick()
        assertEquals("Odeslat", text(activity, R.id.survey_next))
        activity.findViewById<EditText>(R.id.question_text).setText("Skvělé")
        activity.findViewById<TextView>(R.id.survey_next).performClick()
        waitFor { server.answers.isNotEmpty() }
        // There is one entry per question, in order: the chosen option ids, then the text, which
        // is empty where nothing was typed. The server checks required, maximum and option ids
        // before it stores the request.
        assertEquals("""[{"question_id":"11","options":["111"],"text":""},{"question_id":"12","options":["121","122"],"text":""},""" +
                """{"question_id":"13","options":[],"text":"Skvělé"}]""", server.answers[0].getJSONArray("answers").toString())
        // The server adds "1:1" to done only after those checks pass.
        assertTrue("1:1" in server.done)
        assertEquals("Děkujeme za vyplnění", ShadowToast.getTextOfLatestToast())
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun gameSurveyShowsItsPoints() {
        storeUser(1, "heslo1")
        // Builds by hand an intent carrying "specific", the survey id and isGame, like the one
        // Home sends for a single survey.
        val intent = Intent().putExtra("specific", true).putExtra("id", "2").putExtra("isGame", true)
            .putExtra("name", "Vědomostní soutěž").putExtra("time", "").putExtra("questions_count", 1)
        val activity = Robolectric.buildActivity(SurveyActivity::class.java, intent).setup().get()
        waitFor()
        option(activity, 1).performClick()
        activity.findViewById<TextView>(R.id.survey_next).performClick()
        waitFor { server.answers.isNotEmpty() }
        // For a game survey the server counts the chosen options marked correct. Choosing the
        // second option yields 1 point, which the toast shows.
        assertEquals("Děkujeme, získali jste 1 bodů", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun navigationGoesToSettingsOrHomeAndBackPopsTheSurvey() {
        storeUser(1, "heslo1")
        val activity = openSurvey()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.navigation)
        navigation.selectedItemId = R.id.navigation_settings
        // Settings is started while the question fragment stays on the back stack.
        assertEquals(Settings::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        activity.onBackPressed()
        activity.supportFragmentManager.executePendingTransactions()
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        assertFalse(activity.isFinishing)

        navigation.selectedItemId = R.id.navigation_home
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(Home::class.java.name, home.component!!.className)
        // flags must equal CLEAR_TOP alone, so no other flag may be set on the Home intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.flags)
        assertTrue(activity.isFinishing)

        val list = Robolectric.buildActivity(SurveyActivity::class.java).setup().get()
        list.onBackPressed()
        assertTrue(list.isFinishing)
    }
}
