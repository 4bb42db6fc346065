/*
 * Holds one survey list row for SurveyListAdapter; a new object is an open row until type is set.
 */
package tri.gcon.csns2021.Activities.Survey

/**
 * A row of the survey list. type is "default" (open to this user), "success" (already sent),
 * "empty" (no surveys) or "error" (name holds the message).
 */
class SurveyListObj {
    var id = ""
    var name = ""
    var time = ""
    var anonymous = false
    var isGame = false
    var questionsCount = 0
    var type = "default"
}
