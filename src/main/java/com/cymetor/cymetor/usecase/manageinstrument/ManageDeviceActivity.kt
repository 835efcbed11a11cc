/*
 * Hosts the management screens for one instrument, named by a serial number from the launching
 * intent, and swaps fragments in a single container as its child fragments call the
 * DeviceManagementParent methods. onCreate loads the device into the view model and watches it,
 * finishing the activity once the device becomes null. Location, room and unpair requests run as
 * suspend view-model calls inside uiDispatch behind a progress dialog. Any error is shown in a
 * dialog, while a successful location or room change pops the back stack to the fragment that
 * began it.
 */
package com.cymetor.cymetor.usecase.manageinstrument

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.cymetor.cymetor.R
import com.cymetor.cymetor.activities.BaseActivity
import com.cymetor.cymetor.models.ApiAppError
import com.cymetor.cymetor.models.AppError
import com.cymetor.cymetor.models.StateAppError
import com.cymetor.cymetor.usecase.debugInfo.DebugInfoFragment
import com.cymetor.cymetor.usecase.instrumentInfo.InstrumentInfoFragment
import com.cymetor.cymetor.usecase.setlocation.SetLocationFragment
import com.cymetor.cymetor.usecase.setlocation.SetLocationNameFragment
import com.cymetor.cymetor.usecase.setlocation.SetLocationProcess
import com.cymetor.cymetor.usecase.setroom.SetRoomFragment
import com.cymetor.cymetor.usecase.updatefw.FirmwareUpdateFragment
import com.cymetor.cymetor.utils.observe
import com.cymetor.cymetor.utils.replace
import com.cymetor.cymetor.utils.uiDispatch
import com.cymetor.utilities.Log

import java.util.Locale
import java.util.UUID

class ManageDeviceActivity : BaseActivity<ManageDeviceViewModel>(), DeviceManagementParent {

    /**
     * Set in onCreate before anything reads it; every fragment factory and the unpair dialog
     * message use it, so it must not be read earlier.
     */
    private lateinit var serialNumber: String

    override val viewModelClass = ManageDeviceViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_device)

        val intent = intent ?: throw IllegalStateException("ARG_SERIAL not provided")

        // A missing serial throws at once, so the screen never runs without a device to manage.
        serialNumber = intent.getStringExtra(ARG_SERIAL) ?: throw IllegalStateException("ARG_SERIAL not provided")

        viewModel.loadDevice(serialNumber)

        // A null device ends the screen. Nothing else in this class closes the activity after a
        // successful unpair.
        observe(viewModel.currentDevice) {
            if (it == null) {
                Log.d(TAG, "$serialNumber was deleted/unpaired, finishing activity.")
                finish()
            }
        }

        // The root fragment passes false as the helper's last argument, while the later screens
        // use the helper's default.
        supportFragmentManager.replace(
            R.id.manage_device_fragment_container,
            ManageDeviceFragment.instance(serialNumber),
            "ManageDevice",
            false
        )

        val shouldDirectToFirmwareVersion =
                intent?.getBooleanExtra(ARG_DIRECT_TO_FW_UPGRADE, false) ?: throw IllegalStateException("ARG_DIRECT_TO_FW_UPGRADE not provided")

        // When the flag is set, firmware update replaces the root fragment right away, so the user
        // lands on it first.
        if (shouldDirectToFirmwareVersion) {
            val firmwareUpdateFragment = FirmwareUpdateFragment.newInstance(serialNumber)
            supportFragmentManager.replace(
                R.id.manage_device_fragment_container,
                firmwareUpdateFragment,
                "FirmwareUpdate"
            )
        }
    }

    override fun showManageDevice() {

    }

    /**
     * The fragment gets only the coordinates, in the order lng then lat; countryCode is not passed
     * on.
     */
    override fun openSetLocationView(lat: Double, lng: Double, countryCode: String) {
        supportFragmentManager.replace(
            R.id.manage_device_fragment_container,
            SetLocationNameFragment.newInstance(lng, lat),
            SET_LOCATION_NAME_FRAG_TAG
        )
    }

    /**
     * Room-only requests pop back to SET_ROOM_FRAG_TAG and full location requests to
     * SET_LOCATION_FRAGMENT_TAG. Each location change gets a fresh random UUID, and any other
     * request type throws.
     */
    override fun setLocation(changeRequest: SetLocationProcess.ChangeRequest) {
        uiDispatch {
            // The dialog covers the whole suspend call and is dismissed once it returns or throws.
            val progressDialog = ProgressDialog(this@ManageDeviceActivity)
            progressDialog.setTitle(R.string.manage_device_please_wait)
            progressDialog.show()
            val (result, tag) = try { when (changeRequest) {
                is SetLocationProcess.ChangeRequest.RoomChangeRequest ->
                    Pair(
                        viewModel.changeRoom(
                            changeRequest.roomName
                        ),
                        SET_ROOM_FRAG_TAG
                    )
                is SetLocationProcess.ChangeRequest.LocationAndRoomChangeReq ->
                    Pair(
                        viewModel.changeLocation(
                            UUID.randomUUID().toString(),
                            changeRequest.location.lng,
                            changeRequest.location.lat,
                            changeRequest.location.locationName,
                            changeRequest.roomName
                        ),
                        SET_LOCATION_FRAGMENT_TAG
                    )
                else -> throw IllegalStateException("Not supported request $changeRequest")
            } } finally {
                // The activity may have been destroyed while the call was suspended, so the dialog
                // is dismissed only when its window still exists.
                if (!isDestroyed) progressDialog.dismiss()
            }

            // showLocationChangeFailure returns Unit, which is not null, so the back stack is
            // popped only when appError is null. INCLUSIVE also removes the tagged fragment itself
            // and everything above it.
            result.appError?.let {
                showLocationChangeFailure(it)
            } ?: supportFragmentManager.popBackStack(
                tag,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }

    }

    /**
     * A null request is passed through to SetRoomFragment unchanged.
     */
    override fun openChangeRoomView(locationChangeReq: SetLocationProcess.ChangeRequest.LocationChangeReq?) {
        supportFragmentManager.replace(
            R.id.manage_device_fragment_container,
            SetRoomFragment.newInstance(locationChangeReq),
            SET_ROOM_FRAG_TAG
        )
    }

    override fun showChangeLocation() {
        supportFragmentManager.replace(
            R.id.manage_device_fragment_container,
            SetLocationFragment.newInstance(serialNumber),
            SET_LOCATION_FRAGMENT_TAG
        )
    }

    override fun showUpdateDevice() {
        val firmwareUpdateFragment = FirmwareUpdateFragment.newInstance(serialNumber)

        supportFragmentManager.replace(
            R.id.manage_device_fragment_container,
            firmwareUpdateFragment,
            "FirmwareUpdate"
        )
    }

    override fun showDebugInfo() {
        supportFragmentManager.replace(
            R.id.manage_device_fragment_container,
            DebugInfoFragment.newInstance(serialNumber),
            "InstrumentInfo"
        )
    }

    override fun showDeviceInfo() {
        supportFragmentManager.replace(
            R.id.manage_device_fragment_container,
            InstrumentInfoFragment.newInstance(serialNumber),
            "InstrumentInfo"
        )
    }

    override fun onManageNotifications() {
        TODO("not implemented")
    }

    /**
     * Only the positive button starts the unpair. It launches a coroutine because doUnPair
     * suspends.
     */
    override fun showUnPair() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.manage_device_unpair_device_dialog_title))
        builder.setMessage(getString(R.string.manage_device_unpair_device_dialog_message, serialNumber))

        builder.setPositiveButton(getString(R.string.manage_device_unpair_device_dialog_positive_option)) { di, pos ->
            uiDispatch {
                di.dismiss()
                doUnPair()
            }
        }

        builder.setNegativeButton(getString(R.string.manage_device_unpair_device_dialog_negative_option)) { di, pos ->
            di.dismiss()

        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * The progress dialog is dismissed only while the activity is still alive, because the suspend
     * call may outlast it. Success shows nothing here.
     */
    internal suspend fun doUnPair() {
        val progress = ProgressDialog(this)
        progress.show()
        val result = viewModel.unPairDevice()
        if (!isFinishing && !isDestroyed) {
            progress.dismiss()
        }
        result.appError?.let {
            showUnPairFailure(it)
        }
    }

    /**
     * The when is used as an expression with no else, so these two branches must cover every
     * AppError subtype for it to compile.
     */
    private fun showUnPairFailure(err: AppError) {
        val title: String = getString(R.string.manage_device_unpair_failure_title)

        val body: String = when (err) {
            is ApiAppError -> if (err.errorCode == 90000) {
                getString(R.string.manage_device_unpair_failure_body_no_internet)
            } else {
                getString(
                    R.string.manage_device_unpair_failure_body_cloud_error,
                    err.errorCode.toString()
                )
            }
            is StateAppError -> {
                getString(
                    R.string.manage_device_unpair_failure_body_cloud_error,
                    err.error
                )
            }
        }

        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(body)

        // The OK label is upper-cased with the device's default locale.
        builder.setPositiveButton(getString(R.string.okay).toUpperCase(Locale.getDefault())) { di, _ ->
            di.dismiss()
        }

        val dialog = builder.create()
        dialog.show()
    }

    private fun showLocationChangeFailure(err: AppError) {
        val title: String = getString(R.string.manage_device_edit_location_failure_title)

        // API errors go through handleApiError, while state errors put their errorCode into the
        // unpair cloud-error string.
        val body: String = when (err) {
            is ApiAppError -> handleApiError(err)

            is StateAppError -> {
                getString(
                    R.string.manage_device_unpair_failure_body_cloud_error,
                    err.errorCode.toString()
                )
            }
        }

        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(body)

        builder.setPositiveButton(getString(R.string.okay).toUpperCase(Locale.getDefault())) { di, _ ->
            di.dismiss()
        }

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * This applies the same 90000 rule with the location-specific strings. For example, 90000
     * gives the no-internet body, and 404 gives the cloud-error body containing "404".
     */
    private fun handleApiError(err: ApiAppError) =
        if (err.errorCode == 90000) {
            getString(R.string.manage_device_edit_location_failure_body_no_internet)
        } else {
            getString(
                R.string.manage_device_edit_location_failure_body_cloud_error,
                err.errorCode.toString()
            )
        }

    companion object {
        /**
         * This is the intent extra key that callers must supply, or onCreate throws.
         */
        const val ARG_SERIAL = "ARG_SERIAL"

        /**
         * Read with a default of false, so callers may omit it.
         */
        const val ARG_DIRECT_TO_FW_UPGRADE = "ARG_DIRECT_TO_FW_UPGRADE"

        /**
         * These fragment tags are used both when replacing fragments and when popping the back
         * stack in setLocation, so each pair must stay equal.
         */
        private const val SET_LOCATION_FRAGMENT_TAG = "SetLocation"
        private const val SET_ROOM_FRAG_TAG = "SetRoom"
        private const val SET_LOCATION_NAME_FRAG_TAG = "SetLocationName"

        private val TAG = ManageDeviceActivity::class.java.simpleName

    }
}
