/*
 * Checks that tasks handed to b run one after another in the order given, on a single thread other
 * than the caller's, and that a task handed over just as the worker finds its list empty is not
 * lost. The second test puts its own LinkedList in the tasks field; its isEmpty pauses on the
 * first empty answer so the test can add a task inside that window.
 */
package com.alipay.apmobilesecuritysdk.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SerialExecutorTest {

    @Test
    public void queuedTasksRunInOrderOnOneWorker() throws Exception {
        final CountDownLatch queued = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        final List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        final Set<Thread> workers = Collections.synchronizedSet(new HashSet<>());
        for (int i = 1; i <= 3; i++) {
            final int task = i;
            b.a().a(() -> {
                try {
                    // Every task waits here, so all three are handed over before the first can
                    // finish.
                    queued.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                order.add(task);
                workers.add(Thread.currentThread());
                // Only the last task releases the test.
                if (task == 3) {
                    done.countDown();
                }
            });
        }
        queued.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(1, 2, 3), order);
        assertEquals(1, workers.size());
        // The one worker thread is not the test's thread.
        assertNotSame(Thread.currentThread(), workers.iterator().next());
    }

    @Test
    public void aTaskQueuedAsTheWorkerFindsTheQueueEmptyStillRuns() throws Exception {
        final b executor = new b();
        final CountDownLatch emptySeen = new CountDownLatch(1);
        final CountDownLatch added = new CountDownLatch(1);
        executor.tasks = new LinkedList<Runnable>() {
            @Override
            public boolean isEmpty() {
                boolean empty = super.isEmpty();
                // Pauses only on the first empty answer, for up to 300 ms, until the test has
                // added its second task.
                if (empty && emptySeen.getCount() > 0) {
                    emptySeen.countDown();
                    try {
                        added.await(300, TimeUnit.MILLISECONDS); // the next task comes now
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return empty;
            }
        };
        final CountDownLatch done = new CountDownLatch(1);
        // The empty first task brings the worker to the empty check.
        executor.a(() -> { });
        assertTrue(emptySeen.await(5, TimeUnit.SECONDS));
        executor.a(done::countDown);
        added.countDown();
        // The second task must still run although the worker saw the list empty.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

}
