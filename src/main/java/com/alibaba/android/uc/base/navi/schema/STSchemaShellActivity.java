/*
 * Activity that relays schema launches: each incoming intent first broadcasts
 * ON_PUSH_SCHEMA_WINDOW and is then handed to the inherited authSetupWindow. On creation this runs
 * inline with false, and the activity finishes when the intent is null or authSetupWindow returns
 * false. A later intent is handled on a ThreadManager task with true, and its result is ignored,
 * so the activity is not finished there. Pausing turns off the transition animation.
 */
package com.alibaba.android.uc.base.navi.schema;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

/**
 * Schema redirection relay shell Activity. Link Activity class path:
 * {@code com.alibaba.android.uc.base.navi.schema.STSchemaShellActivity}
 *
 */
public class STSchemaShellActivity extends AbstractShellActivity {
    private static transient IpChange $ipChange;

    private void broadcastPushSchemaWindow() {
        {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22938")) {
                ipChange.ipc$dispatch("22938", new Object[]{this});
                return;
            }
        }

        BroadcastHub.broadcast(BroadcastEventId.ApplicationId.ON_PUSH_SCHEMA_WINDOW);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22944")) {
                ipChange.ipc$dispatch("22944", new Object[]{this, savedInstanceState});
                return;
            }
        }

        // Starts false so that a null intent also finishes the activity.
        boolean passAuthVerify = false;
        Intent intent = getIntent();
        if (intent != null) {
            broadcastPushSchemaWindow();
            passAuthVerify = authSetupWindow(intent, false, this);
        }

        if (!passAuthVerify) {
            finish();
            return;
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "23077")) {
                ipChange.ipc$dispatch("23077", new Object[]{this, intent});
                return;
            }
        }

        super.onNewIntent(intent);
        if (intent != null) {
            broadcastPushSchemaWindow();
            // The setup is posted rather than run inline, so the broadcast goes out before
            // authSetupWindow runs for the new intent.
            ThreadManager.post(2, new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "22916")) {
                            ipChange.ipc$dispatch("22916", new Object[]{this});
                            return;
                        }
                    }

                    // Uses the final intent captured from onNewIntent, not getIntent, so the
                    // newest launch is the one set up.
                    authSetupWindow(intent, true, STSchemaShellActivity.this);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "23127")) {
                ipChange.ipc$dispatch("23127", new Object[]{this});
                return;
            }
        }

        // Called before super.onPause so that leaving the shell shows no transition animation.
        overridePendingTransition(0, 0);
        super.onPause();
    }

}
