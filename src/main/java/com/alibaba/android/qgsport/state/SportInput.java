/*
 * Events fed to SportMachine, each tagged through its constructor with an integer code from
 * SportConstant. The order here differs from the order in SportCategory, and the codes are not
 * contiguous, so neither ordinal() nor position can be used to derive a code. ABORT overrides
 * getSportType, so reading its code always fails.
 */
package com.alibaba.android.qgsport.state;

import static com.alibaba.android.qgsport.state.SportConstant.CONSTANT_ABORT;
import static com.alibaba.android.qgsport.state.SportConstant.CONSTANT_CHANGE_PERMISSION;
import static com.alibaba.android.qgsport.state.SportConstant.CONSTANT_CHANGE_SETTINGS;
import static com.alibaba.android.qgsport.state.SportConstant.CONSTANT_INIT_END;
import static com.alibaba.android.qgsport.state.SportConstant.CONSTANT_INIT_ORGANIZATION;
import static com.alibaba.android.qgsport.state.SportConstant.CONSTANT_INIT_PERMISSON;
import static com.alibaba.android.qgsport.state.SportConstant.CONSTANT_INIT_RANK_LIST_DATA;
import static com.alibaba.android.qgsport.state.SportConstant.CONSTANT_INIT_SCORE;
import static com.alibaba.android.qgsport.state.SportConstant.CONSTANT_INIT_SETTINGS;
import static com.alibaba.android.qgsport.state.SportConstant.CONSTANT_INIT_SPORTMANAGER;
import static com.alibaba.android.qgsport.state.SportConstant.CONSTANT_INIT_STEPS;

public enum SportInput {
    INIT_MANAGER(CONSTANT_INIT_SPORTMANAGER),
    INIT_SETTINGS(CONSTANT_INIT_SETTINGS),
    INIT_PERMISSON(CONSTANT_INIT_PERMISSON),
    INIT_STEPS(CONSTANT_INIT_STEPS),
    INIT_ORGANIZATION(CONSTANT_INIT_ORGANIZATION),
    INIT_SCORE(CONSTANT_INIT_SCORE),
    INIT_RANK_LIST_DATA(CONSTANT_INIT_RANK_LIST_DATA),
    INIT_END(CONSTANT_INIT_END),
    CHANGE_SETTINGS(CONSTANT_CHANGE_SETTINGS),
    CHANGE_PERMISSION(CONSTANT_CHANGE_PERMISSION),
    /**
     * Asking ABORT for its code throws a RuntimeException saying it has already quit, even though
     * the constant was built with 20.
     */
    ABORT(CONSTANT_ABORT) {
        @Override
        public int getSportType() {
            throw new RuntimeException("已经退出");
        }
    };

    /**
     * The field is package-private and not final, so other classes in this package can read or
     * change it directly.
     */
    int sportType;

    public int getSportType() {
        return sportType;
    }

    SportInput(int sportType) {
        this.sportType = sportType;
    }

    SportInput() {
    }
}
