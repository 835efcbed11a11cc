/*
 * Looks up a device by serial and publishes it as LiveData for the hub dashboard screen, paired
 * with the current user's region. The region in the pair is nullable because there may be no
 * current user, or that user may have no region.
 */
package com.cymetor.cymetor.usecase.hubdashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cymetor.cymetor.models.device.UserDevice
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.core.entities.Region
import com.cymetor.utilities.Log

import javax.inject.Inject

class HubDashboardViewModel @Inject constructor(
  private val deviceRepository: DeviceRepository,
  private val userRepository: UserRepository): ViewModel() {

  private val mutableCurrentDevice = MutableLiveData<Pair<Region?, UserDevice>>()
  val currentDevice: LiveData<Pair<Region?, UserDevice>> = mutableCurrentDevice

  /**
   * When no device matches the serial, currentDevice keeps its previous value and only a debug
   * line is logged.
   */
  fun loadDevice(serial: String) {
    val region = userRepository.getCurrentUser()?.region
    deviceRepository.get(serial)?.let { device ->
      mutableCurrentDevice.value = Pair(region, device)
    }
    ?: run { Log.d(this::class.java.simpleName, "Could not get device for serial $serial") }
  }
}
