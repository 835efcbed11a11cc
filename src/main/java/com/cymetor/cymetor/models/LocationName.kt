/*
 * Names a place by identifier and display name; being Serializable, any implementation's fields
 * must be serializable too.
 */
package com.cymetor.cymetor.models

import com.cymetor.utilities.StringIdentifiable
import java.io.Serializable

interface LocationName: StringIdentifiable, Serializable {
	val name: String
	val isExisting: Boolean

	companion object {
		fun from(identifier: String, name: String, isExisting: Boolean): LocationName =
			LocationNameImpl(identifier, name, isExisting)
	}
}
