package com.alibaba.android.rimet.init.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.alibaba.android.dingtalkbase.bizframework.ipc.DDServiceManager;
import com.alibaba.android.dingtalkbase.utils.PrivacySourceManager;
import com.alibaba.android.rimet.LauncherApplication;
import com.alibaba.android.rimet.init.startup.chain.MainProcessTaskChainGenerator;
import com.alibaba.android.rimet.init.startup.chain.ToolsProcessTaskChainGenerator;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.alibaba.android.rimet.init.startup.helper.TasksProvider;
import com.alibaba.android.rimet.init.startup.tasks.STInitTask;
import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.initbase.tasks.ITaskChainGenerator;
import com.taobao.android.job.core.DAGTaskChain;
import com.taobao.android.job.core.graph.DependencyGraph;
import com.taobao.android.job.core.graph.Node;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * When the system starts the app in its ":tools" process (for the services the manifest
 * puts there), the optimized launch plans that process's own chain: the shared app-create tasks
 * and the tools tasks run to their end, the main process's tasks do not start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ToolsProcessStartTest.ToolsProcess.class)
public class ToolsProcessStartTest {

    /**
     * The host starting the app in "<package>:tools", after the user agreed to the terms in the
     * main process.
     */
    public static class ToolsProcess extends LauncherApplication {
        @Override
        protected void attachBaseContext(Context base) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                    base.getPackageName() + ":tools", android.os.Process.myPid(), null);
            shadowOf((ActivityManager) base.getSystemService(Context.ACTIVITY_SERVICE))
                    .setProcesses(Collections.singletonList(process));
            PrivacySourceManager.init(base);
            PrivacySourceManager.getInstance().saveAgreePrivacyVersion(
                    PrivacySourceManager.getInstance().getCurPrivacyEntity().version);
            super.attachBaseContext(base);
        }
    }

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A start in the tools process runs the tools chain and not the main one
    @Test
    public void toolsProcessRunsItsOwnChain() {
        assertFalse(LaunchService.isMainProcess());
        Set<String> tools = planned(new ToolsProcessTaskChainGenerator());
        assertTrue("no tools task planned: " + tools, tools.contains("tools_biz") && tools.contains("map"));
        Set<String> unfinished = new TreeSet<>();
        driver.idleUntil(() -> {
            unfinished.clear();
            for (String id : tools) {
                STInitTask task = TasksProvider.findTask(id);
                if (task == null || !task.isFinished()) {
                    unfinished.add(id);
                }
            }
            return unfinished.isEmpty();
        });
        assertTrue("tools tasks that did not finish: " + unfinished, unfinished.isEmpty());
        assertNotNull("tools_biz: no logout handler", DDServiceManager.getLogoutHandler());

        Set<String> started = new TreeSet<>();
        for (String id : planned(new MainProcessTaskChainGenerator())) {
            if (!tools.contains(id) && TasksProvider.findTask(id).getTaskMonitor().start != 0) {
                started.add(id);
            }
        }
        assertEquals("main process tasks started in the tools process", Collections.emptySet(), started);
    }

    /** The tasks a process's chain plans from the app's creation to the boot's end. */
    private static Set<String> planned(ITaskChainGenerator generator) {
        DependencyGraph<String, Boolean> graph = new DependencyGraph<>();
        DAGTaskChain<String> chain = new DAGTaskChain<>(graph);
        generator.generateAppCreatedTaskChain(chain);
        generator.generateBootFinishedTaskChain(chain);
        Set<String> planned = new TreeSet<>();
        for (Node<String, Boolean> node : graph.allNodes()) {
            planned.add(node.getValue());
        }
        return planned;
    }
}
