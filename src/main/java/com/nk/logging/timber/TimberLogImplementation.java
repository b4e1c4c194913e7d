package com.nk.logging.timber;

import timber.log.Timber;

/*
Timber tree that discards all log output.
*/
public class TimberLogImplementation extends Timber.Tree {
    /**
     * Empty body: every call is dropped, whatever the priority or throwable.
     */
    @Override protected void log(int priority, String tag, String message, Throwable t) {
    }

}
