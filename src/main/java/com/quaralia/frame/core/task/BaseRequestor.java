package com.quaralia.frame.core.task;

import android.os.Handler;
import android.os.Looper;

/**
 * A server call: execute() does the work; start() runs it off the UI thread and hands
 * (taskId, result) to the callback on the UI thread.
 */
public abstract class BaseRequestor {
    public int taskId;
    public BaseTask.BaseTaskCallBack callBack;

    public abstract Object execute();

    public void start() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = execute();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.refresh(taskId, result);
                        }
                    }
                });
            }
        }).start();
    }
}
