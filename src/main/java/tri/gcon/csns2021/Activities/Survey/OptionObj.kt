/*
 * Mutable holder for an option's id, name, type and checked flag.
 */
package tri.gcon.csns2021.Activities.Survey

class OptionObj {
    lateinit var id: String
    lateinit var name: String
    lateinit var type: String
    var checked = false
}
