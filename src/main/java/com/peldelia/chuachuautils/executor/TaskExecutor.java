/*
 * Lazily creates one shared instance and a cached thread pool on the first getInstance call;
 * execute hands each runnable to that pool.
 */
package com.peldelia.chuachuautils.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static TaskExecutor instance;
    private static ExecutorService executor;

    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
            executor = Executors.newCachedThreadPool();
        }
        return instance;
    }

    public void execute(Runnable task){
        executor.execute(task);
    }
}
