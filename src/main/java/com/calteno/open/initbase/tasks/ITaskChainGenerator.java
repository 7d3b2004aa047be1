/*
 * Declares seven callbacks, each filling a caller-supplied DAGTaskChain of string task names; the
 * interface itself builds nothing and imposes no call order among them.
 */
package com.calteno.open.initbase.tasks;

import com.taobao.android.job.core.DAGTaskChain;

public interface ITaskChainGenerator {
    void generateAppCreatedTaskChain(DAGTaskChain<String> taskChain);

    void generateNormalWakedTaskChain(DAGTaskChain<String> taskChain);

    void generateSchemeWakedTaskChain(DAGTaskChain<String> taskChain);
    void generatePushWakedTaskChain(DAGTaskChain<String> taskChain);

    void generateChannelProcessTaskChain(DAGTaskChain<String> taskChain);

    void generateBootFinishedTaskChain(DAGTaskChain<String> taskChain);

    void generateIdleTaskChain(DAGTaskChain<String> taskChain);
}
