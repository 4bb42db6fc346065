/*
 * Shows one of two fragments in the fragmentBox container. It shows a list fragment by default, or
 * a survey fragment straight away when the launching intent carries "specific". onCreate copies
 * the intent extras into a SurveyListObj and passes it to startSurveyFragment. That method adds
 * the stored user's id and password to the fragment arguments. Only the survey fragment is pushed
 * onto the back stack, so back presses pop it first and finish the activity once the stack is
 * empty. The bottom navigation leads to Home or Settings.
 */
package tri.gcon.csns2021.Activities.Survey

import android.content.Intent
import android.os.Bundle
import android.os.StrictMode

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.bottomnavigation.BottomNavigationView

import tri.gcon.csns2021.Activities.Home
import tri.gcon.csns2021.Activities.Settings
import tri.gcon.csns2021.Library.UpdateActivity
import tri.gcon.csns2021.Library.gConApp
import tri.gcon.csns2021.Objects.User
import tri.gcon.csns2021.R

class SurveyActivity : UpdateActivity() {

    /**
     * Returning true for every item marks the tapped item as selected, including ids that match no
     * branch.
     */
    private val mOnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_home -> {
                    // A null name with INCLUSIVE pops every back stack entry before leaving.
                    supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    gConApp.needUpdate = false
                    val intent = Intent(this@SurveyActivity, Home::class.java)
                    // CLEAR_TOP reuses a Home already in the task and finishes the activities
                    // above it.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                    this@SurveyActivity.finish()
                }
                R.id.navigation_settings -> {
                    val intent = Intent(this@SurveyActivity, Settings::class.java)
                    startActivity(intent)
                }
            }
            true
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val policy = StrictMode.ThreadPolicy.Builder()
            .permitAll().build()
        StrictMode.setThreadPolicy(policy)

        setContentView(R.layout.activity_survey)

        findViewById<BottomNavigationView>(R.id.navigation)
            .setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        // Both checks are needed because extras may be null and "specific" defaults to false; the
        // later !! calls throw if id, name or time is missing.
        if(intent.extras != null && intent.extras!!.getBoolean("specific", false)){
            val surveyObj = SurveyListObj()
            surveyObj.id = intent.extras!!.getString("id")!!
            surveyObj.anonymous = intent.extras!!.getBoolean("anonymous")
            surveyObj.isGame = intent.extras!!.getBoolean("isGame")
            surveyObj.name = intent.extras!!.getString("name")!!
            surveyObj.time = intent.extras!!.getString("time")!!
            // A missing count reads as 0.
            surveyObj.questionsCount = intent.extras!!.getInt("questions_count")
            startSurveyFragment(surveyObj)
        }else{
            startFirstFragment()
        }
    }

    private fun startFirstFragment(){
        val surveyListFragment = SurveyListFragment()

        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(
            R.anim.enter_from_right,
            R.anim.exit_to_left,
            R.anim.enter_from_left,
            R.anim.exit_to_right
        )
        // Not added to the back stack, so back from the list finishes the activity.
        fragmentTransaction.replace(R.id.fragmentBox, surveyListFragment)
        fragmentTransaction.commit()
    }

    fun startSurveyFragment(survey: SurveyListObj){
        val surveyFragment = SurveyFragment()

        val bundle = Bundle()
        bundle.putString("survey_id", survey.id)
        bundle.putBoolean("is_game", survey.isGame)
        bundle.putInt("count", survey.questionsCount)
        bundle.putString("name", survey.name)
        // No stored User gives null here, and the !! below then throws, so a user must exist
        // before a survey opens.
        val user: User? = db.where(User::class.java).findFirst()
        bundle.putString("user_id", user!!.id.toString())
        bundle.putString("user_password", user.password)
        surveyFragment.arguments = bundle

        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(
            R.anim.enter_from_right,
            R.anim.exit_to_left,
            R.anim.enter_from_left,
            R.anim.exit_to_right
        )
        fragmentTransaction.replace(R.id.fragmentBox, surveyFragment)
        // This entry lets back return to the fragment that was showing before the survey.
        fragmentTransaction.addToBackStack("Fragment")
        fragmentTransaction.commit()
    }

    override fun onBackPressed() {
        // Pops the survey first, so the needUpdate reset below runs only when the activity itself
        // closes.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            gConApp.needUpdate = false
            super.onBackPressed()
        }
    }
}
