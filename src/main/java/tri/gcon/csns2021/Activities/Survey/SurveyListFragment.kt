/*
 * Shows the stored user's surveys in a RecyclerView and keeps the list current by polling the
 * server. onResume loads the User and, after 300 ms, downloadSurveys posts the user's id and
 * password and shows a wait dialog. Each response or error schedules downloadSurveysAgain 2000 ms
 * later, which repeats the same request without the dialog and reschedules itself while refreshing
 * is true. Both paths rebuild the surveysList that SurveyListAdapter reads, then call
 * notifyDataSetChanged. When there is nothing to list, the list holds a single placeholder row of
 * type "empty" or "error". onPause clears refreshing, which ends the polling chain at its next
 * check.
 */
package tri.gcon.csns2021.Activities.Survey

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

import tri.gcon.csns2021.Library.EqualSpacingItemDecoration
import tri.gcon.csns2021.Library.UpdateActivity
import tri.gcon.csns2021.Library.gConApp
import tri.gcon.csns2021.Objects.User
import tri.gcon.csns2021.R

/**
 * The host activity must be an UpdateActivity, and the first-load response also casts it to
 * SurveyActivity, so any other host throws ClassCastException at those casts.
 */
class SurveyListFragment : Fragment() {
    /**
     * Cached across onCreateView calls so the view tree, adapter and item decoration are built
     * once per fragment instance rather than on every view recreation.
     */
    private var rootView: View? = null
    private lateinit var recycler: RecyclerView
    /**
     * Handed by reference to SurveyListAdapter, so every update mutates this list in place and
     * then notifies the adapter; assigning a new list would leave the adapter showing the old one.
     */
    val surveysList: MutableList<SurveyListObj> = ArrayList()
    /**
     * True between onResume and onPause; the polling callbacks read it before scheduling another
     * request.
     */
    private var refreshing:Boolean = false
    /**
     * Re-read on every resume; null means no stored user, which produces an error row and no
     * request.
     */
    private var user: User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        refreshing = true
        // The first User record in the activity's db is treated as the signed-in user.
        user = (activity as UpdateActivity).db.where(User::class.java).findFirst()
        // Handler() binds to the calling thread's looper, which is the main thread in onResume, so
        // downloadSurveys runs on the main thread about 300 ms later.
        Handler().postDelayed({ downloadSurveys() }, 300)
    }

    override fun onPause() {
        super.onPause()
        // A request already in flight still completes and updates the list; only the next
        // scheduled poll is skipped.
        refreshing = false
    }

    override fun onCreateView(inflater: LayoutInflater,
                               container: ViewGroup?,
                               savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // Inflating only when rootView is null keeps the decoration from being added again,
            // which would stack spacing on each recreation.
            rootView = inflater.inflate(R.layout.fragment_survey_list, container, false)
            //init your View
            recycler = rootView!!.findViewById(R.id.recycler)
            val adapter = SurveyListAdapter(surveysList, context)
            recycler.adapter = adapter
            // 10 dp gap between items, converted to pixels for the current screen density.
            val spaceDecoration = EqualSpacingItemDecoration(convertDPtoPX(10f))
            recycler.addItemDecoration(spaceDecoration)
            val layoutManager = LinearLayoutManager(context)
            recycler.layoutManager = layoutManager

        }

        return rootView
    }

    private fun downloadSurveys() {
        // Delayed handler callbacks can fire after the fragment is detached, so the method does
        // nothing without an activity.
        if (activity == null) return
        if (user != null) {
            val link = gConApp.settings.SERVER_URL()+"survey"
            val postparams = JSONObject()
            // Credentials go in the JSON body of a POST to SERVER_URL() plus "survey".
            postparams.put("user_id", user!!.id)
            postparams.put("user_password", user!!.password)
            val jsonObjectRequest = JsonObjectRequest(Request.Method.POST,
                    link,
                    postparams,
                    { response ->
                        if (activity == null) return@JsonObjectRequest
                        // On this first-load path the follow-up poll is scheduled without checking
                        // refreshing; every later reschedule does check it.
                        Handler().postDelayed({
                            downloadSurveysAgain()
                        }, 2000)
                        (activity as SurveyActivity).hidePleaseWaitDialog()
                        Log.e("Survey-Response", response.toString())
                        // A false access flag is shown exactly like a network failure: a toast
                        // plus one error row.
                        val access = response.getBoolean("access")
                        if (access) {
                            surveysList.clear()
                            val surveys = response.getJSONArray("surveys")
                            if (surveys.length() > 0) {
                                for (i in 0 until surveys.length()) {
                                    val surveyobj = surveys.getJSONObject(i)
                                    val listobj = SurveyListObj()
                                    listobj.anonymous = surveyobj.getBoolean("anonymous")
                                    listobj.id = surveyobj.getString("id")
                                    listobj.isGame = surveyobj.getBoolean("is_game")
                                    listobj.name = surveyobj.getString("name")
                                    listobj.time = surveyobj.getString("time_to")
                                    val user_access = surveyobj.getBoolean("access")
                                    // The per-survey access flag picks the row style: true gives
                                    // "default" and false gives "success", so {"access":false} is
                                    // drawn as a "success" row.
                                    listobj.type = if (user_access) "default" else "success"
                                    listobj.questionsCount = surveyobj.getInt("questions_count")
                                    surveysList.add(listobj)

                                }
                                // A full reload is used because the list was cleared and rebuilt
                                // rather than changed item by item.
                                recycler.adapter!!.notifyDataSetChanged()
                            } else {
                                // An empty array becomes one "empty" placeholder row, so the
                                // adapter shows a message instead of a blank list.
                                val listobj = SurveyListObj()
                                listobj.type = "empty"
                                surveysList.clear()
                                surveysList.add(listobj)
                                recycler.adapter!!.notifyDataSetChanged()

                            }
                        } else {
                            (activity as UpdateActivity).createToast(getString(R.string.check_internet_connection))
                            surveysList.clear()
                            val errorData = SurveyListObj()
                            errorData.type = "error"
                            // Error rows carry their message in the name field, which the adapter
                            // displays.
                            errorData.name = getString(R.string.check_internet_connection)
                            surveysList.add(errorData)
                            recycler.adapter!!.notifyDataSetChanged()
                        }

                    }
            ) { error ->
                if (activity == null) return@JsonObjectRequest
                Handler().postDelayed({
                    // Unlike the success path above, the error path keeps retrying only while the
                    // fragment is resumed.
                    if (refreshing) {
                        downloadSurveysAgain()
                    }
                }, 2000)
                (activity as UpdateActivity).hidePleaseWaitDialog()
                (activity as UpdateActivity).createToast(getString(R.string.check_internet_connection))
                surveysList.clear()
                val errorData = SurveyListObj()
                errorData.type = "error"
                errorData.name = getString(R.string.check_internet_connection)
                surveysList.add(errorData)
                recycler.adapter!!.notifyDataSetChanged()
            }
            // Added to the app-wide Volley queue, which delivers callbacks on the main thread, so
            // they can touch surveysList and recycler directly.
            gConApp.mInstance.requestQueue.add(jsonObjectRequest)
            (activity as UpdateActivity).showPleaseWaitDialog()
        } else {
            (activity as UpdateActivity).createToast(getString(R.string.check_internet_connection))
            // Without a stored user no request is made and no polling starts, so the error row
            // stays until the next resume.
            surveysList.clear()
            val errorData = SurveyListObj()
            errorData.type = "error"
            errorData.name = getString(R.string.check_internet_connection)
            surveysList.add(errorData)
            recycler.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Repeats the downloadSurveys request without the wait dialog or logging, and always checks
     * refreshing before rescheduling, so polls run about 2000 ms plus request time apart.
     */
    fun downloadSurveysAgain() {
        if (activity == null) return
        if (user != null) {
            val link = gConApp.settings.SERVER_URL()+"survey"
            val postparams = JSONObject()
            postparams.put("user_id", user!!.id)
            postparams.put("user_password", user!!.password)
            val jsonObjectRequest = JsonObjectRequest(Request.Method.POST,
                    link,
                    postparams,
                    { response ->
                        if (activity == null) return@JsonObjectRequest
                        // Rescheduling only after a request completes means each chain has at most
                        // one request outstanding at a time.
                        Handler().postDelayed({
                            if (refreshing) {
                                downloadSurveysAgain()
                            }
                        }, 2000)
                        val access = response.getBoolean("access")
                        if (access) {
                            surveysList.clear()
                            val surveys = response.getJSONArray("surveys")
                            if (surveys.length() > 0) {
                                for (i in 0 until surveys.length()) {
                                    val surveyobj = surveys.getJSONObject(i)
                                    val listobj = SurveyListObj()
                                    listobj.anonymous = surveyobj.getBoolean("anonymous")
                                    listobj.id = surveyobj.getString("id")
                                    listobj.isGame = surveyobj.getBoolean("is_game")
                                    listobj.name = surveyobj.getString("name")
                                    listobj.time = surveyobj.getString("time_to")
                                    val user_access = surveyobj.getBoolean("access")
                                    listobj.type = if (user_access) "default" else "success"
                                    listobj.questionsCount = surveyobj.getInt("questions_count")
                                    surveysList.add(listobj)
                                }
                                recycler.adapter!!.notifyDataSetChanged()
                            } else {
                                val listobj = SurveyListObj()
                                listobj.type = "empty"
                                surveysList.clear()
                                surveysList.add(listobj)
                                recycler.adapter!!.notifyDataSetChanged()
                            }
                        } else {
                            (activity as UpdateActivity).createToast(getString(R.string.check_internet_connection))
                            surveysList.clear()
                            val errorData = SurveyListObj()
                            errorData.type = "error"
                            errorData.name = getString(R.string.check_internet_connection)
                            surveysList.add(errorData)
                            recycler.adapter!!.notifyDataSetChanged()
                        }

                    }
            ) { error ->
                if (activity == null) return@JsonObjectRequest
                // Failed polls retry on the same 2000 ms schedule, showing a toast on each failure
                // while the fragment stays resumed.
                Handler().postDelayed({
                    if (refreshing) {
                        downloadSurveysAgain()
                    }
                }, 2000)
                (activity as UpdateActivity).createToast(getString(R.string.check_internet_connection))
                surveysList.clear()
                val errorData = SurveyListObj()
                errorData.type = "error"
                errorData.name = getString(R.string.check_internet_connection)
                surveysList.add(errorData)
                recycler.adapter!!.notifyDataSetChanged()
            }
            // No wait dialog here, so background refreshes do not block the screen.
            gConApp.mInstance.requestQueue.add(jsonObjectRequest)
        } else {
            (activity as UpdateActivity).createToast(getString(R.string.check_internet_connection))
            // The user was read once in onResume, so this branch repeats until the next resume
            // reloads it.
            surveysList.clear()
            val errorData = SurveyListObj()
            errorData.type = "error"
            errorData.name = getString(R.string.check_internet_connection)
            surveysList.add(errorData)
            recycler.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * convert Densitypixel to pixel
     */
    fun convertDPtoPX(dip: Float): Int {
        // applyDimension multiplies by the display density and toInt truncates, so 10 dp at
        // density 2.625 gives 26.25 and returns 26 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.displayMetrics).toInt()
    }
}
