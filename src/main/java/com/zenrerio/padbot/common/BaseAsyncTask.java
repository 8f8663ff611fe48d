/*
 * AsyncTask base whose executeTask runs the work on the executor held by the InbotExecutorService
 * singleton instead of AsyncTask's default executor.
 */
package com.zenrerio.padbot.common;

import android.os.AsyncTask;

import com.zenrerio.padbot.service.InbotExecutorService;

/**
 * ProjectName: PadBotSdk <br/>
 * ClassName: BaseAsyncTask <br/>
 */
public abstract class BaseAsyncTask<T1, T2, T3> extends AsyncTask<T1, T2, T3> {
    /**
     * 在InbotExecutorService的线程池中执行任务
     *
     * @param params
     */
    public void executeTask(T1... params) {
            super.executeOnExecutor(InbotExecutorService.getInstance().getExecutorService(), params);
    }
}
