/*
 * Builds the address of the pollen-levels web page for the device's current language. Apart from
 * its base class, the view model adds only this getter and the BASE_URL constant, and the activity
 * also passes that constant to its redirect handler.
 */
package com.cymetor.cymetor.usecase.mypollenlevels

import com.cymetor.cymetor.CymetorViewModel
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.MetadataRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.repository.internet.InternetServiceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.repository.storage.StorageServiceRepository
import java.util.Locale
import javax.inject.Inject

class MyPollenLevelsViewModel @Inject constructor(
    credentialRepository: CredentialRepository,
    userRepository: UserRepository,
    internetServiceRepository: InternetServiceRepository,
    locationServiceRepository: LocationServiceRepository,
    bluetoothServiceRepository: BluetoothServiceRepository,
    storageServiceRepository: StorageServiceRepository,
    metadataRepository: MetadataRepository,
) : CymetorViewModel(credentialRepository,
                        userRepository,
                        internetServiceRepository,
                        locationServiceRepository,
                        bluetoothServiceRepository,
                        storageServiceRepository,
                        metadataRepository) {

    /**
     * The value is recomputed on every read, so a language change is picked up the next time it is
     * read. For example, with a German default locale the language is "de", which gives BASE_URL
     * followed by /meine-pollen-werte. A language not in the list, such as "pt", falls to the else
     * branch.
     */
    val myPollenLevelsUri: String
        // Localized pollen page for the device language, English otherwise
        get() {
            // Only the language code is matched and the region is ignored, so fr-CA and fr-FR both
            // give the French path.
            return when (Locale.getDefault().language) {
                "es" -> "$BASE_URL/mis-niveles-de-polen"
                "it" -> "$BASE_URL/i-miei-livelli-di-polline"
                "de" -> "$BASE_URL/meine-pollen-werte"
                "fr" -> "$BASE_URL/mes-niveaux-de-pollen"
                "sv" -> "$BASE_URL/mina-pollennivaaer"
                "da" -> "$BASE_URL/mine-pollenniveauer"
                "no" -> "$BASE_URL/mine-pollennivaaer"
                else -> "$BASE_URL/my-pollen-levels"
            }
        }

    companion object {
        const val BASE_URL = "https://www.vendor.example"
    }
}
