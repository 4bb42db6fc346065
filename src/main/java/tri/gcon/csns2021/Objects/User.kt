/*
 * The stored sign-in; the class is open so Realm can subclass it.
 */
package tri.gcon.csns2021.Objects

import io.realm.RealmObject

open class User : RealmObject() {
    var id: Int = 0
    var password: String = ""
}
