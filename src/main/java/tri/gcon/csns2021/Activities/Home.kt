/*
 * Builds and runs the home screen: a grid of menu tiles in four LinearLayout rows, where each tile
 * opens another activity, an HTML page, an external link, a survey or a dialog of further links.
 * onCreate lays out the tiles through createButtons and then, if the launching intent carries an
 * uncaughtException string, posts it to the server. The open* factories build the click listeners
 * and, for the news, support and networking buttons, store the button in a field. Each time the
 * screen resumes, checkNewNotification posts the stored User's credentials to a counters endpoint
 * and sets alert badges on the buttons held in those fields.
 */
package tri.gcon.csns2021.Activities

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import java.util.ArrayList

import org.json.JSONObject

import tri.gcon.csns2021.Activities.News.NewsActivity
import tri.gcon.csns2021.Activities.SupportChat.OrganizerChat
import tri.gcon.csns2021.Activities.Survey.SurveyActivity
import tri.gcon.csns2021.Library.ScreenHelper
import tri.gcon.csns2021.Library.UpdateActivity
import tri.gcon.csns2021.Library.gConApp
import tri.gcon.csns2021.Objects.User
import tri.gcon.csns2021.R
import tri.gcon.csns2021.UI.MenuButton
import tri.gcon.csns2021.UI.extrasButton

/**
 * Uses db to read the stored User, checkActivation as a gate before some screens, and createToast
 * for survey messages. Each listener is built when createButtons runs and uses this@Home as the
 * Context for its Intents.
 */
class Home : UpdateActivity() {

    /**
     * Read once when the activity is constructed. createButtons reads its layout values from it,
     * while the other methods read gConApp.settings directly.
     */
    var settings = gConApp.settings
    /**
     * Holds every MenuButton that createButtons makes, in the order they are created.
     */
    var buttons: MutableList<MenuButton> = ArrayList()

    /**
     * Set by openNews to the last button passed to it. checkNewNotification asks for a news
     * counter only when this is non-null, and puts the returned count on this button.
     */
    var newsButton: MenuButton? = null
    /**
     * Set by openSupportChat. While it is null, checkNewNotification leaves the support flag out
     * of its request.
     */
    var contactButton: MenuButton? = null
    /**
     * Set only when openNetworking runs. Here that happens each time the dialog built by
     * openExtras1 is opened, so until then no networking counter is requested.
     */
    var networkingButton: MenuButton? = null

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView, so this line and
        // the fullscreen flag must stay ahead of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_home)
        // The row views from activity_home must already exist, because createButtons finds them by
        // id and changes their layout params.
        createButtons()

        // Extras are read after the tiles are built. If the key is absent, getString returns null
        // and sendCrash sends nothing.
        val bundle = intent.extras
        if (bundle != null) {
            val crash = bundle.getString("uncaughtException")
            sendCrash(crash)
        }
    }

    /**
     * Posts a crash text to SERVER_URL() + "crash" together with the first stored User's id. A
     * null or empty crash does nothing. Any exception thrown while building or queueing the
     * request is caught and ignored, so reporting can never stop the home screen from opening.
     */
    fun sendCrash(crash: String?) {
        try {
            if (crash != null && crash.isNotEmpty()) {
                val url = gConApp.settings.SERVER_URL() + "crash"
                val json = JSONObject()

                // If no User can be read here, the exception lands in the empty catch below and no
                // report is sent.
                val users = db.where(User::class.java).findAll()
                val user = users[0]

                json.put("user_id", user.id)
                json.put("error", crash)

                // Both listeners are empty, so neither success nor failure changes anything on
                // screen, and nothing is retried.
                val jsonObjectRequest = JsonObjectRequest(
                        Request.Method.POST, url, json,
                        Response.Listener { response ->  },
                        Response.ErrorListener { error ->  }
                )
                gConApp.mInstance.requestQueue.add(jsonObjectRequest)
            }
        }
        catch (exc: Exception) {
        }
    }

    /**
     * Stores button in newsButton and returns a listener that opens NewsActivity. The listener
     * reads the field when it is clicked, not the parameter, so it acts on whichever button was
     * passed to openNews last.
     */
    private fun openNews(button: MenuButton): View.OnClickListener {
        newsButton = button
        return object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@Home, NewsActivity::class.java)
                // Clears the badge before leaving, so the tile shows no count until the next
                // counters poll in onResume sets it again.
                newsButton!!.offAlert()
                startActivity(intent)
            }
        }
    }

    /**
     * Same pattern as openNews: it remembers the button for the support counter and clears its
     * badge when OrganizerChat is opened.
     */
    private fun openSupportChat(button: MenuButton): View.OnClickListener {
        contactButton = button
        return object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@Home, OrganizerChat::class.java)
                contactButton!!.offAlert()
                startActivity(intent)
            }
        }
    }

    /**
     * Records the button and sets settings.networking_button to true at the moment the listener is
     * built, not when it is clicked.
     */
    private fun openNetworking(button: MenuButton): View.OnClickListener {
        networkingButton = button
        gConApp.settings.networking_button = true
        return object : View.OnClickListener {
            override fun onClick(view: View) {
                // Networking opens only when checkActivation returns true. Otherwise the click
                // does nothing here.
                if (checkActivation()) {
                    val intent = Intent(this@Home, Networking::class.java)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Opens Networking with start set to "participants", behind the same activation gate as
     * openNetworking.
     */
    private fun openParticipantPassive(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(view: View) {
                if (checkActivation()) {
                    val intent = Intent(this@Home, Networking::class.java)
                    intent.putExtra("start", "participants")
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Sets settings.personal to true when the listener is built, then opens Programme with start
     * set to "personal" on each click.
     */
    private fun openPersonal(): View.OnClickListener {
        gConApp.settings.personal = true
        return object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@Home, Programme::class.java)
                intent.putExtra("start", "personal")
                startActivity(intent)
            }
        }
    }

    private fun openSurvey(): View.OnClickListener {
        // survey_activation is read once, when the listener is built. Changing the flag later does
        // not change how tiles that already exist behave.
        return if (gConApp.settings.survey_activation) {
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (checkActivation()) {
                        val intent = Intent(this@Home, SurveyActivity::class.java)
                        startActivity(intent)
                    }
                }
            }
        } else {
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(this@Home, SurveyActivity::class.java)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Returns a listener for survey id_s. With survey_activation on, the listener passes the
     * activation gate and then asks the server whether this user may take the survey now. With it
     * off, it opens the survey screen directly.
     */
    private fun openSpecificSurvey(id_s: Int): View.OnClickListener {
        return if (gConApp.settings.survey_activation) {
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    // As in openSurvey, the gate opens Settings when no User is stored.
                    if (!checkActivation()) return
                    // Posts user_id, user_password and survey_id to SERVER_URL() + "survey".
                    // Network failure shows the check_internet_connection toast through the error
                    // listener.
                    val url = gConApp.settings.SERVER_URL() + "survey"
                    val json = JSONObject()

                    val users = db.where(User::class.java).findAll()
                    val user = users[0]

                    json.put("user_id", user.id)
                    json.put("user_password", user.password)
                    json.put("survey_id", id_s)

                    val jsonObjectRequest = JsonObjectRequest(
                            Request.Method.POST, url, json,
                            Response.Listener { response ->
                                Log.e("Survey-Response", response.toString())
                                // Three nested checks. Top-level access false shows nothing.
                                // survey.access false shows the "completed" toast. in_time false
                                // shows the "not running" toast. Only when all three are true is
                                // SurveyActivity started.
                                val access = response.getBoolean("access")
                                if (access) {
                                    val survey = response.getJSONObject("survey")
                                    val access_s = survey.getBoolean("access")
                                    if (access_s) {
                                        val in_time = survey.getBoolean("in_time")
                                        if (in_time) {
                                            // specific = true together with the survey's own
                                            // fields tells SurveyActivity which survey to run. id
                                            // and time_to are passed as strings and
                                            // questions_count as an int.
                                            val intent = Intent(this@Home, SurveyActivity::class.java)
                                            intent.putExtra("specific", true)
                                            intent.putExtra("anonymous", survey.getBoolean("anonymous"))
                                            intent.putExtra("id", survey.getString("id"))
                                            intent.putExtra("isGame", survey.getBoolean("is_game"))
                                            intent.putExtra("name", survey.getString("name"))
                                            intent.putExtra("time", survey.getString("time_to"))
                                            intent.putExtra("questions_count", survey.getInt("questions_count"))
                                            startActivity(intent)
                                        } else {
                                            createToast(getString(R.string.toast_survey_not_running))
                                        }
                                    } else {
                                        createToast(getString(R.string.toast_survey_completed))
                                    }
                                }
                            },
                            Response.ErrorListener { error ->
                                createToast(getString(R.string.check_internet_connection))
                            })
                    gConApp.mInstance.requestQueue.add(jsonObjectRequest)
                }
            }
        } else {
            // Without survey_activation, the listener opens SurveyActivity with no extras, so the
            // specific survey id is not passed on.
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(this@Home, SurveyActivity::class.java)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Sizes the four rows, then creates a MenuButton for each index from 0 through
     * settings.buttons, giving each a size, margin, background drawable, click listener and row.
     * It must run after setContentView, because it looks up row1 to row4 by id.
     */
    fun createButtons() {

        // With programme_activation off, the program opens freely. With it on, checkActivation
        // must pass first. Both paths start Programme with start set to "program".
        val openProgram: View.OnClickListener = View.OnClickListener {
            if (!gConApp.settings.programme_activation) {
                val intent = Intent(this@Home, Programme::class.java)
                intent.putExtra("start", "program")
                startActivity(intent)
            }else{
                if(checkActivation()) {
                    val intent = Intent(this@Home, Programme::class.java)
                    intent.putExtra("start", "program")
                    startActivity(intent)
                }
            }
        }
        // The timeline, posters and workshops tiles all open Programme. Only the start extra
        // differs, and Programme uses it to choose which section to show.
        val openTimeline: View.OnClickListener = View.OnClickListener {
            val intent = Intent(this@Home, Programme::class.java)
            intent.putExtra("start", "timeline")
            startActivity(intent)
        }
        val openPosters: View.OnClickListener = View.OnClickListener {
            val intent = Intent(this@Home, Programme::class.java)
            intent.putExtra("start", "posters")
            startActivity(intent)
        }
        val openWorkshops: View.OnClickListener = View.OnClickListener {
            val intent = Intent(this@Home, Programme::class.java)
            intent.putExtra("start", "activeParticipants")
            startActivity(intent)
        }

        // By position, the values are button width, button height, gap between buttons, row bottom
        // margin and row left margin.
        val buttonSettings = ScreenHelper.GetButtonSize(windowManager, settings)
        val wb = buttonSettings[0]
        val hb = buttonSettings[1]
        val marginButton = buttonSettings[2]
        val bottom = buttonSettings[3]
        val marginRow = buttonSettings[4]

        val row1 = findViewById<LinearLayout>(R.id.row1)
        val p1 = row1.layoutParams as RelativeLayout.LayoutParams
        val row2 = findViewById<LinearLayout>(R.id.row2)
        val p2 = row2.layoutParams as RelativeLayout.LayoutParams
        val row3 = findViewById<LinearLayout>(R.id.row3)
        val p3 = row3.layoutParams as RelativeLayout.LayoutParams
        val row4 = findViewById<LinearLayout>(R.id.row4)
        val p4 = row4.layoutParams as RelativeLayout.LayoutParams

        // Every row gets the same bottom and left margins.
        p1.bottomMargin = bottom!!
        p1.leftMargin = marginRow!!
        p2.bottomMargin = bottom
        p2.leftMargin = marginRow
        p3.bottomMargin = bottom
        p3.leftMargin = marginRow
        p4.bottomMargin = bottom
        p4.leftMargin = marginRow

        // with nine buttons the fourth row is hidden and the third row moves to the bottom
        if (settings.buttons == 9) {
            findViewById<View>(R.id.row4).visibility = View.GONE
            p3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }

        // The params are the same objects read above, but assigning them through setLayoutParams
        // requests a new layout, so the margin and rule changes take effect.
        findViewById<LinearLayout>(R.id.row1).layoutParams = p1
        findViewById<LinearLayout>(R.id.row2).layoutParams = p2
        findViewById<LinearLayout>(R.id.row3).layoutParams = p3
        findViewById<LinearLayout>(R.id.row4).layoutParams = p4

        // The loop includes count. For example, 12 gives indices 0 to 12, and tiles 1 to 12 fill
        // four rows of three. 9 gives indices 0 to 9, so tiles 10 to 12 are never made, which
        // matches the hidden row4.
        val count = settings.buttons
        var i = 0
        while (i <= count) {
            val b = MenuButton(this)
            val lp = LinearLayout.LayoutParams(wb!!, hb!!)
            // The view id is offset by one from the loop index. For example, i = 5 gives id 6.
            b.id = i + 1
            // Indices 1, 4, 7 and 10 start a row, so they get no left margin. In row2, for
            // example, tile 4 sits flush while tiles 5 and 6 each get marginButton.
            if (i != 1 && i !=4 && i != 7 && i != 10) {
                lp.leftMargin = marginButton!!
            }

            b.layoutParams = lp
            // The drawable is found by name. For example, i = 5 looks up button_5. getIdentifier
            // returns 0 when no drawable has that name, and 0 leaves the tile with no background.
            b.setBackgroundResource(resources.getIdentifier("button_$i", "drawable", packageName))
            when (i) {
                // Tiles 1 and 11 both go through openNews. When 11 is built, newsButton points at
                // tile 11, so the news badge lands on tile 11 and both listeners clear that tile's
                // badge.
                1 -> b.setOnClickListener(openNews(b))
                2 -> b.setOnClickListener(openExtras2())
                3 -> b.setOnClickListener(openHtml("plan-prostor"))
                4 -> b.setOnClickListener(openWorkshops)
                5 -> b.setOnClickListener(openProgram)
                6 -> b.setOnClickListener(openPosters)
                7 -> b.setOnClickListener(openHtml("partneri"))
                8 -> b.setOnClickListener(openSpecificSurvey(1))
                9 -> b.setOnClickListener(openURL("https://www.glenmarkpharma.cz"))
                10 -> b.setOnClickListener(openHtml("vecer"))
                11 -> b.setOnClickListener(openNews(b))
                12 -> b.setOnClickListener(openSupportChat(b))
            }

            // The button is added to buttons whether or not one of the branches below places it in
            // a row.
            buttons.add(b)
            // Tiles go three per row: 1 to 3 in row1, 4 to 6 in row2, 7 to 9 in row3 and 10 to 12
            // in row4. Any other index is not placed in a row.
            when (i) {
                1 -> findViewById<LinearLayout>(R.id.row1).addView(b)
                2 -> findViewById<LinearLayout>(R.id.row1).addView(b)
                3 -> findViewById<LinearLayout>(R.id.row1).addView(b)
                4 -> findViewById<LinearLayout>(R.id.row2).addView(b)
                5 -> findViewById<LinearLayout>(R.id.row2).addView(b)
                6 -> findViewById<LinearLayout>(R.id.row2).addView(b)
                7 -> findViewById<LinearLayout>(R.id.row3).addView(b)
                8 -> findViewById<LinearLayout>(R.id.row3).addView(b)
                9 -> findViewById<LinearLayout>(R.id.row3).addView(b)
                10 -> findViewById<LinearLayout>(R.id.row4).addView(b)
                11 -> findViewById<LinearLayout>(R.id.row4).addView(b)
                12 -> findViewById<LinearLayout>(R.id.row4).addView(b)
                else -> {
                }
            }
            i++
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from NewsActivity or OrganizerChat, so the
        // badges cleared on click are refreshed from the server.
        checkNewNotification()
    }

    /**
     * Looks up the system dimension named navigation_bar_height. getIdentifier returns 0 when it
     * is not defined, and in that case the height is 0 px.
     */
    fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) {
            resources.getDimensionPixelSize(id)
        } else {
            0
        }
    }

    /**
     * Asks the counters endpoint for the badge numbers of the buttons this screen holds. No stored
     * User means no request. Any exception while building the request is caught and ignored, and
     * the error listener is empty, so a failed poll just leaves the existing badges as they are.
     */
    private fun checkNewNotification() {
        try {
            val url = gConApp.settings.SERVER_URL() + "counters"
            val json = JSONObject()

            val users = db.where(User::class.java).findAll()

            if (users.size > 0) {
                json.put("user_id", users[0].id)
                json.put("user_password", users[0].password)
                // Each flag is sent only when the matching button field has been set. For example,
                // with nine tiles contactButton is never set, so support is not asked for.
                if (newsButton != null) {
                    json.put("news", true)
                }
                if (contactButton != null) {
                    json.put("support", true)
                }
                if (networkingButton != null) {
                    json.put("networking", true)
                }
                val jsonObjectRequest = JsonObjectRequest(
                        Request.Method.POST, url, json,
                        Response.Listener { response ->
                            Log.e("Response", response.toString())
                            // When access is false, no badge is changed. Otherwise each key
                            // present in the response sets that button's alert to the returned
                            // integer.
                            val access = response.getBoolean("access")
                            if (access) {
                                if (response.has("news")) newsButton!!.setAlert(response.getInt("news"))
                                if (response.has("support")) {
                                    contactButton!!.setAlert(response.getInt("support"))
                                }
                                if (response.has("networking")) {
                                    networkingButton!!.setAlert(response.getInt("networking"))
                                }
                            }
                        },
                        Response.ErrorListener { error -> })
                gConApp.mInstance.requestQueue.add(jsonObjectRequest)
            }
        } catch (exc: Exception) {
        }
    }

    /**
     * Opens the Html activity and passes htmlName as the name extra. Html uses that name to choose
     * which page to show.
     */
    private fun openHtml(htmlName: String): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@Home, Html::class.java)
                intent.putExtra("name", htmlName)

                startActivity(intent)
            }
        }
    }

    /**
     * Opens url with an ACTION_VIEW intent, so the system picks an app that can handle the link.
     */
    private fun openURL(url: String): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View) {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                startActivity(i)
            }
        }
    }

    /**
     * Each click builds a new dialog from dialog_extras with two networking entries. Because
     * openNetworking(button) runs here, opening the dialog is what sets networkingButton and the
     * networking_button setting.
     */
    private fun openExtras1(button: MenuButton): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(view: View) {
                val dialog = Dialog(this@Home)
                val dialogView = LayoutInflater.from(this@Home).inflate(R.layout.dialog_extras, null)

                // The title feature is removed before setContentView, following the same ordering
                // rule as the activity's own window.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

                dialog.setContentView(dialogView)
                dialog.findViewById<View>(R.id.close_dialog).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dialog.dismiss()
                    }
                })
                // Cancelling with the back key or a tap outside also dismisses the dialog, the
                // same as the close_dialog view.
                dialog.setOnCancelListener(DialogInterface.OnCancelListener { dialog.dismiss() })

                val title = dialog.findViewById<TextView>(R.id.title)
                title.setText(getString(R.string.title_extras_1))

                val layout = dialog.findViewById<LinearLayout>(R.id.buttons_box)
                // The last entry in each dialog is the only one given true as the final
                // extrasButton argument.
                layout.addView(extrasButton(this@Home, getString(R.string.extras1_1), openParticipantPassive(), false))
                layout.addView(extrasButton(this@Home, getString(R.string.extras1_2), openNetworking(button), true))
                dialog.show()
            }
        }
    }

    /**
     * Dialog used by tile 2. It fills buttons_box with six entries, each opening a named Html
     * page. Their labels are fixed text rather than string resources.
     */
    private fun openExtras2(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(view: View) {
                val dialog = Dialog(this@Home)
                val dialogView = LayoutInflater.from(this@Home).inflate(R.layout.dialog_extras, null)

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

                dialog.setContentView(dialogView)
                dialog.findViewById<View>(R.id.close_dialog).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dialog.dismiss()
                    }
                })
                dialog.setOnCancelListener(DialogInterface.OnCancelListener { dialog.dismiss() })

                val title = dialog.findViewById<TextView>(R.id.title)
                title.setText(getString(R.string.title_extras_2))

                val layout = dialog.findViewById<LinearLayout>(R.id.buttons_box)
                // The same dialog setup is repeated in each openExtras method. Only the title
                // resource and the entries added to buttons_box differ.
                layout.addView(extrasButton(this@Home,"ZÁKLADNÍ INFORMACE", openHtml("zakladni-informace"), false))
                layout.addView(extrasButton(this@Home,"REGISTRACE", openHtml("registrace"), false))
                layout.addView(extrasButton(this@Home,"SPOLEČENSKÉ AKCE VEČER", openHtml("spolecenske-akce"), false))
                layout.addView(extrasButton(this@Home,"INFORMACE PRO PREZENTUJÍCÍ", openHtml("informace-pro-prezentujici"), false))
                layout.addView(extrasButton(this@Home,"VÝUKOVÉ KURZY", openHtml("vyukove-kurzy"), false))
                layout.addView(extrasButton(this@Home,"SATELITNÍ SYMPOZIA", openHtml("satelitni-sympozia"), true))
                dialog.show()
            }
        }
    }

    /**
     * Dialog with two entries, each opening a named Html page.
     */
    private fun openExtras3(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(view: View) {
                val dialog = Dialog(this@Home)
                val dialogView = LayoutInflater.from(this@Home).inflate(R.layout.dialog_extras, null)

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

                dialog.setContentView(dialogView)
                dialog.findViewById<View>(R.id.close_dialog).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dialog.dismiss()
                    }
                })
                dialog.setOnCancelListener(DialogInterface.OnCancelListener { dialog.dismiss() })

                val title = dialog.findViewById<TextView>(R.id.title)
                title.setText(getString(R.string.title_extras_3))

                val layout = dialog.findViewById<LinearLayout>(R.id.buttons_box)
                layout.addView(extrasButton(this@Home, getString(R.string.extras3_1), openHtml("Prague"), false))
                layout.addView(extrasButton(this@Home, getString(R.string.extras3_2), openHtml("Czechrepublic"), true))
                dialog.show()
            }
        }
    }

    /**
     * Dialog with three entries, each opening a named Html page.
     */
    private fun openExtras4(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(view: View) {
                val dialog = Dialog(this@Home)
                val dialogView = LayoutInflater.from(this@Home).inflate(R.layout.dialog_extras, null)

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

                dialog.setContentView(dialogView)
                dialog.findViewById<View>(R.id.close_dialog).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dialog.dismiss()
                    }
                })
                dialog.setOnCancelListener(DialogInterface.OnCancelListener { dialog.dismiss() })

                val title = dialog.findViewById<TextView>(R.id.title)
                title.setText(getString(R.string.title_extras_4))

                val layout = dialog.findViewById<LinearLayout>(R.id.buttons_box)
                layout.addView(extrasButton(this@Home, getString(R.string.extras4_1), openHtml("Publictransportation"), false))
                layout.addView(extrasButton(this@Home, getString(R.string.extras4_2), openHtml("Goodtoknow"), false))
                layout.addView(extrasButton(this@Home, getString(R.string.extras4_3), openHtml("Visarequirements"), true))
                dialog.show()
            }
        }
    }

    /**
     * Dialog with three entries, each opening an external link through openURL.
     */
    private fun openExtras5(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(view: View) {
                val dialog = Dialog(this@Home)
                val dialogView = LayoutInflater.from(this@Home).inflate(R.layout.dialog_extras, null)

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

                dialog.setContentView(dialogView)
                dialog.findViewById<View>(R.id.close_dialog).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dialog.dismiss()
                    }
                })
                dialog.setOnCancelListener(DialogInterface.OnCancelListener { dialog.dismiss() })

                val title = dialog.findViewById<TextView>(R.id.title)
                title.setText(getString(R.string.title_extras_5))

                val layout = dialog.findViewById<LinearLayout>(R.id.buttons_box)
                layout.addView(extrasButton(this@Home, getString(R.string.extras5_1), openURL("https://www.facebook.com/ExampleEvent/?ref=bookmarks"), false))
                layout.addView(extrasButton(this@Home, getString(R.string.extras5_2), openURL("https://twitter.com/ExampleEvent"), false))
                layout.addView(extrasButton(this@Home, getString(R.string.extras5_3), openURL("https://www.instagram.com/exampleevent/"), true))
                dialog.show()
            }
        }
    }

    /**
     * Dialog with two entries: one opens a named Html page and the other an external link through
     * openURL.
     */
    private fun openExtras6(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(view: View) {
                val dialog = Dialog(this@Home)
                val dialogView = LayoutInflater.from(this@Home).inflate(R.layout.dialog_extras, null)

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

                dialog.setContentView(dialogView)
                dialog.findViewById<View>(R.id.close_dialog).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dialog.dismiss()
                    }
                })
                dialog.setOnCancelListener(DialogInterface.OnCancelListener { dialog.dismiss() })

                val title = dialog.findViewById<TextView>(R.id.title)
                title.setText(getString(R.string.title_extras_6))

                val layout = dialog.findViewById<LinearLayout>(R.id.buttons_box)
                layout.addView(extrasButton(this@Home, getString(R.string.extras6_1), openHtml("Oursocieties"), false))
                layout.addView(extrasButton(this@Home, getString(R.string.extras6_2), openURL("https://www.charity.example/get-involved/donate"), true))
                dialog.show()
            }
        }
    }
}
