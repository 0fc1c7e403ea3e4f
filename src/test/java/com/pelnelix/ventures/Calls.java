package com.pelnelix.ventures;

import java.io.IOException;
import java.util.function.Consumer;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

/** Runs an action while each call the app makes gets a given answer at once instead of the server's. */
public final class Calls {

    public static void answering(Consumer<Observer<? super Object>> answer, Runnable action) {
        RxJavaPlugins.setOnObservableAssembly(source -> new Observable<Object>() {
            @Override
            protected void subscribeActual(Observer<? super Object> observer) {
                observer.onSubscribe(Disposables.empty());
                answer.accept(observer);
            }
        });
        try {
            action.run();
        } finally {
            RxJavaPlugins.setOnObservableAssembly(null);
        }
    }

    /** The connection drops for each call the action makes. */
    public static void dropped(Runnable action) {
        answering(observer -> observer.onError(new IOException("connection dropped")), action);
    }
}
