/*
 * Boots the app process. onCreate builds the billing container, initialises Realm, injects
 * dependencies through the Dagger base component, creates the shared ApplicationManager, plants
 * the injected logging tree and installs a crash handler. ApplicationManager and logging both use
 * injected fields, so they run only after inject. The crash handler reports the throwable and
 * restores the saved Bluetooth adapter name on a short-lived handler thread. It then hands off to
 * any earlier handler and exits the process.
 */
package com.nk.gateway.core;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.nk.dagger.BaseComponent;
import com.nk.dagger.BaseModule;
import com.nk.dagger.DaggerBaseComponent;
import com.nk.gateway.billing.BillingDataSource;
import com.nk.gateway.core.subscription.PaymentsRepository;
import com.nk.gateway.crashlytics.AnalyticsOps;
import com.nk.gateway.network.socketio.SocketIoClient;
import com.nk.gateway.util.SharedPreferencesManager;

import io.realm.Realm;

import javax.inject.Inject;

import kotlinx.coroutines.GlobalScope;

import org.apache.commons.lang3.exception.ExceptionUtils;

import timber.log.Timber;

public class GatewayApplication extends Application {

    private static final String TAG = "GatewayApplication";
    /**
     * Set at the start of onCreate and returned by getApplication; null before then.
     */
    private static GatewayApplication application;

    private BaseComponent baseComponent;
    private ApplicationManager applicationManager;

    /**
     * Static, so a single value is shared across the whole process.
     */
    public static String currentFragmentType;

    @Inject
    protected SharedPreferencesManager sharedPreferencesManager;

    @Inject
    protected AnalyticsOps analyticsOps;

    @Inject
    protected Timber.Tree loggingTree;

    @Inject
    protected SocketIoClient socketIoClient;

    public static GatewayApplication getApplication() {
        return application;
    }

    /**
     * Field initializers run in declaration order, so the billing data source exists before the
     * repository that wraps it; both use GlobalScope, so their coroutines are not tied to any
     * component lifecycle.
     */
    public class AppContainer {
        private final BillingDataSource billingDataSource = BillingDataSource.getInstance(
                GatewayApplication.this,
                GlobalScope.INSTANCE,
                PaymentsRepository.Companion.getINAPP_SKUS(),
                PaymentsRepository.Companion.getSUBSCRIPTION_SKUS(),
                PaymentsRepository.Companion.getAUTO_CONSUME_SKUS());
        public final PaymentsRepository paymentsRepository =
                new PaymentsRepository(billingDataSource, GlobalScope.INSTANCE);
    }

    public AppContainer appContainer;

    public static void setCurrentFragmentType(String currentFragment) {
        currentFragmentType = currentFragment;
    }

    public static String getCurrentFragmentType() {
        return currentFragmentType;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        application = this;

        appContainer = new AppContainer();

        // Initialised before ApplicationManager is created, because its login and logout methods
        // open the default Realm instance.
        Realm.init(application);

        baseComponent = DaggerBaseComponent.builder()
                .baseModule(new BaseModule(this))
                .build();
        getBaseComponent().inject(this);

        applicationManager = ApplicationManager.get(this, sharedPreferencesManager);

        initLogging();

        Thread.setDefaultUncaughtExceptionHandler(
                uncaughtExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }

    public BaseComponent getBaseComponent() {
        return baseComponent;
    }

    private void initLogging() {
        // Removing the existing trees first keeps a second call from logging every message twice.
        Timber.uprootAll();
        Timber.plant(loggingTree);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler(Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler) {
        return (thread, throwable) -> {
            HandlerThread uncaughtExceptionHandlerThread = new HandlerThread("UncaughtExceptionHandlerThread");
            uncaughtExceptionHandlerThread.start();

            analyticsOps.uncaughtException(ExceptionUtils.getStackTrace(throwable));
            Timber.e(throwable, "App crashed: " + throwable.getMessage());
            Log.e(TAG, "uncaughtExceptionHandler: ", throwable);
            throwable.printStackTrace();

            // restore the original Bluetooth name on a separate handler thread
            new Handler(uncaughtExceptionHandlerThread.getLooper()).post(() -> {
                applicationManager.restoreBtAdapterName(BluetoothAdapter.getDefaultAdapter(), sharedPreferencesManager);
            });

            // quitSafely still runs messages that are already due, so the posted restore runs
            // before the looper stops and the thread ends.
            uncaughtExceptionHandlerThread.quitSafely();
            // Waits for the restore, since the earlier handler and System.exit end the process; at
            // most a second, as a restore that throws comes back here on its own thread.
            try {
                uncaughtExceptionHandlerThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // forward to the previously installed handler, if there is one
            if (defaultUncaughtExceptionHandler != null) {
                defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
            }

            // Ends the process even when there was no earlier handler or it returned.
            System.exit(1);
        };
    }

}
