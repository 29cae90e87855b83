package com.quaralia.frame.core.task;

/**
 * A server call made with its task id and the callback that receives its result.
 */
public abstract class BaseTask extends BaseRequestor {

    public interface BaseTaskCallBack {
        void refresh(int taskId, Object obj);
    }

    public BaseTask(int taskId, BaseTaskCallBack callBack) {
        this.taskId = taskId;
        this.callBack = callBack;
    }
}
