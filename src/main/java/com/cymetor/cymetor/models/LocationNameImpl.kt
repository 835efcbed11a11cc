/*
 * Data class behind LocationName.from; toString uses the same "Location(" prefix as LocationImpl,
 * without coordinates.
 */
package com.cymetor.cymetor.models

internal data class LocationNameImpl(
	override val identifier: String,
	override val name: String,
	override val isExisting: Boolean
): LocationName {

	override fun toString(): String = "Location(identifier='$identifier', name=$name, isExisting=$isExisting)"
}
