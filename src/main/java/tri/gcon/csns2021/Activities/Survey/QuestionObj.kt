/*
 * Mutable question record; id, name and description throw if read before assignment.
 */
package tri.gcon.csns2021.Activities.Survey

class QuestionObj {
    lateinit var name: String
    var maximum = 0
    var order = 0
    var image = false
    var last = false
    var required = false
    var type = "empty"
    lateinit var id: String
    lateinit var description: String
}
