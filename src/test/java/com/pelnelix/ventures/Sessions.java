/*
 * Logs in through TMModelManager with a fixed mobile number and password, and saves the answer's
 * data as the current user. It then blocks until that has happened, so a test can start with a
 * signed-in member.
 */
package com.pelnelix.ventures;

import android.content.Context;

import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;

import java.util.concurrent.atomic.AtomicBoolean;

/** Logs the seeded member in against the stand-in server, as the login screen does. */
public final class Sessions {

    public static void login(Context context) {
        // Only onNext sets this flag. Waits.until polls it while running the main looper, so login
        // returns only after the user has been saved.
        AtomicBoolean done = new AtomicBoolean();
        TMModelManager.getInstance(context).login("13800000000", "123456", new RxResultCallback<TMResponse>() {
            @Override
            public void onNext(Object tag, int code, String msg, TMResponse response) {
                TMSharedPUtil.saveTMUser(context, response.getData().toString());
                done.set(true);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
        Waits.until(done::get);
    }
}
