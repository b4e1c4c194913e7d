/*
 * Background thread that drives a mass data object on every 50 ms tick: while updating is on, it
 * calls updateComs and signals the listener on the main thread when outgoing bytes first appear.
 * Turning updating off makes the next idle tick reset the mass data, run one more updateComs and
 * end the thread through cancel. The flags are volatile because doUpdate and cancel are called
 * from other threads.
 */
package com.nk.nkmassdata;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class NkMassDataTimer extends Thread {

    private static final int TICK_RATE = 50;
    private static final int CMD_HAS_DATA = 400;


    private volatile boolean isRunning = true;
    private volatile boolean isUpdating = false;
    private volatile boolean resetMassData = true;
    private boolean isSending = false;


    private NkMassData mNkMassData;
    private NkMassDataTimerListener mListener;
    /**
     * Bound to the main looper, so onDataAdded runs on the UI thread rather than on the timer
     * thread.
     */
    private Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CMD_HAS_DATA) {
                if (mListener != null) {
                    mListener.onDataAdded();
                }
            }
        }
    };

    public NkMassDataTimer(NkMassData md, NkMassDataTimerListener listener) {
        setPriority(Thread.MIN_PRIORITY);
        mNkMassData = md;
        mListener = listener;
    }

    public static NkMassDataTimer initInstance(NkSportsDevice device, NkMassDataTimerListener listener) {
        NkMassDataTimer instance = new NkMassDataTimer(device, listener);
        instance.start();
        instance.doUpdate(true);
        return instance;
    }

    /**
     * Only a change from updating to not updating arms the reset, so calling doUpdate(false) twice
     * arms it once.
     */
    public void doUpdate(boolean isDoing) {
        if (isUpdating && !isDoing) {
            resetMassData = true;
        }
        isUpdating = isDoing;
    }

    public void cancel() {
        isRunning = false;
        isUpdating = false;
        interrupt();
    }

    @Override
    public void run() {

        while (isRunning) {
            try {
                // An interrupt from cancel ends the sleep early; the exception is printed, and the
                // loop then sees isRunning as false.
                Thread.sleep(TICK_RATE);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (!isUpdating) {
                // one final reset and processing pass after updating stops, then end the thread
                if (resetMassData) {
                    mNkMassData.resetMd();
                    mNkMassData.updateComs();
                    resetMassData = false;
                    cancel();
                }
                continue;
            }
            //notify the listener once each time outgoing bytes become available
            if(mNkMassData.hasBytesToSend()){
                // isSending makes this edge-triggered: one message is sent each time the state
                // goes from no bytes to bytes, not one per tick.
                if(!isSending){
                    eventHandler.obtainMessage(CMD_HAS_DATA, 0, 0, 0).sendToTarget();
                    isSending = true;
                }
            }else{
                isSending = false;
            }

            mNkMassData.updateComs();
        }
    }

}
