// Stand-in for Realm Java's RealmFileException (io.realm.exceptions, 10.x).
package io.realm.exceptions

class RealmFileException(message: String) : RuntimeException(message)
