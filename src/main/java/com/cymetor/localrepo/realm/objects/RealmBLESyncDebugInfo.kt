package com.cymetor.localrepo.realm.objects

import io.realm.RealmObject

/**
 * A legacy class of the default realm's schema; nothing reads or writes it.
 */
open class RealmBLESyncDebugInfo : RealmObject()
