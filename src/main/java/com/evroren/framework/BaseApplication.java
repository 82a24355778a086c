/*
 * Keeps a static reference to the running Application, set in onCreate, so static helpers can
 * reach a Context.
 */
package com.evroren.framework;

import android.app.Application;

/**
 * 应用的 Application 基类，应用自己的 Application 继承它；框架的静态工具类通过它取得应用 Context。
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this onCreate has run.
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }
}
