package com.cymetor.aircurtain

import android.app.Application

/**
 * Cymetor entry facade.
 * The first call to this object must be to bind an application with AirCurtain.bind(application).
 */
object AirCurtain {

  private var boundApplication: Application? = null

  /**
   * Throws until bind is called, and again after unbind.
   */
  @get:JvmName("getAppContext")
  val appContext: Application get() = getAppContext()

  @JvmName("appContextOrThrow")
  fun getAppContext(): Application {
    return boundApplication
        ?: throw IllegalStateException("You must bind an application to AirCurtain first.")
  }

  /**
   * Binds an application to AirCurtain.
   * This must be called before any other usage of the AirCurtain API.
   * @param application - Application used by the API for internal management of resources.
   * @see unbind
   */
  fun bind(application: Application) {
    // Any second bind throws, even with the same application; call unbind first to bind again.
    if (boundApplication != null) {
      throw IllegalStateException("You can bind an application to AirCurtain only once.")
    }
    boundApplication = application
  }

  /**
   * Unbinds the current application. AirCurtain will free any references held to the application.
   * @see bind
   */
  fun unbind() {
    boundApplication = null
  }
}
