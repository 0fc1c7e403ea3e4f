package com.pelnelix.ventures.api.callback;

/**
 * Receives a request's answer read into T, with the code and message of the answer.
 */
public abstract class RxResultCallback<T> {

    public abstract void onNext(Object tag, int code, String msg, T response);

    public abstract void onError(Object tag, Throwable e);

    public abstract void onCancel(Object tag, Throwable e);
}
