package com.alibaba.android.rimet.init.startup.tasks;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.rimet.init.startup.chain.MainProcessTaskChainGenerator;
import com.alibaba.android.rimet.init.startup.helper.TasksProvider;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.im.IMEngine;
import com.taobao.android.job.core.DAGTaskChain;
import com.taobao.android.job.core.graph.DependencyGraph;
import com.taobao.android.job.core.graph.Node;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

import standin.server.LwpServer;

/**
 * A start that ends on the home screen runs every startup task the main process plans
 * (app created, boot finished, first screen, idle) to its end, none of them throwing, and the
 * SDKs they start are up: Doraemon's artifacts, the user's database, the IM engine on the
 * server's connection. Also the task scheduler (com.taobao.android.job.core: the DAG
 * scheduler the init base runs these tasks on).
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTasksTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Every planned startup task finishes and its SDK is up
    @Test
    public void plannedTasksAllFinish() {
        Application app = RuntimeEnvironment.getApplication();
        long uid = LwpServer.addUser("13900000406", "secret1", "Tasks");
        assertNotNull("not logged in", driver.logInToHome("13900000406", "secret1"));

        DependencyGraph<String, Boolean> graph = new DependencyGraph<>();
        DAGTaskChain<String> chain = new DAGTaskChain<>(graph);
        MainProcessTaskChainGenerator plan = new MainProcessTaskChainGenerator();
        plan.generateAppCreatedTaskChain(chain);
        plan.generateBootFinishedTaskChain(chain);
        plan.generateNormalWakedTaskChain(chain);
        plan.generateIdleTaskChain(chain);
        Set<String> planned = new TreeSet<>();
        for (Node<String, Boolean> node : graph.allNodes()) {
            planned.add(node.getValue());
        }
        assertTrue(planned.size() > 50);
        Set<String> unfinished = new TreeSet<>();
        driver.idleUntil(() -> {
            unfinished.clear();
            for (String id : planned) {
                STInitTask task = TasksProvider.findTask(id);
                if (task == null || !task.isFinished()) {
                    unfinished.add(id);
                }
            }
            return unfinished.isEmpty();
        });
        assertTrue("tasks that did not finish: " + unfinished, unfinished.isEmpty());

        assertNotNull("doraemon: no navigator", Doraemon.getArtifact("NAVIGATOR"));
        assertTrue("db: no user database", app.getDatabasePath(uid + ".db").exists());
        assertTrue("im: the engine is not up", IMEngine.isInitialized());
        assertTrue("wk_manger: the user is not connected", driver.idleUntil(() -> LwpServer.isOnline(uid)));
    }
}
