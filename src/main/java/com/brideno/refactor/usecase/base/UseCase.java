package com.brideno.refactor.usecase.base;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * A piece of background work: the subclass builds an Observable for the params, which runs on
 * the IO scheduler and reports to the observer on the main thread. dispose() stops it.
 */
public abstract class UseCase<T, Params> {
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected abstract Observable<T> buildUseCaseObservable(Params params);

    public void execute(DisposableObserver<T> observer, Params params) {
        disposables.add(buildUseCaseObservable(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    public void dispose() {
        disposables.clear();
    }
}
