/*
 * Data class behind GeoLocation.from; equality compares lat, lng and isUserDefined.
 */
package com.cymetor.cymetor.models

internal data class GeoLocationImpl(
	override val lat: Double? = null,
	override val lng: Double? = null,
	override val isUserDefined: Boolean
) : GeoLocation {

	override fun toString(): String = "GeoLocation(lat=$lat, lng=$lng, isUserDefined=$isUserDefined)"
}
