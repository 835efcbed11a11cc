package com.cymetor.cymetor.models.device

/**
 * Marks a user device that is a hub.
 */
interface HubUserDevice
