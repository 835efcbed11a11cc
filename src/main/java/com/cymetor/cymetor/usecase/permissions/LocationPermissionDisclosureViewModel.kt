package com.cymetor.cymetor.usecase.permissions

import androidx.lifecycle.ViewModel

/**
 * The view model of the location permission disclosure; it keeps no state.
 */
class LocationPermissionDisclosureViewModel : ViewModel()
