/*
 * Upgrades the stored Realm schema step by step, up to version 5, for the segment, user and
 * user-data classes. migrate walks a local counter from oldVersion: each block runs only when the
 * counter equals its version and then increments it, so the blocks chain. For example, oldVersion
 * 3 runs the user change for intercom, moves to 4 and then adds the toggles list.
 */
package com.cymetor.cymetor.realm

import com.cymetor.cymetor.models.data.UserData
import com.cymetor.localrepo.realm.objects.RealmSegment
import com.cymetor.localrepo.realm.objects.RealmUser
import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.RealmSchema

class RealmMigration : io.realm.RealmMigration {

    companion object{
        /**
         * This is the highest version the chain in migrate reaches; the version 4 block is the
         * last and does not increment.
         */
        const val currentSchemaVersion = 5L
    }

    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        val schema = realm.schema
        var version = oldVersion

        if (version == 0L) {
            addGapSolvedDateFieldToSegment(schema)
            version++
        }

        if (version == 1L) {
            resetGapSolvedDateToZero(schema)
            version++
        }

        if (version == 2L) {
            addTypeToUserObject(schema)
            version++
        }

        if(version == 3L){
            adjustUserObjectForIntercom(schema)
            version++
        }

        if(version == 4L){
            addTogglesPropertyToUserData(schema)
        }
    }

    //region Private methods
    private fun addGapSolvedDateFieldToSegment(schema: RealmSchema) {
        // Each helper looks the class up by its simple class name and does nothing if the schema
        // has no such class.
        schema.get(RealmSegment::class.java.simpleName)
            ?.addField(RealmSegment::gapSolvedDate.name, Int::class.javaPrimitiveType)
    }

    private fun resetGapSolvedDateToZero(schema: RealmSchema) {
        schema.get(RealmSegment::class.java.simpleName)
            ?.transform {
                it.setInt(RealmSegment::gapSolvedDate.name, 0)
            }
    }

    private fun addTypeToUserObject(schema: RealmSchema){
        schema.get(RealmUser::class.java.simpleName)
            ?.addField(RealmUser::type.name, Int::class.javaPrimitiveType)
    }

    private fun adjustUserObjectForIntercom(schema: RealmSchema){
        schema.get(RealmUser::class.java.simpleName)?.let {
            it.removeField("uuid")
            // The uuid field is dropped and two required string fields replace it.
            it.addField(RealmUser::userId.name, String::class.java, FieldAttribute.REQUIRED)
            it.addField(RealmUser::intercomUserHash.name, String::class.java, FieldAttribute.REQUIRED)
        }
    }

    private fun addTogglesPropertyToUserData(schema: RealmSchema) {
        schema.get(UserData::class.java.simpleName)?.let {
            it.addRealmListField(UserData::toggles.name, String::class.java)
            // setNullable false makes the new toggles list required.
            it.setNullable(UserData::toggles.name, false)
        }
    }
    //endregion
}
