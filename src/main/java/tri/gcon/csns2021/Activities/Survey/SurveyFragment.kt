/*
 * Runs one survey inside its host UpdateActivity, using that activity's postToServer and toasts.
 * The questions arrive in one request and are sorted by their order field. index then walks them
 * forward one screen at a time. Options keep their checked state on the OptionObj itself, texts
 * keeps each question's typed answer, and both are read back when the answers are sent. The
 * arguments must carry name, user_id, user_password and survey_id as strings, count as an int and
 * is_game as a boolean.
 */
package tri.gcon.csns2021.Activities.Survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import org.json.JSONArray
import org.json.JSONObject

import tri.gcon.csns2021.Library.UpdateActivity
import tri.gcon.csns2021.R

/**
 * Takes one survey: loads its questions, shows them one at a time in their order and sends all
 * answers after the last one.
 */
class SurveyFragment : Fragment() {
    private lateinit var rootView: View
    private val questions: MutableList<QuestionObj> = ArrayList()
    /**
     * Option lists by question id; each OptionObj's checked flag is the answer state, written by
     * the option widgets' listeners.
     */
    private val options: MutableMap<String, List<OptionObj>> = HashMap()
    /**
     * Typed text by question id, saved by next when leaving a question.
     */
    private val texts: MutableMap<String, String> = HashMap()
    /**
     * Position, in the sorted questions, of the one on screen; it only grows.
     */
    private var index = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_survey, container, false)
        rootView.findViewById<TextView>(R.id.survey_name).text = requireArguments().getString("name")
        rootView.findViewById<View>(R.id.survey_next).setOnClickListener { next() }
        downloadQuestions()
        return rootView
    }

    /**
     * Builds the credentials and survey id shared by the question and answer requests.
     */
    private fun request(): JSONObject {
        val json = JSONObject()
        json.put("user_id", requireArguments().getString("user_id"))
        json.put("user_password", requireArguments().getString("user_password"))
        json.put("survey_id", requireArguments().getString("survey_id"))
        return json
    }

    private fun downloadQuestions() {
        (activity as UpdateActivity).postToServer("survey/questions", request()) { response ->
            if (response.getBoolean("access")) {
                val list = response.getJSONArray("questions")
                for (i in 0 until list.length()) {
                    val item = list.getJSONObject(i)
                    val question = QuestionObj()
                    question.id = item.getString("id")
                    question.name = item.getString("name")
                    question.description = item.getString("description")
                    question.type = item.getString("type")
                    question.maximum = item.getInt("maximum")
                    question.order = item.getInt("order")
                    question.image = item.getBoolean("image")
                    question.last = item.getBoolean("last")
                    question.required = item.getBoolean("required")
                    val optionList = item.getJSONArray("options")
                    // Options are keyed before the question is added, so showQuestion can look
                    // them up with !!.
                    options[question.id] = (0 until optionList.length()).map { j ->
                        val option = OptionObj()
                        option.id = optionList.getJSONObject(j).getString("id")
                        option.name = optionList.getJSONObject(j).getString("name")
                        option.type = optionList.getJSONObject(j).getString("type")
                        option
                    }
                    questions.add(question)
                }
                // Sorting makes the order field, not the server's array order, decide the
                // sequence.
                questions.sortBy { it.order }
                // Starts at index 0, so the survey needs at least one question.
                showQuestion()
            } else {
                (activity as UpdateActivity).createToast(getString(R.string.check_internet_connection))
            }
        }
    }

    /** Radio buttons where one option may be chosen, else check boxes of which at most maximum stay checked. */
    private fun showQuestion() {
        val question = questions[index]
        // The total comes from the count argument, not from the number of questions loaded.
        rootView.findViewById<TextView>(R.id.survey_progress).text = "${index + 1} / ${requireArguments().getInt("count")}"
        rootView.findViewById<TextView>(R.id.question_name).text = question.name
        rootView.findViewById<TextView>(R.id.question_description).text = question.description
        val textField = rootView.findViewById<EditText>(R.id.question_text)
        // The field is reused for every question, so it is cleared here; the previous text is
        // already in texts.
        textField.setText("")
        textField.visibility = if (question.type == "text") View.VISIBLE else View.GONE
        rootView.findViewById<Button>(R.id.survey_next).setText(if (question.last) R.string.survey_send else R.string.survey_next)

        val box = rootView.findViewById<LinearLayout>(R.id.options_box)
        box.removeAllViews()
        // The group makes radio buttons exclusive; check boxes inside it are not affected by that.
        val group = RadioGroup(context)
        box.addView(group)
        for (option in options[question.id]!!) {
            // maximum 1 gives radio buttons; any other value gives check boxes.
            val button = if (question.maximum == 1) RadioButton(context) else CheckBox(context)
            button.text = option.name
            // The count is taken before this option is marked. With maximum 3 and two options
            // checked, a third tap counts 2 and is kept, while a fourth counts 3 and is undone.
            button.setOnCheckedChangeListener { view, checked ->
                if (checked && question.maximum > 1 && options[question.id]!!.count { it.checked } >= question.maximum) {
                    // Unchecking fires this listener again with checked false, and the else branch
                    // then sets option.checked to false.
                    view.isChecked = false
                    (activity as UpdateActivity).createToast(getString(R.string.survey_maximum, question.maximum))
                } else {
                    // Keeps the option's flag in step with the widget, including when the radio
                    // group unchecks a button.
                    option.checked = checked
                }
            }
            group.addView(button)
        }
    }

    private fun next() {
        val question = questions[index]
        val text = rootView.findViewById<EditText>(R.id.question_text).text.toString()
        // A required question passes with either typed text or at least one checked option.
        if (question.required && text.isBlank() && options[question.id]!!.none { it.checked }) {
            (activity as UpdateActivity).createToast(getString(R.string.survey_required))
            return
        }
        // Stored for every question, as an empty string when nothing was typed.
        texts[question.id] = text
        // The last flag, not the end of the list, decides when to send.
        if (question.last) {
            sendAnswers()
        } else {
            index++
            showQuestion()
        }
    }

    private fun sendAnswers() {
        val json = request()
        val answers = JSONArray()
        // Only the questions up to the current one, that is the ones that were shown, are
        // answered.
        for (question in questions.take(index + 1)) {
            val answer = JSONObject()
            answer.put("question_id", question.id)
            // Sends the ids of the checked options, an empty array when none was chosen.
            answer.put("options", JSONArray(options[question.id]!!.filter { it.checked }.map { it.id }))
            answer.put("text", texts[question.id])
            answers.put(answer)
        }
        json.put("answers", answers)
        (activity as UpdateActivity).postToServer("survey/answers", json) { response ->
            val activity = activity as UpdateActivity
            if (response.getBoolean("access")) {
                // A game survey shows the points the server returns; the others get a thank-you.
                activity.createToast(if (requireArguments().getBoolean("is_game")) getString(R.string.survey_points, response.getInt("points"))
                                     else getString(R.string.survey_thanks))
                parentFragmentManager.popBackStack()
            } else {
                activity.createToast(getString(R.string.check_internet_connection))
            }
        }
    }
}
