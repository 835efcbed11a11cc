/*
 * Lists app states with numeric ids; getDesc maps an id back, throwing IllegalStateException on
 * unknown ids.
 */
package com.cymetor.cymetor.models.data

enum class AppState(val id: Int, val desc: String) {
    ACTIVE(0, "active"),
    BACKGROUND(1, "background");

    companion object {

        fun getDesc(id: Int): AppState {
            return values().find { it.id == id } ?: error("Unknown id $id")
        }
    }
}
