/*
 * Keeps the app-wide settings in memory and reads the signed-in user from the database.
 */
package tri.gcon.csns2021.Library

import io.realm.Realm

import tri.gcon.csns2021.Objects.User

class AppSettings {
    /** The conference server's address, ending in "/". */
    var server_url = "http://localhost:8080/"
    var buttons = 12
    var survey_activation = true
    var programme_activation = false
    var networking_button = false
    var personal = false

    /**
     * Each read queries the default Realm and returns the first stored User, or null.
     */
    val savedUser: User?
        get() = Realm.getDefaultInstance().where(User::class.java).findFirst()

    fun SERVER_URL(): String = server_url
}
