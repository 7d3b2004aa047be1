/*
 * Runs repeating timed actions, one per TriggerType, each on its own java.util.Timer. start
 * registers a type's state once and schedules its task, and stop cancels that timer and drops the
 * state. The state map is shared with the tasks, which lock on the same instance before reading
 * it. The MessageSending task sends numbered, timestamped text through a ChatMessageSender, the
 * logout task sends a marker message before and after LWP.disConnect, and SendEmotionMessage gets
 * no task, so nothing is scheduled for it.
 */
package com.alibaba.android.dingtalkim.imtools;

import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.selrovel.protocol.android.LWP;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AutoTrigger {

    public enum TriggerType {
        MessageSending,
        LogoutAutomatically,
        SendEmotionMessage

    }


    /**
     * Per-trigger state: period and delay default to 1000 and 0 ms, but start overwrites both, and
     * sentCount numbers each message sent.
     */
    private static class TriggerState {
        Timer timer;
        TimerTask timerTask;
        Object sender;
        boolean started;
        long period;
        long sentCount;
        long delay;

        private TriggerState() {
            sender = null;
            timer = null;
            timerTask = null;
            started = false;
            period = 1000;
            sentCount = 0;
            delay = 0;
        }
    }


    /**
     * Holder idiom: the shared instance is created when instance() is first called, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        static AutoTrigger instance = new AutoTrigger();
    }

    private Map<TriggerType, TriggerState> triggers;

    public AutoTrigger() {
        triggers = new HashMap<>();
    }


    public static AutoTrigger instance() {
        return InstanceHolder.instance;
    }


    public synchronized void start(TriggerType type, long period, long delay, Object sender) {
        // A second start for a type already registered keeps the first sender, period and delay,
        // and startTimer then does nothing if that type is already running.
        if (!triggers.containsKey(type)) {
            TriggerState state = new TriggerState();
            state.sender = sender;
            state.timerTask = createTask(type);
            // A Timer thread is only created when the type has a task.
            state.timer = state.timerTask != null ? new Timer() : null;
            state.period = period;
            state.delay = delay;

            triggers.put(type, state);
        }

        triggers.isEmpty();
        startTimer(type);
    }

    public synchronized void stop(TriggerType type) {
        if (triggers.containsKey(type)) {
            TriggerState state = triggers.get(type);
            // A cancelled Timer cannot schedule again, so the state is removed outright and the
            // next start builds a new Timer and task.
            if (state.timer != null) {
                state.timer.cancel();
                state.timer.purge();
                state.started = false;
            }

            triggers.remove(type);
        }

        triggers.isEmpty();
    }

    private void startTimer(TriggerType type) {
        if (triggers.containsKey(type)) {
            TriggerState state = triggers.get(type);
            if (!state.started) {
                // Marked started before the null-task check, so a type without a task stays
                // registered and idle until stopped.
                state.started = true;

                if (state.timerTask == null) {
                    state.timerTask = createTask(type);
                }

                if (state.timerTask == null) {
                    return;
                }

                if (state.timer == null) {
                    state.timer = new Timer();
                }
                // Fixed-delay repetition: the first run comes after delay ms and later runs every
                // period ms; Timer rejects a negative delay or a period of zero or less with
                // IllegalArgumentException.
                state.timer.schedule(state.timerTask, state.delay, state.period);
            }
        }
    }

    private TimerTask createTask(TriggerType type) {
        TimerTask task = null;
        switch (type) {
            case MessageSending:
                task = createMessageSendingTask();
                break;

            case LogoutAutomatically:
                task = createLogoutTask();
                break;

            case SendEmotionMessage:
                task = createEmotionTask();
                break;

            default:
                break;
        }

        return task;
    }

    private TimerTask createEmotionTask() {
        return null;
    }

    private TimerTask createMessageSendingTask() {
        return new TimerTask() {
            @Override
            public void run() {
                synchronized (AutoTrigger.this) {
                    TriggerState state = triggers.get(TriggerType.MessageSending);
                    if (state != null && state.sender != null && state.sender instanceof ChatMessageSender) {
                        ChatMessageSender sender = (ChatMessageSender) state.sender;
                        // The counter is bumped before formatting, so successive runs send texts
                        // numbered 1, 2 and so on, each followed by the current time with
                        // milliseconds.
                        sender.sendText(String.valueOf(++state.sentCount) + "   " + DateUtil.getDateWithMillis(System.currentTimeMillis()), new HashMap<Long, String>(), true);
                    }
                }
            }
        };
    }

    private TimerTask createLogoutTask() {
        return new TimerTask() {
            @Override
            public void run() {
                TriggerState state;
                synchronized (AutoTrigger.this) {
                    // These marker messages go through the sender registered for MessageSending
                    // and share its counter, so they are sent only while that trigger is
                    // registered.
                    state = triggers.get(TriggerType.MessageSending);
                    if (state != null && state.sender != null && state.sender instanceof ChatMessageSender) {
                        ChatMessageSender sender = (ChatMessageSender) state.sender;
                        sender.sendText(String.valueOf(++state.sentCount) + "   LWP.disConnect() +++++++++++++ ", new HashMap<Long, String>(), true);
                    }
                }
                // Disconnect runs outside the lock, so start and stop calls are not held up during
                // it; the state read earlier is reused afterwards for the second marker message.
                LWP.disConnect();
                synchronized (AutoTrigger.this) {
                    if (state != null && state.sender != null && state.sender instanceof ChatMessageSender) {
                        ChatMessageSender sender = (ChatMessageSender) state.sender;
                        sender.sendText(String.valueOf(++state.sentCount) + "   LWP.disConnect() ------------- ", new HashMap<Long, String>(), true);
                    }
                }
            }
        };
    }
}
