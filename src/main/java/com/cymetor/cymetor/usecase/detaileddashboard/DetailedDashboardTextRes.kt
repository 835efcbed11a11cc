/*
 * Resolves the detailed dashboard's period labels from Android string resources and exposes them
 * through the DetailedDashboardText overrides. Each value is looked up once, when the object is
 * constructed, and then kept. Short labels are upper-cased, while the longer loading messages keep
 * the casing of their resources.
 */
package com.cymetor.cymetor.usecase.detaileddashboard

import android.content.Context
import com.cymetor.cymetor.R
import java.util.Locale

class DetailedDashboardTextRes(context: Context) : DetailedDashboardText() {
    /**
     * Upper-casing uses the device's default locale, so locale-specific case rules apply to these
     * labels.
     */
    override val last48Hours: String = context.getString(R.string.detailed_dashboard_last_48_hours).toUpperCase(Locale.getDefault())
    override val lastWeek: String = context.getString(R.string.detailed_dashboard_last_week).toUpperCase(Locale.getDefault())
    override val lastMonth: String = context.getString(R.string.detailed_dashboard_last_month).toUpperCase(Locale.getDefault())
    override val lastYear: String = context.getString(R.string.detailed_dashboard_last_year).toUpperCase(Locale.getDefault())
    /**
     * The long loading texts are not upper-cased.
     */
    override val longLast48Hours: String = context.getString(R.string.detailed_dashboard_loading_data_48h)
    override val longLastWeek: String = context.getString(R.string.detailed_dashboard_loading_data_last_week)
    override val longLastMonth: String = context.getString(R.string.detailed_dashboard_loading_data_last_month)
    override val longLastYear: String = context.getString(R.string.detailed_dashboard_loading_data_last_year)
}
