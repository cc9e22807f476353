/*
 * Lazy singleton whose delivery executor posts every runnable to a Handler on the main looper, so
 * callbacks run on the main thread.
 */
package com.mivazo.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Holds the executor that delivers download callbacks on the main thread.
 */
public class OkHttpUtils {

    private static OkHttpUtils instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Executor delivery = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Always posted and never run inline, even when execute is called on the main thread,
            // so the command runs after the current message finishes.
            handler.post(command);
        }
    };

    private OkHttpUtils() {
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public Executor getDelivery() {
        return delivery;
    }
}
