package com.nk.gateway.realm.dao;

public abstract class ValueTypeResolverFactory {

    private static ValueTypeResolver resolver;
    private static final Object mutex = new Object();

    /**
     * Creates one shared DefaultValueTypeResolver on first request; the repeated null check inside
     * the lock stops two threads that both saw null from each creating one.
     */
    public static ValueTypeResolver getDefault() {
        ValueTypeResolver result = resolver;
        if (result == null) {
            synchronized (mutex) {
                result = resolver;
                if (result == null) {
                    resolver = result = new DefaultValueTypeResolver();
                }
            }
        }
        return result;
    }

}
