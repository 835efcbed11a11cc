/*
 * The unit system a user prefers for displayed values: metric or US.
 */
package com.cymetor.uicomponents.format

enum class PreferredUnit {
    METRIC,
    US
}
