/*
 * Checks that CommonAsyncTask runs its background work off the main thread, routes each result to
 * one of its handlers by message code, and finishes an activity only when told to. Task records
 * every handler call as a string, in order, so each test can compare the exact sequence of
 * routings against one expected list.
 */
package com.zenrerio.padbot.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenrerio.padbot.RecordingListener;
import com.zenrerio.padbot.domain.BaseResult;
import com.zenrerio.padbot.domain.RobotVoResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonAsyncTaskTest {

    /** An app's task: its result is routed with finishing asked for, and each handler records what it got. */
    static class Task extends CommonAsyncTask<Integer> {
        final List<String> handled = new ArrayList<String>();
        Thread worker;
        Activity activity;

        @Override
        protected BaseResult doInBackground(Integer... codes) {
            worker = Thread.currentThread();
            // A null code makes the task yield no result, so the null path can be reached as well
            // as a coded one.
            return codes[0] == null ? null : new RobotVoResult(codes[0]);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            // Routes every result through the four-argument variant with the activity field, which
            // is null in the routing test; the last flag set to true is what lets the final call
            // in the finishing test close the activity.
            onPostExecute(result, activity, true, true);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            handled.add("post " + (result == null ? null : result.getMessageCode()));
        }

        @Override
        public void handleNullResult() {
            handled.add("null");
        }

        @Override
        protected void handleInvalidResult() {
            handled.add("invalid");
        }
    }

    @Test
    public void aTaskRunsOnThePoolAndItsResultReachesHandlePostExecute() {
        Task task = new Task();
        task.executeTask(10000);
        // executeTask returns before the work is done, so the test polls until a handler has
        // recorded something before it reads the list.
        RecordingListener.waitUntil(() -> !task.handled.isEmpty());

        assertEquals(List.of("post 10000"), task.handled);
        // InbotExecutorService's pool names its threads pool-N-thread-M, AsyncTask's own "AsyncTask #N"
        assertTrue(task.worker.getName().startsWith("pool-"));
    }

    @Test
    public void resultsAreRoutedByTheirMessageCode() {
        Task task = new Task();
        // Through onPostExecute, codes 10000 and 80000 reach handlePostExecute and 45000 is
        // treated as invalid. onPostExecuteWithoutAnyHint passes 10000 but rejects 80000 and
        // records nothing for null. onPostExecuteNoIntercept hands even 45000 to
        // handlePostExecute.
        task.onPostExecute(new RobotVoResult(10000));
        task.onPostExecute(new RobotVoResult(80000));
        task.onPostExecute(new RobotVoResult(45000));
        task.onPostExecuteWithoutAnyHint(new RobotVoResult(10000));
        task.onPostExecuteWithoutAnyHint(new RobotVoResult(80000));
        task.onPostExecuteWithoutAnyHint(null);
        task.onPostExecuteNoIntercept(new RobotVoResult(45000), null, false);
        assertEquals(List.of("post 10000", "post 80000", "invalid", "post 10000", "invalid", "post 45000"), task.handled);
    }

    @Test
    public void nullOrPoorNetworkFinishesTheActivityOnlyWhenAsked() {
        Task task = new Task();
        task.activity = Robolectric.buildActivity(Activity.class).create().get();
        task.onPostExecute(new RobotVoResult(90000), task.activity, true, false);
        assertFalse(task.activity.isFinishing());
        task.onPostExecute(null, task.activity, true);
        task.onPostExecuteNoIntercept(null, task.activity, true);
        assertFalse(task.activity.isFinishing());

        // Only this call finishes the activity, because Task routes it with its finish flag set to
        // true; the earlier calls still report through the handlers.
        task.onPostExecute(null);
        assertTrue(task.activity.isFinishing());
        assertEquals(List.of("null", "null", "null", "post null", "null"), task.handled);
    }
}
