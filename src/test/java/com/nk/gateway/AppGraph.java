package com.nk.gateway;

import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.custom.WebFragment;
import com.nk.gateway.core.tabbedactivity.MainTabbedActivity;
import com.nk.gateway.network.NetworkConnectionStateMonitor;
import com.nk.gateway.network.rest.RetrofitInterface;
import com.nk.gateway.network.socketio.SocketIoClient;
import com.nk.gateway.network.socketio.emitter.IoEmitter;

/**
 * The objects of the running app's Dagger graph (GatewayApplication's DaggerBaseComponent, built from
 * BaseModule), taken as the main screen and the web pages get them: through the component's own inject methods.
 */
public final class AppGraph {
    public final ApplicationManager applicationManager;
    public final SocketIoClient socket;
    public final IoEmitter emitter;
    public final NetworkConnectionStateMonitor networkMonitor;
    public final RetrofitInterface retrofit;

    private AppGraph(MainFields main, WebFields web) {
        this.applicationManager = ApplicationManager.get(GatewayApplication.getApplication(), null);
        this.socket = main.injectedSocket();
        this.emitter = main.injectedEmitter();
        this.networkMonitor = main.injectedNetworkMonitor();
        this.retrofit = web.injectedRetrofit();
    }

    /** The graph of the application Robolectric created for this test. */
    public static AppGraph get() {
        GatewayApplication application = GatewayApplication.getApplication();
        MainFields main = new MainFields();
        application.getBaseComponent().inject(main);
        WebFields web = new WebFields();
        application.getBaseComponent().inject(web);
        return new AppGraph(main, web);
    }

    /** Only receives the main screen's injected fields; never created as an activity. */
    private static final class MainFields extends MainTabbedActivity {
        SocketIoClient injectedSocket() {
            return socket;
        }

        IoEmitter injectedEmitter() {
            return emitter;
        }

        NetworkConnectionStateMonitor injectedNetworkMonitor() {
            return networkMonitor;
        }
    }

    /** Only receives a web page fragment's injected fields; never attached. */
    private static final class WebFields extends WebFragment {
        RetrofitInterface injectedRetrofit() {
            return retrofit;
        }
    }
}
