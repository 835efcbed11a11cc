/*
 * Defines the contract a host activity implements so that the location setup fragments can
 * navigate and submit changes. ChangeRequest covers a location only, a room only, or both
 * together.
 */
package com.cymetor.cymetor.usecase.setlocation

interface SetLocationProcess {

    sealed class ChangeRequest {
        data class LocationAndRoomChangeReq(val roomName: String, val location: LocationChangeReq): ChangeRequest()

        data class LocationChangeReq(val locationName: String, val lng: Double, val lat: Double): ChangeRequest()

        data class RoomChangeRequest(val roomName: String) : ChangeRequest()
    }

    /**
     * @param req Requested changes that should be made
     */
    fun setLocation(req: ChangeRequest)

    fun openSetLocationView(lat: Double, lng: Double, countryCode: String)

    /**
     * The request is nullable, so the room view can also be opened without a location change.
     */
    fun openChangeRoomView(req: ChangeRequest.LocationChangeReq?)
}
