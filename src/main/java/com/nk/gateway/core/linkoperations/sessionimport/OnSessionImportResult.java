/*
 * Callback that reports an import outcome as an exception and a success flag.
 */
package com.nk.gateway.core.linkoperations.sessionimport;

public interface OnSessionImportResult {

    void onSessionImport(Exception e, boolean success);
}
