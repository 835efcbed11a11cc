/*
 * Builds and holds the app's dependency graph. A Builder collects three modules, then initialize
 * creates one provider per binding in dependency order, so each factory receives providers that
 * are already assigned. Except for the Context provider, core services and repositories are
 * wrapped in DoubleCheck, which creates each of them lazily and only once per component; view
 * model providers are not wrapped, so every get() on them builds a new view model on top of those
 * shared repositories. The 28 view model providers go into a class-keyed map that feeds the single
 * CymetorViewModelFactory, and two background workers are filled by member injection from the same
 * singleton providers.
 */
package com.cymetor.cymetor.di.component;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.cymetor.cymetor.CymetorViewModelFactory;
import com.cymetor.cymetor.CymetorViewModelFactory_Factory;
import com.cymetor.cymetor.activities.about.AboutMenuViewModel;
import com.cymetor.cymetor.activities.about.AboutMenuViewModel_Factory;
import com.cymetor.cymetor.activities.about.AboutViewModel;
import com.cymetor.cymetor.activities.about.AboutViewModel_Factory;
import com.cymetor.cymetor.cloud.CymetorApi;
import com.cymetor.cymetor.cloud.MoshiLock;
import com.cymetor.cymetor.di.module.AppWideModule;
import com.cymetor.cymetor.di.module.AppWideModule_ProvidesContextFactory;
import com.cymetor.cymetor.di.module.AppWideModule_ProvidesMoshiLockFactory;
import com.cymetor.cymetor.di.module.CoreServicesModule;
import com.cymetor.cymetor.di.module.CoreServicesModule_CymetorApiFactory;
import com.cymetor.cymetor.di.module.CoreServicesModule_ProvideRealmConfigurationManagerFactory;
import com.cymetor.cymetor.di.module.CoreServicesModule_ProvidesMoshiFactory;
import com.cymetor.cymetor.di.module.CoreServicesModule_ProvidesOkHttpFactory;
import com.cymetor.cymetor.di.module.RepositoryModule;
import com.cymetor.cymetor.di.module.RepositoryModule_ProvideAuthRepositoryFactory;
import com.cymetor.cymetor.di.module.RepositoryModule_ProvidesCymetorApiMetadataRepositoryFactory;
import com.cymetor.cymetor.di.module.RepositoryModule_ProvidesBackgroundSchedulerRepositoryFactory;
import com.cymetor.cymetor.di.module.RepositoryModule_ProvidesBluetoothServiceRepositoryFactory;
import com.cymetor.cymetor.di.module.RepositoryModule_ProvidesCustomerSupportRepositoryFactory;
import com.cymetor.cymetor.di.module.RepositoryModule_ProvidesDeviceRepositoryFactory;
import com.cymetor.cymetor.di.module.RepositoryModule_ProvidesInternetServiceRepositoryFactory;
import com.cymetor.cymetor.di.module.RepositoryModule_ProvidesLocationServiceRepositoryFactory;
import com.cymetor.cymetor.di.module.RepositoryModule_ProvidesNotificationRepositoryFactory;
import com.cymetor.cymetor.di.module.RepositoryModule_ProvidesStorageServiceRepositoryFactory;
import com.cymetor.cymetor.di.module.RepositoryModule_ProvidesUserRepositoryFactory;
import com.cymetor.cymetor.persistence.RealmConfigManager;
import com.cymetor.cymetor.realm.ReadDatabaseBackupWorker;
import com.cymetor.cymetor.realm.ReadDatabaseBackupWorker_MembersInjector;
import com.cymetor.cymetor.repository.BackgroundSchedulerRepository;
import com.cymetor.cymetor.repository.CredentialRepository;
import com.cymetor.cymetor.repository.CustomerSupportRepository;
import com.cymetor.cymetor.repository.DeviceRepository;
import com.cymetor.cymetor.repository.MetadataRepository;
import com.cymetor.cymetor.repository.NotificationRepository;
import com.cymetor.cymetor.repository.UserRepository;
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository;
import com.cymetor.cymetor.repository.internet.InternetServiceRepository;
import com.cymetor.cymetor.repository.location.LocationServiceRepository;
import com.cymetor.cymetor.repository.storage.StorageServiceRepository;
import com.cymetor.cymetor.sync.BackgroundSyncWorker;
import com.cymetor.cymetor.sync.BackgroundSyncWorker_MembersInjector;
import com.cymetor.cymetor.usecase.addnewdevice.PairingCompletedViewModel;
import com.cymetor.cymetor.usecase.addnewdevice.PairingCompletedViewModel_Factory;
import com.cymetor.cymetor.usecase.addnewdevice.pairing3.ScannerViewModel;
import com.cymetor.cymetor.usecase.addnewdevice.pairing3.ScannerViewModel_Factory;
import com.cymetor.cymetor.usecase.confirmaccount.ConfirmAccountViewModel;
import com.cymetor.cymetor.usecase.confirmaccount.ConfirmAccountViewModel_Factory;
import com.cymetor.cymetor.usecase.controlsync.SyncControlViewModel;
import com.cymetor.cymetor.usecase.controlsync.SyncControlViewModel_Factory;
import com.cymetor.cymetor.usecase.createaccount.CreateAccountViewModel;
import com.cymetor.cymetor.usecase.createaccount.CreateAccountViewModel_Factory;
import com.cymetor.cymetor.usecase.dashboard.DeviceSummaryViewModel;
import com.cymetor.cymetor.usecase.dashboard.DeviceSummaryViewModel_Factory;
import com.cymetor.cymetor.usecase.dashboard.WebDashboardViewModel;
import com.cymetor.cymetor.usecase.dashboard.WebDashboardViewModel_Factory;
import com.cymetor.cymetor.usecase.detaileddashboard.DetailDashboardViewModel;
import com.cymetor.cymetor.usecase.detaileddashboard.DetailDashboardViewModel_Factory;
import com.cymetor.cymetor.usecase.detaileddashboard.view.SensorHistoryViewModel;
import com.cymetor.cymetor.usecase.detaileddashboard.view.SensorHistoryViewModel_Factory;
import com.cymetor.cymetor.usecase.devicemenu.DevicesViewModel;
import com.cymetor.cymetor.usecase.devicemenu.DevicesViewModel_Factory;
import com.cymetor.cymetor.usecase.devicemenu.MyDevicesViewModel;
import com.cymetor.cymetor.usecase.devicemenu.MyDevicesViewModel_Factory;
import com.cymetor.cymetor.usecase.forgotpassword.ForgotPasswordViewModel;
import com.cymetor.cymetor.usecase.forgotpassword.ForgotPasswordViewModel_Factory;
import com.cymetor.cymetor.usecase.hubdashboard.HubDashboardViewModel;
import com.cymetor.cymetor.usecase.hubdashboard.HubDashboardViewModel_Factory;
import com.cymetor.cymetor.usecase.instrumentInfo.InstrumentInfoViewModel;
import com.cymetor.cymetor.usecase.instrumentInfo.InstrumentInfoViewModel_Factory;
import com.cymetor.cymetor.usecase.login.LoginViewModel;
import com.cymetor.cymetor.usecase.login.LoginViewModel_Factory;
import com.cymetor.cymetor.usecase.manageaccount.ManageAccountViewModel;
import com.cymetor.cymetor.usecase.manageaccount.ManageAccountViewModel_Factory;
import com.cymetor.cymetor.usecase.manageinstrument.ManageDeviceViewModel;
import com.cymetor.cymetor.usecase.manageinstrument.ManageDeviceViewModel_Factory;
import com.cymetor.cymetor.usecase.managenotifications.ManageNotificationsViewModel;
import com.cymetor.cymetor.usecase.managenotifications.ManageNotificationsViewModel_Factory;
import com.cymetor.cymetor.usecase.mypollenlevels.MyPollenLevelsViewModel;
import com.cymetor.cymetor.usecase.mypollenlevels.MyPollenLevelsViewModel_Factory;
import com.cymetor.cymetor.usecase.onboarding.OnBoardingViewModel;
import com.cymetor.cymetor.usecase.onboarding.OnBoardingViewModel_Factory;
import com.cymetor.cymetor.usecase.permissions.LocationPermissionDisclosureViewModel;
import com.cymetor.cymetor.usecase.permissions.LocationPermissionDisclosureViewModel_Factory;
import com.cymetor.cymetor.usecase.selectinstrument.SelectInstrumentViewModel;
import com.cymetor.cymetor.usecase.selectinstrument.SelectInstrumentViewModel_Factory;
import com.cymetor.cymetor.usecase.settingsmenu.ManageSettingsViewModel;
import com.cymetor.cymetor.usecase.settingsmenu.ManageSettingsViewModel_Factory;
import com.cymetor.cymetor.usecase.support.SupportViewModel;
import com.cymetor.cymetor.usecase.support.SupportViewModel_Factory;
import com.cymetor.cymetor.usecase.updatefw.FirmwareUpdateViewModel;
import com.cymetor.cymetor.usecase.updatefw.FirmwareUpdateViewModel_Factory;
import com.cymetor.cymetor.wizard.device.DeviceViewModel;
import com.cymetor.cymetor.wizard.device.DeviceViewModel_Factory;
import com.squareup.moshi.Moshi;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * The raw-type suppression is needed because each view model provider is cast to a raw Provider
 * when it is put into the map. A Provider<LoginViewModel>, for example, is not a
 * Provider<ViewModel> under Java generics, so the casts compile only as unchecked raw conversions.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent implements AppComponent {
  // Not wrapped in DoubleCheck, so every get() calls back into AppWideModule rather than returning
  // a cached value. Whether the same Context comes back each time depends on what that module
  // method returns.
  private Provider<Context> providesContextProvider;

  private Provider<RealmConfigManager> provideRealmConfigurationManagerProvider;

  private Provider<BackgroundSchedulerRepository> providesBackgroundSchedulerRepositoryProvider;

  private Provider<CustomerSupportRepository> providesCustomerSupportRepositoryProvider;

  // Holds the credential repository under the auth name it stands with. The HTTP client, user,
  // device and every view model provider except HubDashboard and LocationPermissionDisclosure read
  // from it.
  private Provider<CredentialRepository> provideAuthRepositoryProvider;

  private Provider<NotificationRepository> providesNotificationRepositoryProvider;

  // Moshi and MoshiLock are separate singletons. The HTTP client receives both, and the API
  // factory receives Moshi together with the client.
  private Provider<Moshi> providesMoshiProvider;

  private Provider<MoshiLock> providesMoshiLockProvider;

  private Provider<OkHttpClient> providesOkHttpProvider;

  // The shared API singleton. User, device and metadata repositories, the notification management
  // view model, the database backup worker and providesCymetorApi all read from this one provider,
  // so they all get the same instance.
  private Provider<CymetorApi> cymetorApiProvider;

  private Provider<UserRepository> providesUserRepositoryProvider;

  private Provider<BluetoothServiceRepository> providesBluetoothServiceRepositoryProvider;

  private Provider<DeviceRepository> providesDeviceRepositoryProvider;

  private Provider<InternetServiceRepository> providesInternetServiceRepositoryProvider;

  private Provider<LocationServiceRepository> providesLocationServiceRepositoryProvider;

  private Provider<StorageServiceRepository> providesStorageServiceRepositoryProvider;

  private Provider<MetadataRepository> providesCymetorApiMetadataRepositoryProvider;

  // The view model provider fields are unscoped factories. Keeping them as fields lets initialize
  // hand them to the map builder; holding a field does not keep a view model alive.
  private Provider<SelectInstrumentViewModel> selectInstrumentViewModelProvider;

  private Provider<HubDashboardViewModel> hubDashboardViewModelProvider;

  private Provider<OnBoardingViewModel> onBoardingViewModelProvider;

  private Provider<LoginViewModel> loginViewModelProvider;

  private Provider<CreateAccountViewModel> createAccountViewModelProvider;

  private Provider<ConfirmAccountViewModel> confirmAccountViewModelProvider;

  private Provider<ManageAccountViewModel> manageAccountViewModelProvider;

  private Provider<DeviceSummaryViewModel> deviceSummaryViewModelProvider;

  private Provider<DetailDashboardViewModel> detailDashboardViewModelProvider;

  private Provider<SyncControlViewModel> syncControlViewModelProvider;

  private Provider<SensorHistoryViewModel> sensorHistoryViewModelProvider;

  private Provider<ForgotPasswordViewModel> forgotPasswordViewModelProvider;

  private Provider<ManageSettingsViewModel> manageSettingsViewModelProvider;

  private Provider<AboutMenuViewModel> aboutMenuViewModelProvider;

  private Provider<MyDevicesViewModel> myDevicesViewModelProvider;

  private Provider<DevicesViewModel> devicesViewModelProvider;

  private Provider<ScannerViewModel> scannerViewModelProvider;

  private Provider<PairingCompletedViewModel> pairingCompletedViewModelProvider;

  private Provider<ManageDeviceViewModel> manageDeviceViewModelProvider;

  private Provider<ManageNotificationsViewModel> manageNotificationsViewModelProvider;

  private Provider<FirmwareUpdateViewModel> firmwareUpdateViewModelProvider;

  private Provider<InstrumentInfoViewModel> instrumentInfoViewModelProvider;

  private Provider<DeviceViewModel> deviceViewModelProvider;

  private Provider<AboutViewModel> aboutViewModelProvider;

  private Provider<SupportViewModel> supportViewModelProvider;

  private Provider<WebDashboardViewModel> webDashboardViewModelProvider;

  private Provider<MyPollenLevelsViewModel> myPollenLevelsViewModelProvider;

  // Yields the map that sends each ViewModel class to the provider that builds it. The view model
  // factory receives this provider rather than a snapshot of the map.
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  // Wrapped in DoubleCheck, so repeated calls to providesCymetorViewModelFactory return one
  // instance per component.
  private Provider<CymetorViewModelFactory> cymetorViewModelFactoryProvider;

  // Private so that construction only happens through Builder.build, which has already made sure
  // all three modules are set. Only provider objects are created here; no repository, client or
  // view model exists until something calls get().
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  // Entry point for callers. The returned Builder must receive an AppWideModule before build() is
  // called.
  public static Builder builder() {
    return new Builder();
  }

  // Each create call copies the current value of the provider fields passed to it. A provider
  // therefore has to be assigned above its first use. Moving, for example, the HTTP client line
  // above the credential repository line would hand a null provider to the client factory, and the
  // failure would only show when the client is first requested.
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Plain factory with no caching; the realm, scheduler, notification, Bluetooth, internet and
    // location providers below all take it.
    this.providesContextProvider = AppWideModule_ProvidesContextFactory.create(builder.appWideModule);
    // The realm configuration manager is built from the context and later shared by the
    // credential, user and device repositories, so they all see one configuration object.
    this.provideRealmConfigurationManagerProvider = DoubleCheck.provider(CoreServicesModule_ProvideRealmConfigurationManagerFactory.create(builder.coreServicesModule, providesContextProvider));
    // Depends only on the context. It is assigned before the credential repository, which needs
    // it.
    this.providesBackgroundSchedulerRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvidesBackgroundSchedulerRepositoryFactory.create(builder.repositoryModule, providesContextProvider));
    // Takes nothing but the module, so it can be built at any time. It is assigned here because
    // the credential repository on the next line uses it.
    this.providesCustomerSupportRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvidesCustomerSupportRepositoryFactory.create(builder.repositoryModule));
    // The first get() on this provider also builds the realm manager, the background scheduler
    // repository and the customer support repository it depends on. Later calls return the cached
    // credential repository.
    this.provideAuthRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideAuthRepositoryFactory.create(builder.repositoryModule, provideRealmConfigurationManagerProvider, providesBackgroundSchedulerRepositoryProvider, providesCustomerSupportRepositoryProvider));
    this.providesNotificationRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvidesNotificationRepositoryFactory.create(builder.repositoryModule, providesContextProvider));
    // A single Moshi instance that is reused by both the HTTP client and the API.
    this.providesMoshiProvider = DoubleCheck.provider(CoreServicesModule_ProvidesMoshiFactory.create(builder.coreServicesModule));
    this.providesMoshiLockProvider = DoubleCheck.provider(AppWideModule_ProvidesMoshiLockFactory.create(builder.appWideModule));
    // The client takes the credential repository provider, so requesting the client can trigger
    // the whole credential repository chain from the lines above. The API, and through it the
    // user, device and metadata repositories, depend on this client.
    this.providesOkHttpProvider = DoubleCheck.provider(CoreServicesModule_ProvidesOkHttpFactory.create(builder.coreServicesModule, providesMoshiProvider, providesMoshiLockProvider, provideAuthRepositoryProvider));
    // CymetorApi and the background database worker both receive this same OkHttpClient
    // singleton. A change to the client's setup affects both.
    this.cymetorApiProvider = DoubleCheck.provider(CoreServicesModule_CymetorApiFactory.create(builder.coreServicesModule, providesMoshiProvider, providesOkHttpProvider));
    // The user repository needs the API, so it is assigned after cymetorApiProvider. It is the
    // only repository here that takes the notification repository.
    this.providesUserRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvidesUserRepositoryFactory.create(builder.repositoryModule, provideRealmConfigurationManagerProvider, provideAuthRepositoryProvider, providesCustomerSupportRepositoryProvider, providesNotificationRepositoryProvider, cymetorApiProvider));
    // Depends only on the context. It must be set before the device repository on the next line,
    // which takes it.
    this.providesBluetoothServiceRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvidesBluetoothServiceRepositoryFactory.create(builder.repositoryModule, providesContextProvider));
    // The device repository has the deepest dependency list: realm manager, credentials, user
    // repository, customer support, API and Bluetooth. Its first get() therefore builds almost
    // every core singleton.
    this.providesDeviceRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvidesDeviceRepositoryFactory.create(builder.repositoryModule, provideRealmConfigurationManagerProvider, provideAuthRepositoryProvider, providesUserRepositoryProvider, providesCustomerSupportRepositoryProvider, cymetorApiProvider, providesBluetoothServiceRepositoryProvider));
    this.providesInternetServiceRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvidesInternetServiceRepositoryFactory.create(builder.repositoryModule, providesContextProvider));
    this.providesLocationServiceRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvidesLocationServiceRepositoryFactory.create(builder.repositoryModule, providesContextProvider));
    // Like customer support, the storage repository takes no other provider.
    this.providesStorageServiceRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvidesStorageServiceRepositoryFactory.create(builder.repositoryModule));
    // Depends only on the API. Nearly every view model below takes this metadata repository.
    this.providesCymetorApiMetadataRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvidesCymetorApiMetadataRepositoryFactory.create(builder.repositoryModule, cymetorApiProvider));
    // View model factories are not wrapped in DoubleCheck. Each get() constructs a fresh view
    // model, but the repositories passed to it are the shared singletons above, so state kept in a
    // repository is visible to all view models.
    this.selectInstrumentViewModelProvider = SelectInstrumentViewModel_Factory.create(provideAuthRepositoryProvider, providesUserRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesDeviceRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    // Takes only the device and user repositories, unlike most of its neighbours, which also
    // receive the credential and service repositories.
    this.hubDashboardViewModelProvider = HubDashboardViewModel_Factory.create(providesDeviceRepositoryProvider, providesUserRepositoryProvider);
    this.onBoardingViewModelProvider = OnBoardingViewModel_Factory.create(provideAuthRepositoryProvider, providesUserRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    this.loginViewModelProvider = LoginViewModel_Factory.create(providesDeviceRepositoryProvider, provideAuthRepositoryProvider, providesUserRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    this.createAccountViewModelProvider = CreateAccountViewModel_Factory.create(provideAuthRepositoryProvider, providesUserRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    this.confirmAccountViewModelProvider = ConfirmAccountViewModel_Factory.create(provideAuthRepositoryProvider, providesUserRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    this.manageAccountViewModelProvider = ManageAccountViewModel_Factory.create(provideAuthRepositoryProvider, providesUserRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    // The only view model factory here that also receives the notification repository, as its
    // ninth argument.
    this.deviceSummaryViewModelProvider = DeviceSummaryViewModel_Factory.create(providesDeviceRepositoryProvider, provideAuthRepositoryProvider, providesUserRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider, providesNotificationRepositoryProvider);
    this.detailDashboardViewModelProvider = DetailDashboardViewModel_Factory.create(providesDeviceRepositoryProvider, provideAuthRepositoryProvider, providesUserRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    this.syncControlViewModelProvider = SyncControlViewModel_Factory.create(providesDeviceRepositoryProvider, provideAuthRepositoryProvider, providesUserRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    this.sensorHistoryViewModelProvider = SensorHistoryViewModel_Factory.create(providesDeviceRepositoryProvider, provideAuthRepositoryProvider, providesUserRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    this.forgotPasswordViewModelProvider = ForgotPasswordViewModel_Factory.create(provideAuthRepositoryProvider, providesUserRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    this.manageSettingsViewModelProvider = ManageSettingsViewModel_Factory.create(provideAuthRepositoryProvider, providesUserRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    this.aboutMenuViewModelProvider = AboutMenuViewModel_Factory.create(provideAuthRepositoryProvider, providesUserRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    this.myDevicesViewModelProvider = MyDevicesViewModel_Factory.create(provideAuthRepositoryProvider, providesUserRepositoryProvider, providesDeviceRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    this.devicesViewModelProvider = DevicesViewModel_Factory.create(provideAuthRepositoryProvider, providesUserRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    this.scannerViewModelProvider = ScannerViewModel_Factory.create(provideAuthRepositoryProvider, providesUserRepositoryProvider, providesDeviceRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    this.pairingCompletedViewModelProvider = PairingCompletedViewModel_Factory.create(provideAuthRepositoryProvider, providesUserRepositoryProvider, providesDeviceRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    this.manageDeviceViewModelProvider = ManageDeviceViewModel_Factory.create(provideAuthRepositoryProvider, providesUserRepositoryProvider, providesDeviceRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    // Besides the repositories, this view model is the only one that also takes the CymetorApi
    // provider directly.
    this.manageNotificationsViewModelProvider = ManageNotificationsViewModel_Factory.create(provideAuthRepositoryProvider, providesUserRepositoryProvider, providesDeviceRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider, cymetorApiProvider);
    this.firmwareUpdateViewModelProvider = FirmwareUpdateViewModel_Factory.create(provideAuthRepositoryProvider, providesUserRepositoryProvider, providesDeviceRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    this.instrumentInfoViewModelProvider = InstrumentInfoViewModel_Factory.create(providesDeviceRepositoryProvider, provideAuthRepositoryProvider, providesUserRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    // Arguments are matched by position, so their order must match DeviceViewModel_Factory.create.
    // Here the device repository comes after the storage repository, unlike in the device-related
    // factories above, where it comes first or third.
    this.deviceViewModelProvider = DeviceViewModel_Factory.create(provideAuthRepositoryProvider, providesUserRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesDeviceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    this.aboutViewModelProvider = AboutViewModel_Factory.create(provideAuthRepositoryProvider, providesUserRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    this.supportViewModelProvider = SupportViewModel_Factory.create(provideAuthRepositoryProvider, providesUserRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    this.webDashboardViewModelProvider = WebDashboardViewModel_Factory.create(provideAuthRepositoryProvider, providesUserRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    this.myPollenLevelsViewModelProvider = MyPollenLevelsViewModel_Factory.create(provideAuthRepositoryProvider, providesUserRepositoryProvider, providesInternetServiceRepositoryProvider, providesLocationServiceRepositoryProvider, providesBluetoothServiceRepositoryProvider, providesStorageServiceRepositoryProvider, providesCymetorApiMetadataRepositoryProvider);
    // The argument 28 sizes the map for the 28 put calls below. A new view model needs a provider
    // field assigned above, a put entry here and a larger count. The LocationPermissionDisclosure
    // entry is created inline with no dependencies and is not kept in a field.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, Provider<ViewModel>>builder(28)
        .put(SelectInstrumentViewModel.class, (Provider) selectInstrumentViewModelProvider)
        .put(HubDashboardViewModel.class, (Provider) hubDashboardViewModelProvider)
        .put(OnBoardingViewModel.class, (Provider) onBoardingViewModelProvider)
        .put(LoginViewModel.class, (Provider) loginViewModelProvider)
        .put(CreateAccountViewModel.class, (Provider) createAccountViewModelProvider)
        .put(ConfirmAccountViewModel.class, (Provider) confirmAccountViewModelProvider)
        .put(ManageAccountViewModel.class, (Provider) manageAccountViewModelProvider)
        .put(DeviceSummaryViewModel.class, (Provider) deviceSummaryViewModelProvider)
        .put(DetailDashboardViewModel.class, (Provider) detailDashboardViewModelProvider)
        .put(SyncControlViewModel.class, (Provider) syncControlViewModelProvider)
        .put(SensorHistoryViewModel.class, (Provider) sensorHistoryViewModelProvider)
        .put(ForgotPasswordViewModel.class, (Provider) forgotPasswordViewModelProvider)
        .put(ManageSettingsViewModel.class, (Provider) manageSettingsViewModelProvider)
        .put(AboutMenuViewModel.class, (Provider) aboutMenuViewModelProvider)
        .put(MyDevicesViewModel.class, (Provider) myDevicesViewModelProvider)
        .put(DevicesViewModel.class, (Provider) devicesViewModelProvider)
        .put(ScannerViewModel.class, (Provider) scannerViewModelProvider)
        .put(PairingCompletedViewModel.class, (Provider) pairingCompletedViewModelProvider)
        .put(ManageDeviceViewModel.class, (Provider) manageDeviceViewModelProvider)
        .put(ManageNotificationsViewModel.class, (Provider) manageNotificationsViewModelProvider)
        .put(FirmwareUpdateViewModel.class, (Provider) firmwareUpdateViewModelProvider)
        .put(InstrumentInfoViewModel.class, (Provider) instrumentInfoViewModelProvider)
        .put(DeviceViewModel.class, (Provider) deviceViewModelProvider)
        .put(AboutViewModel.class, (Provider) aboutViewModelProvider)
        .put(SupportViewModel.class, (Provider) supportViewModelProvider)
        .put(LocationPermissionDisclosureViewModel.class, (Provider) LocationPermissionDisclosureViewModel_Factory.create())
        .put(WebDashboardViewModel.class, (Provider) webDashboardViewModelProvider)
        .put(MyPollenLevelsViewModel.class, (Provider) myPollenLevelsViewModelProvider)
        .build();

    // One CymetorViewModelFactory exists per component. It holds the provider map, not view
    // models, so sharing it does not share view model instances.
    this.cymetorViewModelFactoryProvider = DoubleCheck.provider(CymetorViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
  }

  // Returns the cached factory. On the first call, DoubleCheck builds it from the map provider;
  // nothing else is created until a view model is requested.
  @Override
  public CymetorViewModelFactory providesCymetorViewModelFactory() {
    return cymetorViewModelFactoryProvider.get();
  }

  // Every call returns the same CymetorApi instance. The first call also builds the Moshi
  // instance, the HTTP client and the credential repository chain behind it.
  @Override
  public CymetorApi providesCymetorApi() {
    // Delegates to the DoubleCheck provider, whose synchronized first-call check means that
    // concurrent first callers still end up with one API instance.
    return cymetorApiProvider.get();
  }

  // The worker is created outside this graph, so its fields are filled after construction instead
  // of through a constructor.
  @Override
  public void inject(BackgroundSyncWorker worker) {
    injectBackgroundSyncWorker(worker);
  }

  // Same pattern as the sync worker overload above. The caller passes an existing worker instance
  // and gets nothing back.
  @Override
  public void inject(ReadDatabaseBackupWorker worker) {
    injectReadDatabaseBackupWorker(worker);
  }

  // Both values come from singleton providers. The device repository get() may build most of the
  // graph the first time it runs. The worker receives no view model, and the returned instance is
  // the same object that was passed in.
  private BackgroundSyncWorker injectBackgroundSyncWorker(BackgroundSyncWorker instance) {
    BackgroundSyncWorker_MembersInjector.injectDeviceRepository(instance, providesDeviceRepositoryProvider.get());
    BackgroundSyncWorker_MembersInjector.injectLocationServiceRepository(instance, providesLocationServiceRepositoryProvider.get());
    return instance;
  }

  // The client is fetched before the API, so on a cold start the client is built first and the
  // API's own get() then reuses it.
  private ReadDatabaseBackupWorker injectReadDatabaseBackupWorker(ReadDatabaseBackupWorker instance) {
    ReadDatabaseBackupWorker_MembersInjector.injectClient(instance, providesOkHttpProvider.get());
    ReadDatabaseBackupWorker_MembersInjector.injectCymetorApi(instance, cymetorApiProvider.get());
    return instance;
  }

  // Collects the three modules and applies defaults for the two that can be created with no
  // arguments.
  public static final class Builder {
    private CoreServicesModule coreServicesModule;

    private RepositoryModule repositoryModule;

    private AppWideModule appWideModule;

    private Builder() {
    }

    /**
     * AppWideModule gets no default, so leaving it unset throws IllegalStateException naming that
     * module. When the core services or repository module is absent, a new instance is created
     * with its no-argument constructor, and one that was set stays as given.
     */
    public AppComponent build() {
      if (appWideModule == null) {
        throw new IllegalStateException(AppWideModule.class.getCanonicalName() + " must be set");
      }
      if (coreServicesModule == null) {
        this.coreServicesModule = new CoreServicesModule();
      }
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Preconditions.checkNotNull rejects null with a NullPointerException right away. Calling the
     * setter again replaces the earlier module; only the last one set is used by build().
     */
    public Builder coreServicesModule(CoreServicesModule coreServicesModule) {
      this.coreServicesModule = Preconditions.checkNotNull(coreServicesModule);
      return this;
    }

    public Builder repositoryModule(RepositoryModule repositoryModule) {
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    /**
     * This module is required. build() fails unless this setter has been called with a non-null
     * module.
     */
    public Builder appWideModule(AppWideModule appWideModule) {
      this.appWideModule = Preconditions.checkNotNull(appWideModule);
      return this;
    }
  }
}
