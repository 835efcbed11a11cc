/*
 * Creates OnBoardingViewModel objects on demand for Dagger. Seven providers, one for each
 * repository the view model needs, are captured when the factory is built and never replaced.
 * Every get() resolves all seven providers and hands the instances to a fresh view model. Each
 * call therefore yields a new object, while the providers' own bindings decide whether
 * repositories are shared. The dependency list and its order are the same as in the pollen-levels
 * factory.
 */
package com.cymetor.cymetor.usecase.onboarding;

import com.cymetor.cymetor.repository.CredentialRepository;
import com.cymetor.cymetor.repository.MetadataRepository;
import com.cymetor.cymetor.repository.UserRepository;
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository;
import com.cymetor.cymetor.repository.internet.InternetServiceRepository;
import com.cymetor.cymetor.repository.location.LocationServiceRepository;
import com.cymetor.cymetor.repository.storage.StorageServiceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnBoardingViewModel_Factory implements Factory<OnBoardingViewModel> {
    /**
     * Kept as a provider rather than a repository, so the lookup is deferred to each get() call.
     */
    private final Provider<CredentialRepository> credentialRepositoryProvider;

    private final Provider<UserRepository> userRepositoryProvider;

    private final Provider<InternetServiceRepository> internetServiceRepositoryProvider;

    private final Provider<LocationServiceRepository> locationServiceRepositoryProvider;

    private final Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider;

    private final Provider<StorageServiceRepository> storageServiceRepositoryProvider;

    private final Provider<MetadataRepository> metadataRepositoryProvider;

    /**
     * Assigns each provider to its field one to one. No argument is checked, so a null provider
     * only shows up as a failure inside get().
     */
    public OnBoardingViewModel_Factory(
            Provider<CredentialRepository> credentialRepositoryProvider,
            Provider<UserRepository> userRepositoryProvider,
            Provider<InternetServiceRepository> internetServiceRepositoryProvider,
            Provider<LocationServiceRepository> locationServiceRepositoryProvider,
            Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider,
            Provider<StorageServiceRepository> storageServiceRepositoryProvider,
            Provider<MetadataRepository> metadataRepositoryProvider) {
        this.credentialRepositoryProvider = credentialRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.internetServiceRepositoryProvider = internetServiceRepositoryProvider;
        this.locationServiceRepositoryProvider = locationServiceRepositoryProvider;
        this.bluetoothServiceRepositoryProvider = bluetoothServiceRepositoryProvider;
        this.storageServiceRepositoryProvider = storageServiceRepositoryProvider;
        this.metadataRepositoryProvider = metadataRepositoryProvider;
    }

    @Override
    public OnBoardingViewModel get() {
        return new OnBoardingViewModel(credentialRepositoryProvider.get(), userRepositoryProvider.get(), internetServiceRepositoryProvider.get(), locationServiceRepositoryProvider.get(), bluetoothServiceRepositoryProvider.get(), storageServiceRepositoryProvider.get(), metadataRepositoryProvider.get());
    }

    /**
     * Static entry point that only wraps the constructor and exposes the result through the
     * Factory interface.
     */
    public static Factory<OnBoardingViewModel> create(
            Provider<CredentialRepository> credentialRepositoryProvider,
            Provider<UserRepository> userRepositoryProvider,
            Provider<InternetServiceRepository> internetServiceRepositoryProvider,
            Provider<LocationServiceRepository> locationServiceRepositoryProvider,
            Provider<BluetoothServiceRepository> bluetoothServiceRepositoryProvider,
            Provider<StorageServiceRepository> storageServiceRepositoryProvider,
            Provider<MetadataRepository> metadataRepositoryProvider) {
        return new OnBoardingViewModel_Factory(credentialRepositoryProvider, userRepositoryProvider, internetServiceRepositoryProvider, locationServiceRepositoryProvider, bluetoothServiceRepositoryProvider, storageServiceRepositoryProvider, metadataRepositoryProvider);
    }
}
