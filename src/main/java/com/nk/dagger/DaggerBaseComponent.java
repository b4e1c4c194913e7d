/*
 * Builds the object graph behind BaseComponent: a Builder takes one BaseModule, and build()
 * creates BaseComponentImpl, which wraps each module factory in a memoizing provider. Callers then
 * hand already-created objects (the application, activities, fragments, a service and callbacks)
 * to an inject overload. That overload routes to a private helper that writes each required
 * dependency into the object through its MembersInjector. Because every provider is memoized, all
 * targets share one instance per dependency for the life of the component. The module must be
 * supplied before build(), and inject must run before the target reads its injected fields.
 */
package com.nk.dagger;

import com.google.gson.Gson;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.GatewayApplication_MembersInjector;
import com.nk.gateway.core.bluetooth.peripheral.gatt_services.GattServerCallback;
import com.nk.gateway.core.bluetooth.peripheral.gatt_services.GattServerCallback_MembersInjector;
import com.nk.gateway.core.custom.WebFragment;
import com.nk.gateway.core.custom.WebFragment_MembersInjector;
import com.nk.gateway.core.launcher.Initializer;
import com.nk.gateway.core.launcher.Initializer_MembersInjector;
import com.nk.gateway.core.launcher.LauncherActivity;
import com.nk.gateway.core.launcher.LauncherActivity_MembersInjector;
import com.nk.gateway.core.linkoperations.ListNkDevicesBaseActivity;
import com.nk.gateway.core.linkoperations.ListNkDevicesBaseActivity_MembersInjector;
import com.nk.gateway.core.linkoperations.firmupdate.FirmwareUpdateActivity;
import com.nk.gateway.core.linkoperations.sessionimport.SessionImportActivity;
import com.nk.gateway.core.linkoperations.sessionimport.SessionImportActivity_MembersInjector;
import com.nk.gateway.core.linkoperations.sessionimport.SessionTransferFragment;
import com.nk.gateway.core.linkoperations.sessionimport.SessionTransferFragment_MembersInjector;
import com.nk.gateway.core.login.LoginFragment;
import com.nk.gateway.core.login.LoginFragment_MembersInjector;
import com.nk.gateway.core.pair.PairActivity;
import com.nk.gateway.core.pair.PairActivity_MembersInjector;
import com.nk.gateway.core.service.BleDataProcessorService;
import com.nk.gateway.core.service.BleDataProcessorService_MembersInjector;
import com.nk.gateway.core.tabbedactivity.BottomBarFragment;
import com.nk.gateway.core.tabbedactivity.ConnectionAndStatusFragment;
import com.nk.gateway.core.tabbedactivity.ConnectionAndStatusFragment_MembersInjector;
import com.nk.gateway.core.tabbedactivity.DataAvailabilityFragment;
import com.nk.gateway.core.tabbedactivity.DataAvailabilityFragment_MembersInjector;
import com.nk.gateway.core.tabbedactivity.MainTabbedActivity;
import com.nk.gateway.core.tabbedactivity.MainTabbedActivity_MembersInjector;
import com.nk.gateway.core.tabbedactivity.NotAvailableFragment;
import com.nk.gateway.core.tabbedactivity.ViewerFragment;
import com.nk.gateway.core.tabbedactivity.WorkoutLogFragment;
import com.nk.gateway.core.tutorial.TutorialActivity;
import com.nk.gateway.core.tutorial.TutorialActivity_MembersInjector;
import com.nk.gateway.crashlytics.AnalyticsOps;
import com.nk.gateway.network.NetworkConnectionStateMonitor;
import com.nk.gateway.network.rest.RetrofitInterface;
import com.nk.gateway.network.socketio.SocketIoClient;
import com.nk.gateway.network.socketio.emitter.IoEmitter;
import com.nk.gateway.realm.DbManager;
import com.nk.gateway.util.SharedPreferencesManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import timber.log.Timber;

/**
 * Serves only as the holder of the builder entry point; the private constructor keeps it from
 * being instantiated.
 */
public final class DaggerBaseComponent {
  private DaggerBaseComponent() {
  }

  /**
   * Each call returns a fresh Builder, and each component built from one gets its own providers,
   * so two components never share dependency instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the single required module; it holds no other configuration.
   */
  public static final class Builder {
    private BaseModule baseModule;

    private Builder() {
    }

    /**
     * Rejects null at once with NullPointerException rather than at build(); calling it twice
     * keeps only the last module passed.
     */
    public Builder baseModule(BaseModule baseModule) {
      this.baseModule = Preconditions.checkNotNull(baseModule);
      return this;
    }

    /**
     * Throws IllegalStateException naming BaseModule if the module was never set; otherwise every
     * call creates a new, independent component around the same module.
     */
    public BaseComponent build() {
      Preconditions.checkBuilderRequirement(baseModule, BaseModule.class);
      return new BaseComponentImpl(baseModule);
    }
  }

  /**
   * Implements BaseComponent by keeping one memoized provider per module binding; the first get()
   * on a provider creates the object and every later get() returns that same object.
   */
  private static final class BaseComponentImpl implements BaseComponent {
    private final BaseComponentImpl baseComponentImpl = this;

    /**
     * Analytics logger, written into GatewayApplication, PairActivity, Initializer,
     * GattServerCallback and SessionTransferFragment.
     */
    private Provider<AnalyticsOps> provideAnalyticsLoggerProvider;

    /**
     * Of the targets that receive any field, only Initializer, GattServerCallback and
     * SessionTransferFragment go without this preferences manager.
     */
    private Provider<SharedPreferencesManager> providesSharedPreferencesManagerProvider;

    /**
     * Socket client, shared by GatewayApplication, ConnectionAndStatusFragment, MainTabbedActivity
     * and BleDataProcessorService.
     */
    private Provider<SocketIoClient> providesSocketIoClientProvider;

    /**
     * Timber tree, handed to GatewayApplication alone.
     */
    private Provider<Timber.Tree> provideLoggingTreeProvider;

    private Provider<NetworkConnectionStateMonitor> providesNetworkConnectionStateMonitorProvider;

    /**
     * Emitter shared by ConnectionAndStatusFragment, DataAvailabilityFragment, MainTabbedActivity,
     * BleDataProcessorService and SessionImportActivity.
     */
    private Provider<IoEmitter> providesIoEmitterProvider;

    /**
     * REST interface, read by ConnectionAndStatusFragment and by every target filled through
     * WebFragment's injector.
     */
    private Provider<RetrofitInterface> providesRetrofitInterfaceProvider;

    private Provider<DbManager> provideDbManagerProvider;

    /**
     * Application manager, read by TutorialActivity, BleDataProcessorService, LoginFragment and
     * the three ListNkDevicesBaseActivity targets.
     */
    private Provider<ApplicationManager> providesApplicationManagerProvider;

    /**
     * Gson reaches only BleDataProcessorService and LoginFragment.
     */
    private Provider<Gson> providesGsonProvider;

    /**
     * Construction only wires providers, so no module method runs until some inject call first
     * reads a provider.
     */
    private BaseComponentImpl(BaseModule baseModule) {
      initialize(baseModule);
    }

    /**
     * DoubleCheck.provider defers each module call to the first get() and then returns the cached
     * instance, with locking so concurrent first calls still yield one object. The order of these
     * assignments does not matter because each factory takes only the module, never another
     * provider.
     */
    private void initialize(final BaseModule baseModule) {
      // Example: if GatewayApplication is injected first, this get() creates the logger once
      // through its factory; a later PairActivity injection receives that same object.
      this.provideAnalyticsLoggerProvider = DoubleCheck.provider(BaseModule_ProvideAnalyticsLoggerFactory.create(baseModule));
      this.providesSharedPreferencesManagerProvider = DoubleCheck.provider(BaseModule_ProvidesSharedPreferencesManagerFactory.create(baseModule));
      this.providesSocketIoClientProvider = DoubleCheck.provider(BaseModule_ProvidesSocketIoClientFactory.create(baseModule));
      this.provideLoggingTreeProvider = DoubleCheck.provider(BaseModule_ProvideLoggingTreeFactory.create(baseModule));
      this.providesNetworkConnectionStateMonitorProvider = DoubleCheck.provider(BaseModule_ProvidesNetworkConnectionStateMonitorFactory.create(baseModule));
      this.providesIoEmitterProvider = DoubleCheck.provider(BaseModule_ProvidesIoEmitterFactory.create(baseModule));
      this.providesRetrofitInterfaceProvider = DoubleCheck.provider(BaseModule_ProvidesRetrofitInterfaceFactory.create(baseModule));
      this.provideDbManagerProvider = DoubleCheck.provider(BaseModule_ProvideDbManagerFactory.create(baseModule));
      this.providesApplicationManagerProvider = DoubleCheck.provider(BaseModule_ProvidesApplicationManagerFactory.create(baseModule));
      this.providesGsonProvider = DoubleCheck.provider(BaseModule_ProvidesGsonFactory.create(baseModule));
    }

    /**
     * Each overload forwards to a helper that fills the argument in place; the helper's return
     * value is not used here.
     */
    @Override
    public void inject(GatewayApplication gatewayApplication) {
      injectGatewayApplication(gatewayApplication);
    }

    @Override
    public void inject(LauncherActivity launcherActivity) {
      injectLauncherActivity(launcherActivity);
    }

    @Override
    public void inject(ConnectionAndStatusFragment connectionAndStatusFragment) {
      injectConnectionAndStatusFragment(connectionAndStatusFragment);
    }

    @Override
    public void inject(DataAvailabilityFragment dataAvailabilityFragment) {
      injectDataAvailabilityFragment(dataAvailabilityFragment);
    }

    @Override
    public void inject(PairActivity pairActivity) {
      injectPairActivity(pairActivity);
    }

    @Override
    public void inject(MainTabbedActivity mainTabbedActivity) {
      injectMainTabbedActivity(mainTabbedActivity);
    }

    @Override
    public void inject(TutorialActivity tutorialActivity) {
      injectTutorialActivity(tutorialActivity);
    }

    @Override
    public void inject(BleDataProcessorService bleDataProcessorService) {
      injectBleDataProcessorService(bleDataProcessorService);
    }

    @Override
    public void inject(ViewerFragment viewerFragment) {
      injectViewerFragment(viewerFragment);
    }

    @Override
    public void inject(WorkoutLogFragment workoutLogFragment) {
      injectWorkoutLogFragment(workoutLogFragment);
    }

    @Override
    public void inject(WebFragment webFragment) {
      injectWebFragment(webFragment);
    }

    @Override
    public void inject(LoginFragment loginFragment) {
      injectLoginFragment(loginFragment);
    }

    @Override
    public void inject(NotAvailableFragment notAvailableFragment) {
      injectNotAvailableFragment(notAvailableFragment);
    }

    @Override
    public void inject(SessionImportActivity sessionImportActivity) {
      injectSessionImportActivity(sessionImportActivity);
    }

    @Override
    public void inject(FirmwareUpdateActivity firmwareUpdateActivity) {
      injectFirmwareUpdateActivity(firmwareUpdateActivity);
    }

    /**
     * Injecting the base type directly gives the same three fields that SessionImportActivity and
     * FirmwareUpdateActivity receive from this injector.
     */
    @Override
    public void inject(ListNkDevicesBaseActivity listNkDevicesBaseActivity) {
      injectListNkDevicesBaseActivity(listNkDevicesBaseActivity);
    }

    @Override
    public void inject(Initializer initializer) {
      injectInitializer(initializer);
    }

    @Override
    public void inject(GattServerCallback gattServerCallback) {
      injectGattServerCallback(gattServerCallback);
    }

    @Override
    public void inject(SessionTransferFragment sessionTransferFragment) {
      injectSessionTransferFragment(sessionTransferFragment);
    }

    /**
     * Does nothing: ApplicationManager gets no fields from this component, so the call neither
     * reads a provider nor changes the argument.
     */
    @Override
    public void inject(ApplicationManager applicationManager) {
    }

    /**
     * Empty as well; a BottomBarFragment passed here is left untouched.
     */
    @Override
    public void inject(BottomBarFragment bottomBarFragment) {
    }

    /**
     * No fields are written, so passing a SocketIoClient here creates no dependencies.
     */
    @Override
    public void inject(SocketIoClient socketIoClient) {
    }

    /**
     * Writes four dependencies into the application; if it is the first target injected, these
     * four get() calls are what create the logger, preferences manager, socket client and logging
     * tree.
     */
    private GatewayApplication injectGatewayApplication(GatewayApplication instance) {
      GatewayApplication_MembersInjector.injectAnalyticsOps(instance, provideAnalyticsLoggerProvider.get());
      GatewayApplication_MembersInjector.injectSharedPreferencesManager(instance, providesSharedPreferencesManagerProvider.get());
      GatewayApplication_MembersInjector.injectSocketIoClient(instance, providesSocketIoClientProvider.get());
      GatewayApplication_MembersInjector.injectLoggingTree(instance, provideLoggingTreeProvider.get());
      return instance;
    }

    /**
     * LauncherActivity receives only the preferences manager.
     */
    private LauncherActivity injectLauncherActivity(LauncherActivity instance) {
      LauncherActivity_MembersInjector.injectSharedPreferencesManager(instance, providesSharedPreferencesManagerProvider.get());
      return instance;
    }

    /**
     * Gives the fragment network state, socket, emitter and REST access alongside preferences; the
     * socket and emitter are the same objects MainTabbedActivity and BleDataProcessorService
     * receive.
     */
    private ConnectionAndStatusFragment injectConnectionAndStatusFragment(ConnectionAndStatusFragment instance) {
      ConnectionAndStatusFragment_MembersInjector.injectPreferencesManager(instance, providesSharedPreferencesManagerProvider.get());
      ConnectionAndStatusFragment_MembersInjector.injectNetworkMonitor(instance, providesNetworkConnectionStateMonitorProvider.get());
      ConnectionAndStatusFragment_MembersInjector.injectSocket(instance, providesSocketIoClientProvider.get());
      ConnectionAndStatusFragment_MembersInjector.injectEmitter(instance, providesIoEmitterProvider.get());
      ConnectionAndStatusFragment_MembersInjector.injectRetrofit(instance, providesRetrofitInterfaceProvider.get());
      return instance;
    }

    /**
     * Only preferences and the emitter, so this fragment never triggers creation of the socket,
     * database or REST objects.
     */
    private DataAvailabilityFragment injectDataAvailabilityFragment(DataAvailabilityFragment instance) {
      DataAvailabilityFragment_MembersInjector.injectPreferencesManager(instance, providesSharedPreferencesManagerProvider.get());
      DataAvailabilityFragment_MembersInjector.injectEmitter(instance, providesIoEmitterProvider.get());
      return instance;
    }

    /**
     * Preferences first, then the analytics logger; the order is irrelevant to the result since
     * both providers are independent.
     */
    private PairActivity injectPairActivity(PairActivity instance) {
      PairActivity_MembersInjector.injectSharedPreferencesManager(instance, providesSharedPreferencesManagerProvider.get());
      PairActivity_MembersInjector.injectAnalyticsOps(instance, provideAnalyticsLoggerProvider.get());
      return instance;
    }

    /**
     * Because DbManager and IoEmitter are memoized, this activity and BleDataProcessorService work
     * with one shared database manager and one shared emitter.
     */
    private MainTabbedActivity injectMainTabbedActivity(MainTabbedActivity instance) {
      MainTabbedActivity_MembersInjector.injectSharedPreferencesManager(instance, providesSharedPreferencesManagerProvider.get());
      MainTabbedActivity_MembersInjector.injectSocket(instance, providesSocketIoClientProvider.get());
      MainTabbedActivity_MembersInjector.injectNetworkMonitor(instance, providesNetworkConnectionStateMonitorProvider.get());
      MainTabbedActivity_MembersInjector.injectDbManager(instance, provideDbManagerProvider.get());
      MainTabbedActivity_MembersInjector.injectEmitter(instance, providesIoEmitterProvider.get());
      return instance;
    }

    /**
     * TutorialActivity is one of the targets given the application manager, together with
     * preferences.
     */
    private TutorialActivity injectTutorialActivity(TutorialActivity instance) {
      TutorialActivity_MembersInjector.injectSharedPreferencesManager(instance, providesSharedPreferencesManagerProvider.get());
      TutorialActivity_MembersInjector.injectApplicationManager(instance, providesApplicationManagerProvider.get());
      return instance;
    }

    /**
     * Seven fields, the most of any target: every provider is read except the analytics logger,
     * the logging tree and the REST interface.
     */
    private BleDataProcessorService injectBleDataProcessorService(BleDataProcessorService instance) {
      BleDataProcessorService_MembersInjector.injectNetworkMonitor(instance, providesNetworkConnectionStateMonitorProvider.get());
      BleDataProcessorService_MembersInjector.injectSocket(instance, providesSocketIoClientProvider.get());
      BleDataProcessorService_MembersInjector.injectSharedPreferencesManager(instance, providesSharedPreferencesManagerProvider.get());
      BleDataProcessorService_MembersInjector.injectGson(instance, providesGsonProvider.get());
      BleDataProcessorService_MembersInjector.injectApplicationManager(instance, providesApplicationManagerProvider.get());
      BleDataProcessorService_MembersInjector.injectDbManager(instance, provideDbManagerProvider.get());
      BleDataProcessorService_MembersInjector.injectEmitter(instance, providesIoEmitterProvider.get());
      return instance;
    }

    /**
     * The three fields go through WebFragment's injector; this component writes nothing else into
     * ViewerFragment.
     */
    private ViewerFragment injectViewerFragment(ViewerFragment instance) {
      WebFragment_MembersInjector.injectNetworkMonitor(instance, providesNetworkConnectionStateMonitorProvider.get());
      WebFragment_MembersInjector.injectRetrofit(instance, providesRetrofitInterfaceProvider.get());
      WebFragment_MembersInjector.injectSharedPreferencesManager(instance, providesSharedPreferencesManagerProvider.get());
      return instance;
    }

    /**
     * Same three WebFragment-level fields as ViewerFragment, with the same shared instances.
     */
    private WorkoutLogFragment injectWorkoutLogFragment(WorkoutLogFragment instance) {
      WebFragment_MembersInjector.injectNetworkMonitor(instance, providesNetworkConnectionStateMonitorProvider.get());
      WebFragment_MembersInjector.injectRetrofit(instance, providesRetrofitInterfaceProvider.get());
      WebFragment_MembersInjector.injectSharedPreferencesManager(instance, providesSharedPreferencesManagerProvider.get());
      return instance;
    }

    /**
     * The base set used by every web-based fragment below.
     */
    private WebFragment injectWebFragment(WebFragment instance) {
      WebFragment_MembersInjector.injectNetworkMonitor(instance, providesNetworkConnectionStateMonitorProvider.get());
      WebFragment_MembersInjector.injectRetrofit(instance, providesRetrofitInterfaceProvider.get());
      WebFragment_MembersInjector.injectSharedPreferencesManager(instance, providesSharedPreferencesManagerProvider.get());
      return instance;
    }

    /**
     * Fills the WebFragment-level fields first, then LoginFragment's own; the network monitor is
     * written once by each injector, and since the provider is memoized both writes carry the same
     * object.
     */
    private LoginFragment injectLoginFragment(LoginFragment instance) {
      WebFragment_MembersInjector.injectNetworkMonitor(instance, providesNetworkConnectionStateMonitorProvider.get());
      WebFragment_MembersInjector.injectRetrofit(instance, providesRetrofitInterfaceProvider.get());
      WebFragment_MembersInjector.injectSharedPreferencesManager(instance, providesSharedPreferencesManagerProvider.get());
      LoginFragment_MembersInjector.injectNetworkMonitor(instance, providesNetworkConnectionStateMonitorProvider.get());
      LoginFragment_MembersInjector.injectGson(instance, providesGsonProvider.get());
      LoginFragment_MembersInjector.injectApplicationManager(instance, providesApplicationManagerProvider.get());
      return instance;
    }

    /**
     * Identical to the plain WebFragment injection.
     */
    private NotAvailableFragment injectNotAvailableFragment(NotAvailableFragment instance) {
      WebFragment_MembersInjector.injectNetworkMonitor(instance, providesNetworkConnectionStateMonitorProvider.get());
      WebFragment_MembersInjector.injectRetrofit(instance, providesRetrofitInterfaceProvider.get());
      WebFragment_MembersInjector.injectSharedPreferencesManager(instance, providesSharedPreferencesManagerProvider.get());
      return instance;
    }

    /**
     * Base-activity fields come from ListNkDevicesBaseActivity's injector, then DbManager and
     * IoEmitter from SessionImportActivity's own injector.
     */
    private SessionImportActivity injectSessionImportActivity(SessionImportActivity instance) {
      ListNkDevicesBaseActivity_MembersInjector.injectSharedPreferencesManager(instance, providesSharedPreferencesManagerProvider.get());
      ListNkDevicesBaseActivity_MembersInjector.injectNetworkMonitor(instance, providesNetworkConnectionStateMonitorProvider.get());
      ListNkDevicesBaseActivity_MembersInjector.injectApplicationManager(instance, providesApplicationManagerProvider.get());
      SessionImportActivity_MembersInjector.injectDbManager(instance, provideDbManagerProvider.get());
      SessionImportActivity_MembersInjector.injectEmitter(instance, providesIoEmitterProvider.get());
      return instance;
    }

    /**
     * Receives only the three base-activity fields, with no firmware-specific injector call.
     */
    private FirmwareUpdateActivity injectFirmwareUpdateActivity(FirmwareUpdateActivity instance) {
      ListNkDevicesBaseActivity_MembersInjector.injectSharedPreferencesManager(instance, providesSharedPreferencesManagerProvider.get());
      ListNkDevicesBaseActivity_MembersInjector.injectNetworkMonitor(instance, providesNetworkConnectionStateMonitorProvider.get());
      ListNkDevicesBaseActivity_MembersInjector.injectApplicationManager(instance, providesApplicationManagerProvider.get());
      return instance;
    }

    /**
     * Preferences, network monitor and application manager, all read from the shared providers.
     */
    private ListNkDevicesBaseActivity injectListNkDevicesBaseActivity(ListNkDevicesBaseActivity instance) {
      ListNkDevicesBaseActivity_MembersInjector.injectSharedPreferencesManager(instance, providesSharedPreferencesManagerProvider.get());
      ListNkDevicesBaseActivity_MembersInjector.injectNetworkMonitor(instance, providesNetworkConnectionStateMonitorProvider.get());
      ListNkDevicesBaseActivity_MembersInjector.injectApplicationManager(instance, providesApplicationManagerProvider.get());
      return instance;
    }

    /**
     * Initializer, GattServerCallback and SessionTransferFragment each receive only the analytics
     * logger, so injecting any of them creates no preferences, socket or database objects.
     */
    private Initializer injectInitializer(Initializer instance) {
      Initializer_MembersInjector.injectAnalyticsOps(instance, provideAnalyticsLoggerProvider.get());
      return instance;
    }

    /**
     * Same single-field injection as Initializer.
     */
    private GattServerCallback injectGattServerCallback(GattServerCallback instance) {
      GattServerCallback_MembersInjector.injectAnalyticsOps(instance, provideAnalyticsLoggerProvider.get());
      return instance;
    }

    /**
     * Analytics logger only, like the two helpers above.
     */
    private SessionTransferFragment injectSessionTransferFragment(SessionTransferFragment instance) {
      SessionTransferFragment_MembersInjector.injectAnalyticsOps(instance, provideAnalyticsLoggerProvider.get());
      return instance;
    }
  }
}
