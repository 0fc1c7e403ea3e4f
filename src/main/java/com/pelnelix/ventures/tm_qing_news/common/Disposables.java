/*
 * Collects a screen's RxJava subscriptions so that one clear() disposes them all. Unlike dispose,
 * clear leaves the container usable for later additions.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** The running calls of a screen, cancelled together. */
public class Disposables {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    public void clear() {
        disposables.clear();
    }
}
