/*
 * Runs countdowns under string keys that tick once a second on the main looper and report each
 * remaining count, and the end, to a listener. delayRun cancels any task under the key and posts a
 * new one. Each run of the task decrements, reposts itself while time remains, and removes its key
 * from the shared map when it ends. getTask lets a screen opened later find a running countdown
 * and read how many seconds are left.
 */
package com.game.sdk.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Second countdowns under a key, run on the main looper. They outlive the screens that start them.
 */
public class GlobalTimer {

    public static interface TTimerListener {
        void onTimeOver();

        void onLeftTimeChanged(TDelayTask task);
    }

    public static class TDelayTask implements Runnable {
        /**
         * Decremented by each run; reaching 0 or below ends the countdown.
         */
        public AtomicInteger leftSecs;
        private final String key;
        private final TTimerListener listener;

        private TDelayTask(String key, int secs, TTimerListener listener) {
            this.key = key;
            this.leftSecs = new AtomicInteger(secs);
            this.listener = listener;
        }

        public int getLeftSecs() {
            return leftSecs.get();
        }

        @Override
        public void run() {
            // With secs 3: after 1 s it is 2 and onLeftTimeChanged fires, after 2 s it is 1, and
            // after 3 s it is 0, so the key is removed and onTimeOver fires. A secs of 1 or less
            // ends on the first tick.
            if (leftSecs.decrementAndGet() > 0) {
                listener.onLeftTimeChanged(this);
                getInstance().handler.postDelayed(this, 1000);
            } else {
                // Removed before onTimeOver runs, so the listener can start a new countdown under
                // the same key.
                getInstance().tasks.remove(key);
                listener.onTimeOver();
            }
        }
    }

    private static GlobalTimer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, TDelayTask> tasks = new HashMap<>();

    private GlobalTimer() {
    }

    public static GlobalTimer getInstance() {
        if (instance == null) {
            instance = new GlobalTimer();
        }
        return instance;
    }

    /**
     * (Re)starts the countdown under the key; an older task and listener under it are dropped.
     */
    public void delayRun(String key, int secs, TTimerListener listener) {
        TDelayTask old = tasks.remove(key);
        if (old != null) {
            // Without removeCallbacks the old task would keep ticking and, when it ended, remove
            // the new task's key.
            handler.removeCallbacks(old);
        }
        TDelayTask task = new TDelayTask(key, secs, listener);
        tasks.put(key, task);
        handler.postDelayed(task, 1000);
    }

    /**
     * The running task under the key, or null.
     */
    public TDelayTask getTask(String key) {
        return tasks.get(key);
    }
}
