package com.jalnelix.android.lib.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the maker's thread pools (outside code, not available here): a background pool and the main thread. */
public class VExecutorManager {

    public static final VExecutorManager INSTANCE = new VExecutorManager();

    private final ExecutorService io = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor main = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };

    private VExecutorManager() {
    }

    public ExecutorService io() {
        return io;
    }

    public Executor main() {
        return main;
    }
}
