/*
 * Base for a screen-waiting step that is driven in two ways: an RxJava interval started in the
 * constructor, and tick calls from outside. Each interval emission calls onForceEnd and posts
 * NEXT_WEASSIST_ACTION on RxBus. Each tick posts debug text and then either calls onTimeout, once
 * the target screen has already been found, or checks for the screen and posts
 * NEXT_WEASSIST_ACTION. cancelSubscription or finalize stops the interval.
 */
package com.evroren.findcoupons.business.state;

import android.support.annotation.CallSuper;

import com.hwangjr.rxbus.RxBus;
import com.evroren.findcoupons.rx.ResultObserver;
import com.evroren.framework.exception.ApiException;
import com.evroren.framework.util.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * TimedState: 根据设定的时间间隔执行定时任务，定时回调在主线程中执行。
 */

public abstract class TimedState {
    static final String TAG = "TimedState";
    private Disposable subscription;

    private long startTime = 0;

    protected int timeoutMillis;

    protected boolean inTargetScreen;

    public abstract String getStateName();

    public abstract boolean checkInTargetScreen();

    public abstract void onTimeout();

    public abstract void onForceEnd();

    public TimedState() {
        // Runs before any subclass constructor body, so overrides of getStateName and
        // getIntervalMillis must not rely on subclass fields.
        Logger.debug(TAG, getStateName() + " constructor from base");
        this.startTime = System.currentTimeMillis();
        inTargetScreen = false;
        timeoutMillis = getIntervalMillis();
        // A zero or negative interval starts no timer and leaves subscription null.
        if(timeoutMillis>0){
            // The first emission comes after one full interval, then one follows each interval: at
            // 5 s, 10 s and 15 s with the default.
            Observable.interval(this.timeoutMillis, this.timeoutMillis, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            subscription = d;
                        }

                        @Override
                        public void onNext(Long aLong) {
                            forceEnd(aLong);
                        }

                        @Override
                        protected void onRequestError(ApiException t) {
                            Logger.error(TAG, "onError");
                        }

                        public void forceEnd(Long aLong) {
                            Logger.debug(TAG, getStateName() + " force End");
                            onForceEnd();
                            RxBus.get().post("NEXT_WEASSIST_ACTION", 0);
                        }
                    });
        }
    }

    public void resetStartTime() {
        this.startTime = System.currentTimeMillis();
    }

    public void tick() {
        RxBus.get().post("UPDATE_FLOAT_MENU_TEXT3", "DEBUG: In " + this.getStateName());
        long now = System.currentTimeMillis();
        long delta = now - this.startTime;
        // Integer division truncates, so 12,345 ms elapsed is logged as 12s.
        if (delta > this.timeoutMillis) {
            Logger.debug(TAG, "You are in " + this.getStateName() + " for " + delta / 1000 + "s");
            RxBus.get().post("UPDATE_FLOAT_MENU_TEXT3", "DEBUG: " + this.getStateName() + " for " + delta / 1000 + "s");
        }
        // Detecting the screen and acting on it take two ticks. The tick that first finds the
        // screen only records it and asks for the next action; onTimeout runs on a later tick.
        if (this.inTargetScreen) {
            this.onTimeout();
        } else {
            this.inTargetScreen = checkInTargetScreen();
            if (this.inTargetScreen) {
                Logger.debug(TAG, "Already in " + getStateName() + " UI");
            }
            RxBus.get().post("NEXT_WEASSIST_ACTION", 0);
        }
    }


    /**
     * Overrides must call super so that the interval gets disposed.
     */
    @CallSuper
    public void cancelSubscription() {
        if (this.subscription != null) {
            this.subscription.dispose();
        }
    }


    @Override
    protected void finalize() throws Throwable {
        Logger.debug(TAG, "finalize: " + getStateName() + " from base");
        if (this.subscription != null) {
            this.subscription.dispose();
        }
        super.finalize();
    }

    public int getIntervalMillis() {
        return 5000;
    };

}
