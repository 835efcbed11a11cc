/*
 * Data class returned by both Location.from overloads; equality and hashing cover all six fields,
 * and toString quotes only the identifier.
 */
package com.cymetor.cymetor.models

internal data class LocationImpl(
	override val identifier: String,
	override val name: String,
	override val lat: Double? = null,
	override val lng: Double? = null,
	override val isUserDefined: Boolean,
	override val isExisting: Boolean
): Location {

	override fun toString(): String =
		"Location(identifier='$identifier', name=$name, lat=$lat, lng=$lng, isUserDefined=$isUserDefined, isExisting=$isExisting)"
}
