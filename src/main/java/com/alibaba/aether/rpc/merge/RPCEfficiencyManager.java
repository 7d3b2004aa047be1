/*
 * Merges duplicate RPC work inside a thread group limited to one concurrent thread. For an
 * IRPCTask, tasks with the same key share one in-flight RPCRequestCallback: the first task runs
 * the request, and later tasks only attach their listener. For an IRPCIDsTask, a new callback
 * under a key first takes the data already received and the IDs still being fetched by earlier
 * callbacks with that key. Only the IDs no one is fetching are then requested. Callbacks report
 * completion through onRequestCompleted, which removes them from the maps and drops any map that
 * becomes empty.
 */
package com.alibaba.aether.rpc.merge;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.threadpool.Thread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 协助调用共用线程池里的线程执行<br>
 * 合并Idlrequest<br>
 * 将一般的业务请求的参数转换为Key作合并处理
 * 
 */
public class RPCEfficiencyManager implements IRPCEfficiencyCallback {

    /**
     * Maps an IRPCTask key to the one callback in flight for it. The map is created on demand and
     * reset to null once it is empty.
     */
    private Map<Object, RPCRequestCallback>                 requestCallbacks   = null;

    //Key->RPCIDSRequestCallback
    private Map<Object, List<RPCIDSRequestCallback>> idRequestCallbacks = null;

    private void ensureIdRequestCallbacks() {
        if (idRequestCallbacks == null) {
            idRequestCallbacks = new HashMap<Object, List<RPCIDSRequestCallback>>();
        }
    }

    private void ensureRequestCallbacks() {
        if (requestCallbacks == null) {
            requestCallbacks = new HashMap<Object, RPCRequestCallback>();
        }
    }

    @Override
    public void execute(Runnable runnable) {
        if (runnable != null) {
            // Each call joins a group named with this manager's hashCode, with group concurrency
            // set to 1, so runnables from different managers land in separate groups.
            Thread thread = (Thread) Doraemon.getArtifact("THREAD");
            thread.addThread2Group("RPCEfficiencyManager:" + hashCode());
            thread.setGroupConcurrents(1);
            thread.start(runnable);
        }
    }

    @Override
    public void onRequestCompleted(RPCRequestCallback requestCallback) {
        if (requestCallback != null && requestCallbacks != null) {
            // Removal goes by the callback's name, which onTaskCreated set to the task key.
            // Dropping the emptied map lets ensureRequestCallbacks recreate it later.
            requestCallbacks.remove(requestCallback.getName());

            if (requestCallbacks.isEmpty()) {
                requestCallbacks = null;
            }

        }
    }

    /**
     * Example: tasks A then B share key k. A finds no entry, so its callback is stored under k
     * with this manager as completion handler, A's listener is attached, and A executes. B finds
     * A's callback, attaches B's listener and skips onExecute, so a single response notifies both
     * listeners.
     */
    public void onTaskCreated(final IRPCTask task) {
        if (task != null) {
            execute(new Runnable() {

                @Override
                public void run() {
                    Object key = task.getUniKey();

                    boolean execute = true;
                    RPCRequestCallback requestCallback = null;
                    if (key != null) {
                        ensureRequestCallbacks();

                        requestCallback = requestCallbacks.get(key);

                        if (requestCallback == null) {
                            requestCallback = task.getRPCRequest();
                            if (requestCallback != null) {
                                requestCallback.setName(key);
                                requestCallback.setOnCompletedHandler(RPCEfficiencyManager.this);
                                requestCallbacks.put(key, requestCallback);
                            }

                        }
                        else {
                            execute = false;
                        }

                        // Reached when the task returned no callback the first time; getRPCRequest
                        // is asked a second time, and this result is not stored under the key.
                        if (requestCallback == null) {
                            requestCallback = task.getRPCRequest();
                        }

                        if (requestCallback != null) {
                            requestCallback.addCallback(task.getAPIEventListener());
                        }
                    }

                    // With a null key nothing above runs, so onExecute receives null and the
                    // task's listener is never attached.
                    if (execute) {
                        task.onExecute(requestCallback);
                    }
                }
            });

        }
    }

    /**
     * Example with key k: callback C1 is fetching {1,2} and has already received item 1, and a new
     * task needs {1,2,3}. mergeIDRequest gives the new callback item 1, leaving {2,3} required. It
     * then removes 2 from the task's own ID list, which is edited in place, and registers the new
     * callback as merged into C1. Only 3 is left: it becomes the new callback's requesting set,
     * the callback joins the list under k, and onExecute fetches 3.
     */
    public void onTaskCreated(final IRPCIDsTask task) {
        if (task != null) {
            execute(new Runnable() {

                @Override
                public void run() {
                    List requestIDs = task.getIDs();
                    RPCIDSRequestCallback requestCallback = task.getRPCRequest();

                    // Required IDs are set before merging, so items already received by earlier
                    // callbacks can be matched against them.
                    requestCallback.addRequiredID(requestIDs);
                    requestCallback.setName(task.getUniKey());
                    requestCallback.setOnCompletedCallback(RPCEfficiencyManager.this);

                    List<RPCIDSRequestCallback> callbacks = null;
                    if (idRequestCallbacks != null) {
                        callbacks = idRequestCallbacks.get(task.getUniKey());

                        if (callbacks != null) {
                            for (RPCIDSRequestCallback localCallback : callbacks) {
                                if (localCallback != null) {
                                    localCallback.mergeIDRequest(requestIDs, requestCallback);
                                }
                            }
                        }
                    }

                    // When every ID is already covered, the callback is not stored and no fetch
                    // starts. It then completes only through data or errors passed on by the
                    // callbacks it merged into.
                    if (!requestIDs.isEmpty()) {
                        ensureIdRequestCallbacks();

                        if (callbacks == null) {
                            callbacks = new ArrayList<RPCIDSRequestCallback>();
                            idRequestCallbacks.put(task.getUniKey(), callbacks);
                        }

                        requestCallback.addRequestingID(requestIDs);
                        callbacks.add(requestCallback);

                        task.onExecute(requestCallback, requestIDs);
                    }
                }
            });
        }
    }

    @Override
    public void onRequestCompleted(RPCIDSRequestCallback requestCallback) {
        if (requestCallback != null) {
            if (idRequestCallbacks != null) {
                // Lookup uses the name set from getUniKey, and list removal uses equals. The
                // emptied list and then the emptied map are removed, so a later task under the key
                // starts fresh.
                List<RPCIDSRequestCallback> callbacks = idRequestCallbacks.get(requestCallback.getName());
                if (callbacks != null) {
                    callbacks.remove(requestCallback);
                    if (callbacks.isEmpty()) {
                        idRequestCallbacks.remove(requestCallback.getName());

                        if (idRequestCallbacks.isEmpty()) {
                            idRequestCallbacks = null;
                        }
                    }
                }
            }
        }
    }

}
