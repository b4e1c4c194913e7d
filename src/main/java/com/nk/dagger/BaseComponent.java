/*
 * Declares the singleton-scoped Dagger component built from BaseModule. Each method is a
 * members-injection entry point: the activity, fragment, service or client passes itself in, and
 * Dagger fills its @Inject fields from the bindings BaseModule provides. All of these classes
 * share the instances that the single component keeps.
 */
package com.nk.dagger;

import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.bluetooth.peripheral.gatt_services.GattServerCallback;
import com.nk.gateway.core.custom.WebFragment;
import com.nk.gateway.core.launcher.Initializer;
import com.nk.gateway.core.launcher.LauncherActivity;
import com.nk.gateway.core.linkoperations.ListNkDevicesBaseActivity;
import com.nk.gateway.core.linkoperations.firmupdate.FirmwareUpdateActivity;
import com.nk.gateway.core.linkoperations.sessionimport.SessionImportActivity;
import com.nk.gateway.core.linkoperations.sessionimport.SessionTransferFragment;
import com.nk.gateway.core.login.LoginFragment;
import com.nk.gateway.core.pair.PairActivity;
import com.nk.gateway.core.service.BleDataProcessorService;
import com.nk.gateway.core.tabbedactivity.BottomBarFragment;
import com.nk.gateway.core.tabbedactivity.ConnectionAndStatusFragment;
import com.nk.gateway.core.tabbedactivity.DataAvailabilityFragment;
import com.nk.gateway.core.tabbedactivity.MainTabbedActivity;
import com.nk.gateway.core.tabbedactivity.NotAvailableFragment;
import com.nk.gateway.core.tabbedactivity.ViewerFragment;
import com.nk.gateway.core.tabbedactivity.WorkoutLogFragment;
import com.nk.gateway.core.tutorial.TutorialActivity;
import com.nk.gateway.network.socketio.SocketIoClient;

import dagger.Component;

import javax.inject.Singleton;

@Component(modules = BaseModule.class)
@Singleton
public interface BaseComponent {
    /**
     * Dagger injects against the declared parameter type, so a subclass passed to one of these
     * overloads gets only the fields declared in that type and its supertypes, not fields added in
     * the subclass.
     */
    void inject(ApplicationManager appManager);

    void inject(GatewayApplication gatewayApplication);

    void inject(GattServerCallback gattServerCallback);

    void inject(WebFragment webFragment);

    void inject(Initializer initializer);

    void inject(LauncherActivity launcherActivity);

    void inject(ListNkDevicesBaseActivity listNkDevicesBaseActivity);

    void inject(FirmwareUpdateActivity firmwareUpdateActivity);

    void inject(SessionImportActivity sessionImportActivity);

    void inject(SessionTransferFragment sessionTransferFragment);

    void inject(LoginFragment loginFragment);

    void inject(PairActivity pairActivity);

    void inject(BleDataProcessorService bleDataProcessorService);

    void inject(BottomBarFragment bottomBarFragment);

    void inject(ConnectionAndStatusFragment connectionAndStatusFragment);

    void inject(DataAvailabilityFragment dataAvailabilityFragment);

    void inject(MainTabbedActivity mainTabbedActivity);

    void inject(NotAvailableFragment notAvailableFragment);

    void inject(ViewerFragment viewerFragment);

    void inject(WorkoutLogFragment workoutLogFragment);

    void inject(TutorialActivity tutorialActivity);

    void inject(SocketIoClient socketIoClient);
}
