/*
 * Reads a response body to text once, then hands it to whichever of the two callback kinds the
 * constructor set. The caller's tag goes with every call, so one callback can serve several
 * requests. Failures, including a failed read of the body, go through onError, which splits a
 * cancelled call from other errors.
 */
package com.pelnelix.ventures.api;

import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.tools.GsonUtil;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Hands a request's body to a callback, tagged with the request it answers. A cancelled call goes
 * to onCancel, other failures to onError.
 */
public class RxSubscriber<T> implements Observer<ResponseBody> {

    private final Object tag;
    /**
     * Exactly one of stringCallback and resultCallback is set, by the constructor used;
     * stringCallback decides the path in both onNext and onError.
     */
    private RxStringCallback stringCallback;
    private RxResultCallback<T> resultCallback;
    /**
     * The class the whole answer text is read into on the result path.
     */
    private Class<T> type;

    public RxSubscriber(Object tag, RxStringCallback callback) {
        this.tag = tag;
        this.stringCallback = callback;
    }

    public RxSubscriber(Object tag, Class<T> type, RxResultCallback<T> callback) {
        this.tag = tag;
        this.type = type;
        this.resultCallback = callback;
    }

    /**
     * The Disposable is not kept.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseBody body) {
        String json;
        try {
            // string() reads the whole body; a read failure takes the same path as a network
            // error.
            json = body.string();
        } catch (IOException e) {
            onError(e);
            return;
        }
        if (stringCallback != null) {
            stringCallback.onNext(tag, json);
        } else {
            // The text is parsed twice, once for the common code and msg and once into T, so T
            // holds the entire answer and not only its data. For {"code":200,"msg":"ok","data":{}}
            // the callback gets 200, "ok" and T read from that same text.
            TMResponse response = GsonUtil.gson.fromJson(json, TMResponse.class);
            resultCallback.onNext(tag, response.getCode(), response.getMsg(), GsonUtil.gson.fromJson(json, type));
        }
    }

    @Override
    public void onError(Throwable e) {
        // OkHttp fails a cancelled call with an IOException whose message is exactly "Canceled";
        // any other exception or message counts as an error.
        boolean cancelled = e instanceof IOException && "Canceled".equals(e.getMessage());
        if (stringCallback != null) {
            if (cancelled) stringCallback.onCancel(tag, e); else stringCallback.onError(tag, e);
        } else {
            if (cancelled) resultCallback.onCancel(tag, e); else resultCallback.onError(tag, e);
        }
    }

    @Override
    public void onComplete() {
    }
}
