package com.lzy.okgo.model;

/** Stand-in for OkGo's Response (not served): the answer's body; none for a failed call. */
public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
