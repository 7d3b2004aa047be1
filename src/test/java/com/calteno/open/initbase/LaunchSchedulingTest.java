package com.calteno.open.initbase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Observer;

import com.alibaba.android.rimet.init.startup.InitTaskDict;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.init.startup.chain.MainProcessTaskChainGenerator;
import com.alibaba.android.rimet.init.startup.helper.TasksProvider;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.android.rimet.init.startup.message.StartupDataFlow;
import com.alibaba.android.rimet.init.startup.tasks.STInitTask;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.android.job.core.DAGTaskChain;
import com.taobao.android.job.core.graph.DependencyGraph;
import com.taobao.android.job.core.graph.Node;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.InitProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * When the app starts (after the privacy consent, on its first screen), the launch
 * scheduler runs the application-created tasks as a DAG: a task starts only after every task it
 * depends on has finished, and the stage completes.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchSchedulingTest {

    private AppDriver driver;
    /** Per finished task: the tasks that had started by the time it finished. */
    private final Map<String, Set<String>> startedWhenDone = new ConcurrentHashMap<>();

    /** The tasks that had started when the first screen's stage began. */
    private volatile Set<String> startedAtFirstScreen;

    private final Observer<InitMessage> finishes = message -> {
        if (message != null && message.command() == 5) {
            startedWhenDone.put((String) message.getContent(), started());
        } else if (message != null && message.command() == 24
                && InitStage.MAIN_FIRST_ACT_CREATE.equals(message.getContent())) {
            startedAtFirstScreen = started();
        }
    };

    private static Set<String> started() {
        Set<String> started = new HashSet<>();
        for (String id : InitTaskDict.getAllTask().keySet()) {
            STInitTask task = TasksProvider.findTask(id);
            if (task != null && task.getTaskMonitor().start != 0) {
                started.add(id);
            }
        }
        return started;
    }

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        StartupDataFlow.instance().observer(finishes);
    }

    @After
    public void tearDown() {
        StartupDataFlow.instance().unObserver(finishes);
        driver.stop();
    }

    @Test
    public void appCreatedTasksRunInDependencyOrder() {
        assertNotNull("the sign-in page did not open", driver.openSignIn());
        assertTrue("the app-created stage did not complete",
                driver.idleUntil(() -> StartupManager.getInstance().getLaunchParams().IS_INIT_TASK_FINISH));

        // The edges the app declares for this stage, read from its own chain generator.
        DependencyGraph<String, Boolean> graph = new DependencyGraph<>();
        new MainProcessTaskChainGenerator().generateAppCreatedTaskChain(new DAGTaskChain<>(graph));
        List<String> checked = new ArrayList<>();
        for (Node<String, Boolean> node : graph.allNodes()) {
            Set<String> started = startedWhenDone.get(node.getValue());
            if (started == null) {
                continue;
            }
            for (Node<String, Boolean> after : node.getOutGoingNodes()) {
                if (startedWhenDone.containsKey(after.getValue())) {
                    assertFalse(after.getValue() + " started before " + node.getValue() + " finished",
                            started.contains(after.getValue()));
                    checked.add(node.getValue() + ">" + after.getValue());
                }
            }
        }
        System.out.println("Edges checked: " + checked.size() + " of tasks " + startedWhenDone.keySet());
        assertTrue(checked.contains("dingtalkbase>foundation"));
        assertTrue(checked.contains("foundation>doraemon"));
        assertTrue("the closing task ran before the others", checked.stream().anyMatch(e -> e.endsWith(">local")));

        // Tasks planned for the idle stage only (and no other task's dependency) wait until the
        // first screen is up and the main looper has nothing to do; then they all run.
        Set<String> idleOnly = new HashSet<>();
        Set<String> depended = new HashSet<>();
        for (InitTaskDict.InitTaskDesc desc : InitTaskDict.taskDict.values()) {
            depended.addAll(desc.depends);
        }
        for (InitTaskDict.InitTaskDesc desc : InitTaskDict.taskDict.values()) {
            if (desc.stages.equals(Collections.singletonList(InitStage.MAIN_IDLE))
                    && desc.process.contains(InitProcess.MAIN) && !depended.contains(desc.taskName)) {
                idleOnly.add(desc.taskName);
            }
        }
        assertFalse(idleOnly.isEmpty());
        assertNotNull("the first screen's stage did not begin", startedAtFirstScreen);
        for (String id : idleOnly) {
            assertFalse(id + " ran before the first screen", startedAtFirstScreen.contains(id));
        }
        assertTrue("the idle stage did not run: " + idleOnly,
                driver.idleUntil(() -> startedWhenDone.keySet().containsAll(idleOnly)));
    }
}
