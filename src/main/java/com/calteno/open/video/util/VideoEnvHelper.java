/*
 * Null-tolerant accessors over a player environment: each method walks through the environment,
 * player data or state manager and returns a fallback (-1, null or a supplied default) as soon as
 * a link is missing, instead of throwing. The IPlayerEnv overloads only extract the state manager
 * and delegate to the matching IStateManager overloads, so the lookup rules live in those two.
 * Listener registration and removal are skipped when either the state manager or the listener is
 * null.
 */
package com.calteno.open.video.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.mediacore.interfaces.IPlayerEnv;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.mediacore.interfaces.StateChangedListener;
import com.calteno.open.video.interfaces.IVideoEnv;

public class VideoEnvHelper {
    /**
     * Returns -1 when the environment, its player data or the recorded error info is absent;
     * otherwise the recorded error's type.
     */
    public static int getPlayerErrorType(@Nullable IVideoEnv videoEnv) {
        if (videoEnv == null || videoEnv.getPlayerData() == null || videoEnv.getPlayerData().getRecordErrorInfo() == null) {
            return -1;
        }
        return videoEnv.getPlayerData().getRecordErrorInfo().getType();
    }

    public static <State extends IState> State getState(@Nullable IPlayerEnv playerEnv, @NonNull Class<State> stateClass) {
        return getState(playerEnv == null ? null : playerEnv.getStateManager(), stateClass);
    }

    public static void registerStateListener(@Nullable IPlayerEnv playerEnv, @NonNull Class<? extends IState> stateClass, @Nullable StateChangedListener listener) {
        IStateManager stateManager = playerEnv == null ? null : playerEnv.getStateManager();
        if (stateManager != null && listener != null) {
            stateManager.registerListener(stateClass, listener);
        }
    }

    public static void unRegisterStateListener(@Nullable IPlayerEnv playerEnv, @NonNull Class<? extends IState> stateClass, @Nullable StateChangedListener listener) {
        IStateManager stateManager = playerEnv == null ? null : playerEnv.getStateManager();
        if (stateManager != null && listener != null) {
            stateManager.unRegisterListener(stateClass, listener);
        }
    }

    /**
     * Unchecked cast: whatever the manager returns for stateClass is treated as State; the result
     * is null when the manager is null or holds no state for that class.
     */
    @Nullable
    public static <State extends IState> State getState(@Nullable IStateManager stateManager, @NonNull Class<State> stateClass) {
        return stateManager == null ? null : (State) stateManager.getState(stateClass);
    }

    @NonNull
    public static <State extends IState> State getState(@Nullable IPlayerEnv playerEnv, @NonNull State defaultState) {
        return getState(playerEnv == null ? null : playerEnv.getStateManager(), defaultState);
    }

    /**
     * The lookup key is the runtime class of defaultState, so the default serves as both key and
     * fallback and the result is non-null whenever defaultState is.
     */
    @NonNull
    public static <State extends IState> State getState(@Nullable IStateManager stateManager, @NonNull State defaultState) {
        if (stateManager == null) {
            return defaultState;
        }

        IState result = stateManager.getState(defaultState.getClass());
        return result != null ? (State) result : defaultState;
    }
}
