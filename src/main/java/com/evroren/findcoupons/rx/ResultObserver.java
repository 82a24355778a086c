/*
 * Subclasses supply onSubscribe, onNext and onRequestError; onError converts through
 * ErrorFallback.toApiException and onComplete does nothing.
 */
package com.evroren.findcoupons.rx;

import com.evroren.findcoupons.data.ErrorFallback;
import com.evroren.framework.exception.ApiException;

import io.reactivex.Observer;

/**
 * Observer for the Repository's requests: every error reaches the subclass as an ApiException
 * through onRequestError.
 */
public abstract class ResultObserver<T> implements Observer<T> {

    @Override
    public void onError(Throwable e) {
        // toApiException never returns null, so ex is always set.
        onRequestError(ErrorFallback.toApiException(e));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onRequestError(ApiException ex);
}
