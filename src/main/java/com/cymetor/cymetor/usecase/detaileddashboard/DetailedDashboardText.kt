package com.cymetor.cymetor.usecase.detaileddashboard

/**
 * The detailed dashboard's range labels, short for the buttons and long for the loading text.
 */
abstract class DetailedDashboardText {
    abstract val last48Hours: String
    abstract val lastWeek: String
    abstract val lastMonth: String
    abstract val lastYear: String
    abstract val longLast48Hours: String
    abstract val longLastWeek: String
    abstract val longLastMonth: String
    abstract val longLastYear: String
}
