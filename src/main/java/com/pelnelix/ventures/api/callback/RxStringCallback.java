package com.pelnelix.ventures.api.callback;

/**
 * Receives a request's answer as text.
 */
public abstract class RxStringCallback {

    public abstract void onNext(Object tag, String json);

    public abstract void onError(Object tag, Throwable e);

    public abstract void onCancel(Object tag, Throwable e);
}
