/*
 * Joins a location name with optional coordinates. The second from copies a LocationName's fields
 * and takes coordinates from geo, so a null geo gives null lat/lng and isUserDefined false.
 */
package com.cymetor.cymetor.models

interface Location: LocationName, GeoLocation {

	companion object {
		const val DEFAULT_LAT = 59.918899
		const val DEFAULT_LNG = 10.7296083
		private const val UNKNOWN_NAME_CASE1 = 0x002D.toChar()
		private const val UNKNOWN_NAME_CASE2 = 0x2013.toChar()
		fun from(identifier: String, name: String, lat: Double? = null, lng: Double? = null, isUserDefined: Boolean, isExisting: Boolean): Location =
			LocationImpl(identifier, name, lat, lng, isUserDefined, isExisting)
		fun from(location: LocationName, geo: GeoLocation?): Location =
			LocationImpl(location.identifier, location.name, geo?.lat, geo?.lng, geo?.isUserDefined ?: false, location.isExisting)
		/**
		 * True for a null or empty name, or one made only of the two placeholder characters,
		 * whitespace, NUL or non-breaking spaces.
		 */
		fun isUnknown(name: String?): Boolean =
			name?.trim(UNKNOWN_NAME_CASE1, UNKNOWN_NAME_CASE2, ' ', '\t', '\n', '\r', Char.MIN_VALUE,
				'\u00a0').isNullOrEmpty()
	}
}
