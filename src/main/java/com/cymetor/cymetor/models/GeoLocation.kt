/*
 * Defines an optional coordinate pair plus a user-defined flag; point is built only when both lat
 * and lng are non-null.
 */
package com.cymetor.cymetor.models

import com.google.android.gms.maps.model.LatLng

interface GeoLocation {
	val lat: Double?
	val lng: Double?
	val point: LatLng? get() = if (lat != null && lng != null) LatLng(lat!!, lng!!) else null
	val isUserDefined: Boolean

	companion object {
		fun from(lat: Double? = null, lng: Double? = null, isUserDefined: Boolean = false): GeoLocation =
			GeoLocationImpl(lat, lng, isUserDefined)
	}
}
