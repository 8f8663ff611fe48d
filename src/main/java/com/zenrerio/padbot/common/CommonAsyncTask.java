/*
 * Base for tasks that produce a BaseResult and route it by message code: subclasses implement
 * handlePostExecute and may override handleNullResult and handleInvalidResult. The onPostExecute
 * variants here take extra parameters, so AsyncTask never calls them; a subclass calls one from
 * its own post-execute code. They store the Activity and flags in fields that the null path reads.
 * A null result or code POOR_NETWORK takes the null path, code MESSAGE_CODE_ERROR_INVALID_REQUEST
 * takes the invalid path, and any other code reaches handlePostExecute.
 */
package com.zenrerio.padbot.common;

import android.app.Activity;

import com.zenrerio.padbot.constant.MessageCodeConstants;
import com.zenrerio.padbot.domain.BaseResult;

/**
 * ProjectName: PadBotSdk <br/>
 * ClassName: CommonAsyncTask <br/>
 *
 */
public abstract class CommonAsyncTask<T1> extends BaseAsyncTask<T1, Integer, BaseResult> {
    private Activity activity;
    private boolean isHint;
    /**
     * Only the four-argument onPostExecute sets this; the other variants leave it unchanged, so a
     * true value stays in force for later calls on the same task.
     */
    private boolean isFinish = false;

    @Override
    public void executeTask(T1... params) {
        super.executeTask(params);
    }

    /**
     * 无POOR_NETWORK查询拦截的回调，仅在成功时处理
     */
    protected void onPostExecuteWithoutAnyHint(BaseResult result) {
        // Only code 10000 reaches handlePostExecute; null, POOR_NETWORK, invalid-request and all
        // other codes are dropped without calling any hook.
        if (result != null && MessageCodeConstants.MESSAGE_CODE_SUCCESS == result.getMessageCode()) {
            this.handlePostExecute(result);
        }
    }

    /**
     * 默认的回调
     */
    protected void onPostExecute(BaseResult result, Activity activity, boolean isHint) {
        this.activity = activity;
        this.isHint = isHint;

        if (result != null && MessageCodeConstants.POOR_NETWORK != result.getMessageCode()) {
            if (MessageCodeConstants.MESSAGE_CODE_ERROR_INVALID_REQUEST == result.getMessageCode()) {
                handleInvalid(result);
            } else {
                this.handlePostExecute(result);
            }
        } else {
            handleNull(result);
        }
    }

    /**
     * Runs the null or invalid hook as in onPostExecute, then always calls handlePostExecute as
     * well, so implementations used here must accept a null result; a 45000 result reaches both
     * handleInvalidResult and handlePostExecute.
     */
    protected void onPostExecuteNoIntercept(BaseResult result, Activity activity, boolean isHint) {
        this.activity = activity;
        this.isHint = isHint;

        if (result != null && MessageCodeConstants.POOR_NETWORK != result.getMessageCode()) {
            if (MessageCodeConstants.MESSAGE_CODE_ERROR_INVALID_REQUEST == result.getMessageCode()) {
                handleInvalid(result);
            }
        } else {
            handleNull(result);
        }

        this.handlePostExecute(result);

    }

    /**
     * 可在结果为空时结束Activity的回调
     *
     * @param result
     * @param activity
     * @param isHint
     */
    protected void onPostExecute(BaseResult result, Activity activity, boolean isHint, boolean isFinish) {
        this.activity = activity;
        this.isHint = isHint;
        this.isFinish = isFinish;

        if (result != null && MessageCodeConstants.POOR_NETWORK != result.getMessageCode()) {
            if (MessageCodeConstants.MESSAGE_CODE_ERROR_INVALID_REQUEST == result.getMessageCode()) {
                handleInvalid(result);
            } else {
                this.handlePostExecute(result);
            }
        } else {
            handleNull(result);
        }
    }

    protected abstract void handlePostExecute(BaseResult baseResult);

    /**
     * 处理空结果
     */
    private void handleNull(BaseResult baseResult) {
        handleNullResult();

        // Finishes the activity only when isFinish is true.
        if (isFinish) {
            // activity comes from the latest onPostExecute call, so it must be non-null whenever
            // isFinish is true.
            activity.finish();
        }
    }

    /**
     * 处理无效请求
     */
    protected void handleInvalid(BaseResult baseResult) {
        // Being protected, this can be overridden to see the result itself, while
        // handleInvalidResult receives nothing.
        handleInvalidResult();
    }

    /**
     * 处理空结果子方法
     */
    public void handleNullResult() {
    }

    /**
     * 处理无效请求子方法
     */
    protected void handleInvalidResult() {
    }
}
