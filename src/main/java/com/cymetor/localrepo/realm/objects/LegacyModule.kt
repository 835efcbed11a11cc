/*
 * Names the classes that a Realm configuration using this module puts in its schema; a class left
 * off is not part of it.
 */
package com.cymetor.localrepo.realm.objects

import io.realm.annotations.RealmModule

/**
 * The classes of the legacy default realm.
 */
@RealmModule(classes = [
    RealmInstrumentSampleMetaData::class,
    RealmInstrumentStatusCache::class,
    RealmReadyData::class,
    RealmSample::class,
    RealmSampleValue::class,
    RealmSegment::class,
    RealmUser::class,
    RealmBLESyncDebugInfo::class,
    RealmInstrument::class
])
class LegacyModule
