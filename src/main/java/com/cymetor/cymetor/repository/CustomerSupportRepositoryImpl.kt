/*
 * Mirrors the signed-in user and their device counts into an Intercom user profile. Login sets the
 * user's hash and then registers the identified user with name and email. Logout clears the
 * session on the client. A device update counts the devices for each product into a map. It then
 * expands the map so each product key holds a has-any boolean beside a separate count, and sends
 * the result in one profile update.
 */
package com.cymetor.cymetor.repository

import com.cymetor.cymetor.models.User
import com.cymetor.cymetor.models.device.HubUserDevice
import com.cymetor.cymetor.models.device.UserDevice
import com.cymetor.cymetor.models.device.WaveClassicGen1UserDevice
import com.cymetor.cymetor.models.device.WaveClassicGen2UserDevice
import com.cymetor.cymetor.models.device.WaveMiniUserDevice
import com.cymetor.cymetor.models.device.WavePlusUserDevice
import com.cymetor.utilities.Log

import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration

/**
 * The client defaults to the shared Intercom instance; because it is internal, code in the same
 * module can pass another one.
 */
class CustomerSupportRepositoryImpl(internal val client: Intercom = Intercom.client()) :
    CustomerSupportRepository {

    companion object {
        private val TAG = CustomerSupportRepositoryImpl::class.java.simpleName
        /**
         * Joined to each product key with an underscore to name its count attribute, for example
         * product_hub_amount.
         */
        private const val COUNT_SUFFIX = "amount"
    }

    override fun userDevicesUpdated(userDevices: List<UserDevice>) {
        // Every product starts at zero, so products the user has none of are still sent, as false
        // with amount 0.
        val attributes = mutableMapOf<String, Any>(
            CustomerSupportProduct.ATTR_PRODUCT_WAVE1.key to 0,
            CustomerSupportProduct.ATTR_PRODUCT_WAVE2.key to 0,
            CustomerSupportProduct.ATTR_PRODUCT_WAVE_PLUS.key to 0,
            CustomerSupportProduct.ATTR_PRODUCT_WAVE_MINI.key to 0,
            CustomerSupportProduct.ATTR_PRODUCT_WAVE_HUB.key to 0
        )
        // Each device adds one to its product's count; a device whose type matches none of the
        // five products is only logged and adds nothing.
        userDevices.forEach { userDevice ->
            when (userDevice) {
                is WaveClassicGen1UserDevice -> {
                    attributes.increaseCountForProduct(CustomerSupportProduct.ATTR_PRODUCT_WAVE1)
                }
                is WaveClassicGen2UserDevice -> {
                    attributes.increaseCountForProduct(CustomerSupportProduct.ATTR_PRODUCT_WAVE2)
                }
                is WavePlusUserDevice -> {
                    attributes.increaseCountForProduct(CustomerSupportProduct.ATTR_PRODUCT_WAVE_PLUS)
                }
                is WaveMiniUserDevice -> {
                    attributes.increaseCountForProduct(CustomerSupportProduct.ATTR_PRODUCT_WAVE_MINI)
                }
                is HubUserDevice -> {
                    attributes.increaseCountForProduct(CustomerSupportProduct.ATTR_PRODUCT_WAVE_HUB)
                }
                else -> Log.w(TAG, "Attribute not configured for device type ${userDevice.modelName}")
            }

        }

        // For example, two Wave Plus devices and one Hub are sent as product_waveplus true with
        // product_waveplus_amount 2, product_hub true with product_hub_amount 1, and the other
        // three products false with amount 0.
        client.updateUser(UserAttributes.Builder()
            .withCustomAttributes(augmentAttributesBeforeSending(attributes))
            .build())
    }

    override fun userLoggedIn(user: User) {
        val registration = Registration.create().withUserId(user.userId)
        registration.withEmail(user.userName)
        registration.withUserAttributes(UserAttributes.Builder()
            .withName(user.name)
            .withEmail(user.userName)
            .build())
        // The hash is set before registering, because Intercom's identity verification expects it
        // to be in place when the user is registered.
        client.setUserHash(user.intercomUserHash)
        client.registerIdentifiedUser(registration)
        Log.d(TAG, "User (${user.userId}) registered in intercom.")
    }

    override fun userLoggedOut() {
        client.logout()
        Log.d(TAG, "User logged out")
    }

    /**
     * Treats a missing or non-Int entry as 0 and stores one more, so the first device of a product
     * yields 1.
     */
    private fun MutableMap<String, Any>.increaseCountForProduct(product: CustomerSupportProduct) {
        val count = when (this[product.key]) {
            is Int -> this[product.key] as Int
            else -> 0
        }

        this[product.key] = count + 1
    }

    private fun augmentAttributesBeforeSending(attributes: Map<String, Any>): Map<String, Any> {
        // Original attributes and count
        val result = mutableMapOf<String, Any>()
        result.putAll(attributes)

        // Boolean attribute for product when count is > 0, plus the count under "<key>_amount"
        attributes.keys.forEach { key ->
            val count = when (attributes[key]) {
                is Int -> attributes[key] as Int
                else -> 0
            }
            // Replaces the copied count with a boolean. The loop goes over the input's keys, not
            // result's, so the map being written is never the one being iterated.
            result[key] = count > 0
            result["${key}_${COUNT_SUFFIX}"] = count
        }

        return result
    }

}
