/*
 * Declares loading, history navigation and state queries for a web view container.
 */
package com.nk.gateway.core.custom.webview;

public interface WebContainer {

    void loadAddress();

    String getCurrentAddress();

    boolean isLoading();

    void goBack();

    boolean canGoBack();

    boolean hasLoadedAddress();

    /**
     * By default the query is ignored and the plain address is loaded.
     */
    default void loadAddress(String query) {
        loadAddress();
    }

    void loadAddressOnAttach();
}
