/*
 * Plain fields of one participant; the card view reads description, instagram and linkedin.
 */
package tri.gcon.csns2021.Objects

class Participant {
    var id = 0
    var country = ""
    var company = ""
    var description = ""
    var function = ""
    var firstname = ""
    var surname = ""
    var instagram = ""
    var linkedin = ""
    var titles_before = ""
    var titles_after = ""
}
