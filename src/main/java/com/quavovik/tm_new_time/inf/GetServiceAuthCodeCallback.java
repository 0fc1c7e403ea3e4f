package com.quavovik.tm_new_time.inf;

import android.os.Bundle;

/** The answer of a service authorisation: its code, message and data. */
public interface GetServiceAuthCodeCallback {

    void getServiceAuthCodeCallback(int code, String msg, Bundle data);
}
