/*
 * Small state machine for the sport loading flow. The current state and the listener are static,
 * so every SportMachine instance shares them, while each instance keeps its own parameter map. run
 * stores an optional parameter, then the current State picks the next state from the input's
 * SportCategory. The listener hears initialisation inputs while resting and change inputs after
 * initialisation; after ABORT the machine only logs until resetState is called.
 */
package com.alibaba.android.qgsport.state;

import com.alibaba.android.qgsport.callback.Callback;
import com.alibaba.android.qgsport.utils.LogDebugUtils;

import java.util.HashMap;

public class SportMachine {

    /**
     * Holds the last parameter passed with each input through run(input, object); a later run with
     * the same input replaces it, and resetState does not clear it.
     */
    private HashMap<SportInput, Object> mParameter;

    //sport监听器
    private static Callback<SportInput> mSportListener;

    private static State state = State.STATE_RESTING;

    public SportMachine() {
        mParameter = new HashMap();
    }

    enum State {
        STATE_RESTING {
            @Override
            void next(SportInput input) {
                // Example: INIT_STEPS keeps the machine resting and notifies the listener,
                // INIT_END moves it to STATE_INITED and also notifies, and ABORT moves it to
                // STATE_TERMINAL without notifying.
                switch (SportCategory.categorize(input)) {
                    case CATEGORY_LOAD_RESTING:
                        state = STATE_RESTING;
                        onEnvet(input);
                        break;
                    case CATEGORY_INIT_FINISH:
                        state = STATE_INITED;
                        LogDebugUtils.logRankList("*** STATE_RESTING machine = 初始化完成");
                        onEnvet(input);
                        break;
                    case CATEGORY_QUIT_TRANSACTION:
                        state = STATE_TERMINAL;
                        break;
                    default:
                        state = STATE_RESTING;
                }
            }
        },
        STATE_INITED {
            @Override
            void next(SportInput input) {
                switch (SportCategory.categorize(input)) {
                    // Initialisation inputs arriving after INIT_END are dropped without notifying,
                    // while CHANGE_SETTINGS, CHANGE_PERMISSION or a repeated INIT_END reach the
                    // listener.
                    case CATEGORY_LOAD_RESTING:
                        state = STATE_INITED;
                        break;
                    case CATEGORY_INIT_FINISH:
                        state = STATE_INITED;
                        LogDebugUtils.logRankList("*** STATE_INITED machine = 修改");
                        onEnvet(input);
                        break;
                    case CATEGORY_QUIT_TRANSACTION:
                        state = STATE_TERMINAL;
                        break;
                    default:
                        state = STATE_INITED;
                }
            }
        },
        STATE_TERMINAL {
            @Override
            void output() {
                LogDebugUtils.log("需求结束");
            }
        };

        /**
         * All three states use the no-argument constructor, so isTransient is false for each and
         * run takes the next(input) branch.
         */
        private boolean isTransient = false;

        State(StateDuration stateDuration) {
            isTransient = true;
        }

        public boolean isTransient() {
            return isTransient;
        }

        State() {

        }

        //改变状态
        void next(SportInput input) {
            LogDebugUtils.log("该状态不能做其他操作！");
        }

        //改变状态
        void next() {
            LogDebugUtils.log("请选择一个操作！");
        }

        // 得到目前状态的文字说明
        void output() {
            LogDebugUtils.log("end");
        }
    }

    enum StateDuration {
        TRANSIENT;
    }

    /**
     * sport 监听事件
     */
    public static void onEnvet(SportInput input) {
        if (mSportListener != null) {
            mSportListener.onSuccess(input);
        }
    }

    public SportInput[] getInitInput() {
        SportInput[] input = SportCategory.CATEGORY_LOAD_RESTING.getValues();
        return input;
    }

    public Object getParamater(SportInput input){
        return mParameter.get(input);
    }

    /**
     * Stays true until an input from the init-finish category arrives, and becomes false after
     * ABORT as well.
     */
    public boolean isIniting(){
        return state == State.STATE_RESTING;
    }

    /**
     * Returns the shared state to resting, which is the only way out of STATE_TERMINAL; the
     * listener and stored parameters stay as they are.
     */
    public void resetState(){
        state = State.STATE_RESTING;
    }

    /**
     * The parameter is stored before the transition, so a listener reading getParamater(input)
     * during the callback already sees the new value.
     */
    public void run(SportInput input, Object object) {
        mParameter.put(input, object);
        run(input);
    }

    public void setListener(Callback<SportInput> listener) {
        mSportListener = listener;
    }

    public void run(SportInput input) {
        if (state != State.STATE_TERMINAL) {
            if (state.isTransient()) {
                state.next();
            } else {
                state.next(input);
            }
        } else {
            state.output();
        }
    }
}
