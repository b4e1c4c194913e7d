/*
 * Callback pair for learning when a bound Android service connects or disconnects.
 */
package com.nk.gateway.core.service;

import android.content.ComponentName;
import android.os.IBinder;

public interface ServiceConnectionReceiver {

    void onServiceConnected(ComponentName name, IBinder service);

    void onServiceDisconnected(ComponentName name);

}
