/*
 * Robolectric tests of OperationManager routing. A Manager subclass registers two performers and
 * submits a task by name. Each result must pass through the transformer of the performer that owns
 * the task before it reaches the callback on the main looper. The tests cover sync and async
 * tasks, an unknown name, and OperationData's success rule.
 */
package com.bg.library.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OperationManagerTest {

    /**
     * Owns two tasks that both echo the argument under value. sync returns its result directly.
     * async returns null and reports from a new thread.
     */
    public static class EchoPerformer extends OperationPerformer {
        public EchoPerformer() {
            addTask("sync", new Task<String>() {
                @Override
                public OperationData run(String taskName, String object, Callback callback) {
                    OperationData data = new OperationData();
                    data.putValue("value", object);
                    return data;
                }

                @Override
                public boolean isAsync() {
                    return false;
                }
            });
            addTask("async", new Task<String>() {
                @Override
                public OperationData run(final String taskName, final String object, final Callback callback) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OperationData data = new OperationData();
                            data.putValue("value", object);
                            callback.onCallback(taskName, data);
                        }
                    }).start();
                    // The result arrives later through the callback, so nothing is returned here.
                    return null;
                }

                @Override
                public boolean isAsync() {
                    return true;
                }
            });
            // Each task gets Upper, so the argument abc reaches the callback as ABC.
            addTransformer("sync", new Upper());
            addTransformer("async", new Upper());
        }

        @Override
        public OperationData getData() {
            return null;
        }
    }

    /** Owns "other" only; its transformer must not touch the tasks of EchoPerformer. */
    public static class OtherPerformer extends OperationPerformer {
        public OtherPerformer() {
            addTransformer("other", new Upper());
        }

        @Override
        public OperationData getData() {
            return null;
        }
    }

    /**
     * Builds a new data object whose value is the input value upper-cased.
     */
    static class Upper implements Transformer {
        @Override
        public OperationData transform(String taskName, OperationData data) {
            OperationData out = new OperationData();
            out.putValue("value", data.getString("value").toUpperCase());
            return out;
        }
    }

    static class Manager extends OperationManager {
        @Override
        public ArrayList<Class<? extends OperationPerformer>> getPerformerClasses() {
            ArrayList<Class<? extends OperationPerformer>> list = new ArrayList<>();
            // The unrelated performer comes first; its transformer is registered only for other.
            list.add(OtherPerformer.class);
            list.add(EchoPerformer.class);
            return list;
        }

        /**
         * Only forwards to submit so the test can call it.
         */
        void run(String name, Object arg, Callback callback) {
            submit(name, arg, callback);
        }
    }

    /**
     * Submits name with the argument abc. Returns the task name, the value and whether the
     * callback ran on the main looper, or null if no callback arrived.
     */
    private String[] perform(String name) throws InterruptedException {
        final AtomicReference<String[]> got = new AtomicReference<>();
        new Manager().run(name, "abc", new Callback() {
            @Override
            public void onCallback(String taskName, OperationData data) {
                got.set(new String[]{taskName, data.getString("value"),
                        String.valueOf(Looper.myLooper() == Looper.getMainLooper())});
            }
        });
        // Polls up to 200 times, 10 ms apart (about 2 s), and idles the main looper each time so
        // that posted callbacks run.
        for (int i = 0; i < 200 && got.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get();
    }

    @Test
    public void syncAndAsyncTasksReachCallbackOnMainThreadThroughOwnersTransformer() throws Exception {
        for (String name : new String[]{"sync", "async"}) {
            String[] got = perform(name);
            assertEquals(name, got[0]);
            assertEquals("ABC", got[1]);
            // true means the callback ran on the main looper, even for the task that finished on
            // its own thread.
            assertEquals("true", got[2]);
        }
    }

    @Test
    public void unknownTaskNeverCallsBack() throws Exception {
        // null means no callback arrived within the wait.
        assertNull(perform("missing"));
    }

    @Test
    public void successMeansDataWithoutError() {
        OperationData data = new OperationData();
        // Empty data is not a success; one value makes it a success, and setting a Result error
        // makes it a failure again.
        assertEquals(false, data.isDataWithoutError());
        data.putValue("a", 1);
        assertEquals(true, data.isDataWithoutError());
        com.bg.library.core.json.Result error = new com.bg.library.core.json.Result(1, "bad", null);
        data.setResult(error);
        assertEquals(false, data.isDataWithoutError());
        // getResult returns the same Result object that was set.
        assertSame(error, data.getResult());
    }
}
