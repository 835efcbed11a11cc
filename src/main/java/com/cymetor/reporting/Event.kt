/*
 * Holds an analytics event name and its parameter Bundle, which Reporting.log(Event) sends on.
 */
package com.cymetor.reporting

import android.os.Bundle

data class Event(val name: String, val data: Bundle)
