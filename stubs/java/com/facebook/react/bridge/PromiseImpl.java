// Stand-in for React Native's PromiseImpl (npm react-native): a Promise that hands the value to
// one callback and the failure to the other, for a caller standing in for JS.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private final Callback resolve;
    private final Callback reject;

    public PromiseImpl(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public void resolve(Object value) {
        resolve.invoke(value);
    }

    @Override
    public void reject(Throwable throwable) {
        reject.invoke(throwable);
    }
}
