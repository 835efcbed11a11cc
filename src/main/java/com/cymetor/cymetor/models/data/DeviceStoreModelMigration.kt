/*
 * Upgrades the Realm device store schema one step at a time, starting from the stored version.
 * migrate checks the version against each step in order; a matching step changes the schema and
 * adds one to the version, so the next step runs too. Each step helper finds object schemas
 * through getOrLogError, which logs and skips a class that is missing. New string fields are made
 * nullable through safelySetNullable. A Firebase Performance trace measures the whole run.
 */
package com.cymetor.cymetor.models.data

import com.cymetor.utilities.Log
import com.google.firebase.perf.FirebasePerformance

import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.RealmSchema

internal class DeviceStoreModelMigration : BaseModelMigration() {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        val trace = FirebasePerformance.startTrace("realmMigration")
        Log.d(logTag, "––––– DeviceStoreModel MIGRATION –––––")

        // Working copy of the version that advances as steps run: starting at 1 runs all five
        // steps and ends at 6, while starting at 4 runs only the toggles and currentValues steps.
        var version = oldVersion

        if (version == 1L) {
            logStart(version)
            addDeviceConfigurationFunctionality(realm.schema)
            // The pre-increment passes logEnd the version just reached, so here 1 becomes 2.
            logEnd(++version)
        }
        if (version == 2L) {
            logStart(version)
            addDeviceGatewayCloudFunctionality(realm.schema)
            logEnd(++version)
        }
        if (version == 3L) {
            logStart(version)
            adjustDeviceGatewayCloudFunctionality(realm.schema)
            logEnd(++version)
        }
        if (version == 4L) {
            logStart(version)
            addTogglesPropertyToUserData(realm.schema)
            logEnd(++version)
        }
        if (version == 5L) {
            logStart(version)
            addCurrentValuesToUserDeviceData(realm.schema)
            logEnd(++version)
        }

        // Stopped after the last block, so the trace covers every step that ran.
        trace.stop()
    }

    @Suppress("SameParameterValue")
    private fun addDeviceConfigurationFunctionality(schema: RealmSchema) {
        val value = "value"
        val time = "time"
        val connection = "connection"
        // The two new classes are created inside this callback, so nothing is created when
        // UserDeviceData is absent.
        schema.getOrLogError("UserDeviceData", logTag) {
            // new objects
            val propertySchema = schema.create("UserDeviceConfigurationProperty")
                    .addField(value, String::class.java, FieldAttribute.REQUIRED)
                    .addField(time, java.lang.Long.TYPE, FieldAttribute.REQUIRED)
            Log.d(logTag, "  Created a new Realm object: 'UserDeviceConfigurationProperty'")
            // propertySchema must exist before this line because the connection field links to it.
            schema.create("UserDeviceConfiguration").addRealmObjectField(connection, propertySchema)
            Log.d(logTag, "  Created a new Realm object: 'UserDeviceConfiguration'")

            // `UserDeviceData` changes
            if (it.hasField(connection)) {
                it.removeField(connection)
                Log.d(logTag, "  Removed an existing field '$connection' from object: 'UserDeviceData'")
            }
        }
    }

    @Suppress("SameParameterValue")
    private fun addDeviceGatewayCloudFunctionality(schema: RealmSchema) {
        val connection = "connection"
        val relayDevice = "relayDevice"
        val transientConfiguration = "transientConfiguration"
        val signalQuality = "signalQuality"

        // A renamed field keeps its stored links, while the else branch adds the field only when
        // neither name is present, so a schema that already has relayDevice is left as it is.
        schema.getOrLogError("UserDeviceConfiguration", logTag) { userDeviceConfigurationSchema ->
            if (userDeviceConfigurationSchema.hasField(connection)) {
                userDeviceConfigurationSchema.renameField(connection, relayDevice)
                Log.d(logTag, "  Renamed a field from '$connection' to '$relayDevice' in object 'UserDeviceConfiguration'")
            } else if (!userDeviceConfigurationSchema.hasField(relayDevice)) {
                // relayDevice can only be added as a link when the property class from the
                // previous step exists.
                schema.getOrLogError("UserDeviceConfigurationProperty", logTag) {
                    userDeviceConfigurationSchema.addRealmObjectField(relayDevice, it)
                    Log.d(logTag, "  Created a new Realm field '$relayDevice' in object 'UserDeviceConfiguration'")
                }
            }

            // `UserDeviceData` changes
            schema.getOrLogError("UserDeviceData", logTag) {
                if (it.hasField(connection)) {
                    it.removeField(connection)
                    Log.d(logTag, "  Removed an existing field '$connection' from object: 'UserDeviceData'")
                }
                if (!it.hasField(transientConfiguration)) {
                    // Links to the UserDeviceConfiguration schema from the outer lookup, so this
                    // step depends on that lookup succeeding.
                    it.addRealmObjectField(transientConfiguration, userDeviceConfigurationSchema)
                    Log.d(logTag, "  Added a new field '$transientConfiguration' to object: 'UserDeviceData'")
                }
                // safelySetNullable ignores an IllegalStateException from setNullable, so the
                // field stays as added if the call is refused.
                it.addField(relayDevice, String::class.java).safelySetNullable(relayDevice, true)
                Log.d(logTag, "  Added a new field '$relayDevice' to object: 'UserDeviceData'")
                // REQUIRED makes signalQuality a non-null string.
                it.addField(signalQuality, String::class.java, FieldAttribute.REQUIRED)
                Log.d(logTag, "  Added a new field '$signalQuality' to object: 'UserDeviceData'")
            }
        }
    }

    @Suppress("SameParameterValue")
    private fun adjustDeviceGatewayCloudFunctionality(schema: RealmSchema) {
        val relayDevice = "relayDevice"
        val relayDeviceTime = "relayDeviceTime"
        schema.getOrLogError("UserDeviceConfiguration", logTag) {
            // The old relayDevice is a link to a property object, so it is dropped before being
            // added again with the String type under the same name.
            if (it.hasField(relayDevice)) {
                it.removeField(relayDevice)
                Log.d(logTag, "  Removed a field '$relayDevice' in object 'UserDeviceConfiguration'")
            }
            it.addField(relayDevice, String::class.java).addField(relayDeviceTime, java.lang.Long.TYPE, FieldAttribute.REQUIRED).safelySetNullable(relayDevice, true)
            Log.d(logTag, "  Added new fields to object: 'UserDeviceConfiguration': '$relayDevice', '$relayDeviceTime'")
        }
        // Removed only after the relayDevice link that pointed to this class is gone, and only if
        // the class still exists.
        if (schema.contains("UserDeviceConfigurationProperty")) {
            schema.remove("UserDeviceConfigurationProperty")
            Log.d(logTag, "  Created a new Realm field '$relayDevice' in object 'UserDeviceConfiguration'")
        }
    }

    @Suppress("SameParameterValue")
    private fun addTogglesPropertyToUserData(schema: RealmSchema) {
        val toggles = "toggles"
        schema.getOrLogError("UserData", logTag) {
            if (!it.hasField(toggles)) {
                // setNullable(false) is called directly rather than through safelySetNullable, so
                // an IllegalStateException from it is not caught here.
                it.addRealmListField(toggles, String::class.java).setNullable(toggles, false)
            }
        }
    }

    @Suppress("SameParameterValue")
    private fun addCurrentValuesToUserDeviceData(schema: RealmSchema) {
        val currentValues = "currentValues"
        schema.getOrLogError("UserDeviceData", logTag) {
            // Adds currentValues as a nullable String on UserDeviceData, the last step, which
            // leaves the version at 6.
            it.addField(currentValues, String::class.java).safelySetNullable(currentValues, true)
            Log.d(logTag, "  Added a new field '$currentValues' to object: 'UserDeviceData'")
        }
    }
}
