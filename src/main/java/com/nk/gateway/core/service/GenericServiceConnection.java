/*
 * Passes the system's bind and unbind callbacks unchanged to a ServiceConnectionReceiver, so the
 * receiver gets the service binder without implementing ServiceConnection itself.
 */
package com.nk.gateway.core.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class GenericServiceConnection implements ServiceConnection {

    private ServiceConnectionReceiver connectionReceiver;

    public GenericServiceConnection(ServiceConnectionReceiver receiver) {
        this.connectionReceiver = receiver;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        connectionReceiver.onServiceConnected(name, service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Android calls this when the service's process is lost, not when unbindService is called.
        connectionReceiver.onServiceDisconnected(name);
    }
}
