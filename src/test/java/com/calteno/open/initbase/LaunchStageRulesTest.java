/*
 * Drives MainScheduler directly, with a generator whose per-stage chains each test fills in and
 * with tasks looked up by id from a map, then checks order, failure reporting and stage lifecycle
 * against a shared event log. Each task appends "start id main" or "start id worker", then "end
 * id" or "fail id", to the events list as it runs, and the state listener appends each finished
 * stage's name and results to stages. Every test registers its tasks and chains first, then calls
 * the scheduler's lifecycle methods, then asserts on positions in the log.
 */
package com.calteno.open.initbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.alibaba.android.rimet.start.HostInstrumentation;
import com.alibaba.android.rimet.init.startup.tasks.STInitTask;
import com.calteno.open.initbase.schedulers.MainScheduler;
import com.calteno.open.initbase.tasks.ITaskChainGenerator;
import com.taobao.android.job.core.DAGStage;
import com.taobao.android.job.core.DAGTaskChain;
import com.taobao.android.job.core.task.ExecutionResult;
import com.taobao.android.job.core.task.ExecutionResults;
import com.taobao.android.job.core.task.ExecutionSummary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The rules the launch scheduler rests on: the app's MainScheduler runs each stage's chain
 * once, in dependency order, on the main thread and its worker pool; a failing or missing task is
 * reported in the stage result and the tasks after it still run; an edge that would close a cycle
 * is refused instead of hanging the start; the idle stage waits for the main looper to go idle; a
 * startup task that threw runs again when a later stage needs it, and a finished one never does.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchStageRulesTest {

    /**
     * Written from the main thread and from worker threads, hence synchronized; the order of
     * entries is the order in which tasks reached each step, which the at() comparisons rely on.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Handed to the scheduler as tasks::get; an id with no entry here makes that lookup return
     * null, which is how the missing-task case is built.
     */
    private final Map<String, BaseTask> tasks = new ConcurrentHashMap<>();
    /**
     * Keyed by stage ("create", "first", "boot", "idle" and so on) to the edges a test wants; a
     * stage with no entry gets an empty chain.
     */
    private final Map<String, Consumer<DAGTaskChain<String>>> chains = new HashMap<>();
    /**
     * Appended by the state listener once per finished stage, in finishing order, so index 0 is
     * the first stage to complete.
     */
    private final List<Pair<String, ExecutionResults<String, Boolean>>> stages = new ArrayList<>();
    private MainScheduler scheduler;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ITaskChainGenerator generator = new ITaskChainGenerator() {
            // Keeps each generator method to one line: it looks up the chain-filling consumer for
            // its stage key and does nothing when the test set none.
            private void fill(String stage, DAGTaskChain<String> chain) {
                Consumer<DAGTaskChain<String>> c = chains.get(stage);
                if (c != null) {
                    c.accept(chain);
                }
            }
            @Override public void generateAppCreatedTaskChain(DAGTaskChain<String> c) { fill("create", c); }
            @Override public void generateNormalWakedTaskChain(DAGTaskChain<String> c) { fill("first", c); }
            @Override public void generateSchemeWakedTaskChain(DAGTaskChain<String> c) { fill("scheme", c); }
            @Override public void generatePushWakedTaskChain(DAGTaskChain<String> c) { fill("push", c); }
            @Override public void generateChannelProcessTaskChain(DAGTaskChain<String> c) { fill("channel", c); }
            @Override public void generateBootFinishedTaskChain(DAGTaskChain<String> c) { fill("boot", c); }
            @Override public void generateIdleTaskChain(DAGTaskChain<String> c) { fill("idle", c); }
        };
        // The third argument resolves a task id through the map above, so tasks must be put there
        // before the stage that names them runs.
        scheduler = new MainScheduler(app, generator, tasks::get, null);
        LaunchSchedulerParam param = new LaunchSchedulerParam();
        // With this set, the idle stage is held back until the first activity has been created,
        // which the idle-stage test relies on.
        param.setIdleAfterFirstActivity(true);
        scheduler.setParam(param);
        // Only the results half of the pair is kept; the summary is dropped.
        scheduler.setStateChangeListener((DAGStage<String, Boolean> stage,
                Pair<ExecutionResults<String, Boolean>, ExecutionSummary> pair) ->
                stages.add(Pair.create(stage.getName(), pair.first)));
    }

    @After
    public void tearDown() {
        HostInstrumentation.restore();
    }

    /** A task that records when it starts and ends; optionally works for a while or throws. */
    private void task(String id, boolean mainThread, long workMillis, boolean fails) {
        tasks.put(id, new BaseTask(id, mainThread) {
            @Override
            public void runTask() {
                // The thread is tagged from the looper at run time, so a test can check that
                // main-thread tasks ran on the main looper and the others did not.
                events.add("start " + id + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " worker"));
                try {
                    Thread.sleep(workMillis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // The failure is logged before the throw, so a test can place it in order even
                // though no end event follows.
                if (fails) {
                    events.add("fail " + id);
                    throw new IllegalStateException(id + " broke");
                }
                events.add("end " + id);
            }
        });
    }

    /** Lets the main looper run out of work, so it goes idle. */
    private static void idleLooper() {
        // Posting an empty message gives the main looper something to drain; idle() then runs what
        // is queued until the queue is empty.
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int at(String event) {
        // indexOf gives the first match, so a repeated event is placed by its first occurrence; an
        // absent event fails the test, which is why a bare at() call serves as a presence check.
        int i = events.indexOf(event);
        assertTrue("no \"" + event + "\" in " + events, i >= 0);
        return i;
    }

    private ExecutionResult<String, Boolean> result(int stage, String id) {
        // Linear search of one stage's results by id; null when the id has no entry, as for a task
        // that succeeded.
        for (ExecutionResult<String, Boolean> r : stages.get(stage).second.getAll()) {
            if (id.equals(r.getId())) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void workerTasksWaitForWhatTheyDependOn() {
        // db and seer run side by side on the worker pool; im needs both, local closes the stage.
        task("base", true, 0, false);
        task("db", false, 150, false);
        task("seer", false, 50, false);
        task("im", false, 0, false);
        task("local", true, 0, false);
        // The edges are base→db→im, base→seer, seer→im, with local as the last task, so im waits
        // for both db (150 ms) and seer (50 ms).
        chains.put("create", c -> {
            c.createInitialTask("base").then("db", "im");
            c.createTaskPair("base", "seer");
            c.createTaskPair("seer", "im");
            c.endWith("local");
        });
        // onAppCreated returns only once the stage has finished, since the asserts below read its
        // events without waiting.
        scheduler.onAppCreated(RuntimeEnvironment.getApplication());

        assertEquals(1, stages.size());
        assertEquals("MAIN_CREATE", stages.get(0).first);
        // A stage in which every task succeeded carries no result entries.
        assertFalse(stages.get(0).second.hasAnyResult());
        assertTrue(at("end base") < at("start db worker"));
        assertTrue(at("end base") < at("start seer worker"));
        assertTrue("im started before db ended", at("end db") < at("start im worker"));
        assertTrue("im started before seer ended", at("end seer") < at("start im worker"));
        assertTrue(at("end im") < at("start local main"));
        // db (150 ms) was still working when seer began: the two ran side by side.
        assertTrue(at("start seer worker") < at("end db"));

        // The stage is entered once.
        scheduler.onAppCreated(RuntimeEnvironment.getApplication());
        // Calling onAppCreated a second time adds no stage and no second run of im.
        assertEquals(1, stages.size());
        assertEquals(1, Collections.frequency(events, "end im"));
    }

    @Test
    public void aFailingOrMissingTaskIsReportedAndTheRestStillRuns() {
        task("agua", false, 0, true);
        task("skin", false, 0, false);
        task("splash", true, 0, false);
        chains.put("boot", c -> {
            // ghost has no task in the map, so the lookup returns null for it; splash depends on
            // it and still runs.
            c.createInitialTask("agua").then("skin");
            c.createTaskPair("ghost", "splash");
        });
        scheduler.onBootFinished();

        assertEquals("MAIN_BOOT_FINISHED", stages.get(0).first);
        ExecutionResult<String, Boolean> agua = result(0, "agua");
        assertNotNull("the failed task is not in the stage result", agua);
        // Status 0 marks both the task that threw and the one that is missing; the missing task's
        // message names its id.
        assertEquals(0, agua.getStatus());
        ExecutionResult<String, Boolean> ghost = result(0, "ghost");
        assertNotNull("the missing task is not in the stage result", ghost);
        assertEquals(0, ghost.getStatus());
        assertTrue(ghost.getMessage().contains("ghost"));
        // Non-terminating: what comes after a failure still runs.
        assertTrue(at("fail agua") < at("start skin worker"));
        // Only checks that splash finished at all.
        at("end splash");
    }

    @Test
    public void anEdgeClosingACycleIsRefused() {
        task("a", false, 0, false);
        task("b", false, 0, false);
        task("c", false, 0, false);
        chains.put("create", c -> {
            // a→b→c plus c→a would form a cycle; the last edge is refused, so a, b and c each run
            // once in that order and the stage ends, with three end events in all.
            c.createInitialTask("a").then("b", "c");
            c.createTaskPair("c", "a");
        });
        scheduler.onAppCreated(RuntimeEnvironment.getApplication());

        assertEquals(1, stages.size());
        assertTrue(at("end a") < at("start b worker"));
        assertTrue(at("end b") < at("start c worker"));
        assertEquals(3, events.stream().filter(e -> e.startsWith("end ")).count());
    }

    @Test
    public void theIdleStageWaitsForTheIdleLooperAndRunsOnce() {
        task("prefetch", true, 0, false);
        task("skin", true, 0, false);
        // create and boot have no chain here, yet those stages still finish and are reported, as
        // the set of stage names at the end shows.
        chains.put("first", c -> c.createInitialTask("skin"));
        chains.put("idle", c -> c.createInitialTask("prefetch"));
        scheduler.onAppCreated(RuntimeEnvironment.getApplication());
        scheduler.onBootFinished();
        // Booting alone does not open the idle stage, because the param holds it until the first
        // activity.
        assertFalse("the idle stage ran before the first screen", events.contains("end prefetch"));

        scheduler.onFirstActivityCreated(null);
        assertTrue(events.contains("end skin"));
        // The first-screen chain (skin) has run by the time onFirstActivityCreated returns, but
        // prefetch still waits for the looper to go idle.
        assertFalse("the idle stage ran before the looper went idle", events.contains("end prefetch"));
        idleLooper();
        // Exactly one start of prefetch, and it ran on the main thread.
        assertEquals(Collections.singletonList("start prefetch main"),
                events.stream().filter(e -> e.contains("prefetch") && e.startsWith("start")).collect(java.util.stream.Collectors.toList()));
        // A second first-activity call followed by another idle pass must not run the idle stage
        // again.
        scheduler.onFirstActivityCreated(null);
        idleLooper();
        assertEquals(1, Collections.frequency(events, "end prefetch"));
        Set<String> names = new java.util.HashSet<>();
        for (Pair<String, ExecutionResults<String, Boolean>> s : stages) {
            names.add(s.first);
        }
        // Compared as sets, so this checks which four stages were reported, not their order or how
        // often each one was.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(
                "MAIN_CREATE", "MAIN_BOOT_FINISHED", "MAIN_FIRST_ACT_CREATE", "MAIN_IDLE")), names);
    }

    @Test
    public void aStartupTaskThatThrowsRunsAgainWhenALaterStageNeedsIt() {
        // A one-element array, so the anonymous task can count its attempts.
        int[] attempts = new int[1];
        tasks.put("agua", new STInitTask("agua", true) {
            @Override
            public void runTask() {
                events.add("start agua " + (++attempts[0]));
                // Only the first attempt throws; the second call succeeds and logs "end agua".
                if (attempts[0] == 1) {
                    throw new IllegalStateException("config store not ready");
                }
                events.add("end agua");
            }
        });
        task("skin", true, 0, false);
        task("quota", false, 0, false);
        task("operation", false, 0, false);
        chains.put("create", c -> c.createInitialTask("agua").then("skin"));
        chains.put("boot", c -> c.createTaskPair("agua", "quota"));
        chains.put("first", c -> c.createTaskPair("agua", "operation"));

        scheduler.onAppCreated(RuntimeEnvironment.getApplication());
        // The create stage leaves agua unfinished after its throw, yet skin, which comes after it,
        // still ran.
        assertFalse(((STInitTask) tasks.get("agua")).isFinished());
        at("end skin");
        // The boot chain names agua again; since it is unfinished, it runs a second time and
        // succeeds before quota starts.
        scheduler.onBootFinished();
        assertTrue(((STInitTask) tasks.get("agua")).isFinished());
        assertTrue(at("end agua") < at("start quota worker"));
        // The first-screen chain names agua too, but it is finished by now, so only operation runs
        // and the attempt count stays at 2.
        scheduler.onFirstActivityCreated(null);
        at("end operation");
        assertEquals("a finished task ran again", 2, attempts[0]);
    }

    @Test
    public void aWorkerPoolThatAnInterceptorEnlargesStillRunsTheTask() throws Exception {
        // The new core size (3) is above the old maximum (2): both sizes must be raised together.
        DAGExecutor pool = DAGExecutors.create("grow", 1, 2, Thread.NORM_PRIORITY, param -> {
            param.coreSize = 3;
            param.maxPoolSize = 4;
            return true;
        });
        // Counted down on the pool's thread; await gives the task five seconds to run.
        CountDownLatch ran = new CountDownLatch(1);
        try {
            pool.execute(ran::countDown);
            assertTrue("the task did not run", ran.await(5, TimeUnit.SECONDS));
            // Read after the task has run, the pool reports the interceptor's sizes rather than
            // the 1 and 2 it was created with.
            assertEquals(3, pool.getCorePoolSize());
            assertEquals(4, pool.getMaximumPoolSize());
        } finally {
            // In finally, so the pool's threads are stopped even when an assertion fails.
            pool.shutdownNow();
        }
    }
}
