/*
 * Wraps an Android Message so startup code passes a command code in what and any payload in obj.
 * Callers build one with init(command), optionally chain setContent, and receivers read command()
 * and getContent(). The null checks fall back to DEFAULT for the command and null for the content.
 */
package com.alibaba.android.rimet.init.startup.message;

import android.os.Message;

import com.alibaba.android.rimet.init.startup.helper.LaunchService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描 述：对响应式初始化任务信息的封装，统一通信对象
 */
@SuppressWarnings({"RedundantIfStatement", "SpellCheckingInspection", "unchecked", "BooleanMethodIsAlwaysInverted"})
public class InitMessage {
    // Source retention means the annotation only guides compile-time checks; the codes are plain
    // ints and not contiguous.
    @Retention(RetentionPolicy.SOURCE)
    public @interface InitCommand {
        int DEFAULT = -1;
        int APP_FRONT = 10; //应用进入前台
        int APP_BACK = 14; //应用退至后台
        int INIT_LOCAL = 1; //本地缓存初始化
        int UPDATE_LANGUAGE = 4; //语种更新
        int ITEM_TASK_FINISH = 5; //一个任务节点执行完成
        int STAGE_COMPLETE = 6; //阶段完成
        int UPDATE_USER_COUNT = 7; //更新用户数
        int UPDATE_LOCAL_CLOUD_SETTING = 8; //更新本地及云端设置
        int UNREGISTER_XPN = 9; //解绑xpn
        int REGISTER_ACCOUNT_RECEIVER = 11; //注册账号相关广播
        int UNREGISTER_ACCOUNT_RECEIVER = 12; //解除账号相关广播
        int LOGIN_SUCCESS = 13; //登录成功
        int CLEAR_LOCAL_CACHE = 16; //清除本地缓存
        int UPDATE_QUOTA_CENTER = 17; //更新配额中心
        int LOGOUT = 18; //退出登录
        int RUN_TASK = 21; //运行任务
        int ON_TERMINATE = 22; //对应生命周期onTerminate
        int ON_TRIM_MEMORY = 23; //对应生命周期onTrimMemory
        int ON_STAGE_CHANGE = 24; //阶段变化
    }

    public InitMessage(@InitCommand int command) {
        message.what = command;
    }

    public static InitMessage init(@InitCommand int command) {
        return new InitMessage(command);
    }

    // Field initializers run before the constructor body, so message is already obtained when the
    // constructor writes what.
    private Message message = Message.obtain();

    public int command() {
        if (null == message) {
            return InitCommand.DEFAULT;
        }
        return message.what;
    }

    public <T> T getContent() {
        if (null != message) {
            try {
                // The cast to T is erased, so a wrong type is not caught here; it fails at the
                // caller's assignment instead.
                return (T) message.obj;
            } catch (Throwable e) {
                LaunchService.error(e.getMessage());
            }
        }
        return null;
    }

    public InitMessage setContent(Object obj) {
        if (null != message) {
            message.obj = obj;
        }
        return this;
    }

    // Chosen at compile time for ContentMap arguments; it stores the map exactly as the Object
    // overload would.
    public InitMessage setContent(ContentMap map) {
        if (null != message) {
            message.obj = map;
        }
        return this;
    }
}
