/*
 * Maps feature-flag keys to enum values; lookup compares a key with each identifier, ignoring
 * case.
 */
package com.cymetor.cymetor.models

import com.cymetor.utilities.StringIdentifiable

enum class FeatureToggle(override val identifier: String): StringIdentifiable {
	MOLD("mold_enabled"),
	NOTIFICATIONS("notifications_enabled"),
	POLLEN_LINK("pollen_link_enabled");

	override fun toString(): String = identifier

	companion object {
		fun from(v: String?): FeatureToggle? = v?.run {
			values().firstOrNull { equals(it.toString(), true) }
		}

		/**
		 * Unknown or null entries are dropped, so ["MOLD_ENABLED", "x", null] yields [MOLD]; a
		 * null iterable yields an empty list.
		 */
		fun from(v: Iterable<String?>?): List<FeatureToggle> = mutableListOf<FeatureToggle>().apply {
			v?.forEach { it -> from(it)?.let { add(it) } }
		}
	}
}
