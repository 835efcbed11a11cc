/*
 * Stores a user's access, id and refresh tokens and their expiry time in milliseconds as a Realm
 * object.
 */
package com.cymetor.cymetor.models.data

import io.realm.RealmObject
import io.realm.annotations.Required

/*
 * Holds the credentials of a user.
 */
open class Credentials : RealmObject() {
    @Required
    var accessToken: String? = null

    @Required
    var idToken: String? = null

    @Required
    var refreshToken: String? = null

    @Required
    var tokenExpiryTimeMs: Long? = null
}
