/*
 * Turns JavaScript API calls from a web page into numbered commands for an IProcessor, or, in one
 * handler, an event for an IObserver, and builds the JSON reply for the page. Each call wraps its
 * arguments in an EventParams taken from a pool with obtain() and hands it back with recycle()
 * once the call returns. Some handlers call the processor on the calling thread and base the reply
 * on its outcome. Others post the work through ThreadManager and reply with result true at once,
 * before the command has run. Caught failures are reported through AssertUtil.fail rather than
 * thrown to the caller.
 */
package com.alibaba.android.uc.service.web;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.web.base.eventconst.EventParamsKey;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class STWebControllerJsHandler {
    /**
     * Reads the title options with org.json defaults, so missing keys give an empty title, left
     * alignment off, interaction off, action type -1 and an empty thumbnail URL. For
     * {"title":"Home"}, only the title differs from those defaults.
     */
    private static void sendTitleCommand(@NonNull IProcessor processor, JSONObject jsApiArgs) {
        try {
            String title = jsApiArgs.optString("title");
            boolean isTitleAlignLeft = jsApiArgs.optBoolean("isTitleAlignLeft", false);
            boolean isUserInteractionEnabled = jsApiArgs.optBoolean("userInteractionEnabled", false);
            int interactionActionType = jsApiArgs.optInt("interactionActionType", -1);
            String thumbnailUrl = jsApiArgs.optString("thumbnail_url", "");
            // The whole argument object travels under JsApiArgs alongside the fields extracted
            // above.
            final EventParams args = EventParams.obtain()
                    .put(EventParamsKey.JsApiArgs, jsApiArgs)
                    .put(EventParamsKey.Title, title)
                    .put(EventParamsKey.USER_INTERACTION_ENABLE, isUserInteractionEnabled)
                    .put(EventParamsKey.INTERACTION_ACTION_TYPE, interactionActionType)
                    .put(EventParamsKey.THUMB_NAIL_URL, thumbnailUrl)
                    .put(EventParamsKey.TitleAlignLeft, isTitleAlignLeft);
            processor.processCommand(1007, args, null);
            args.recycle();
        } catch (Exception e) {
            // A null argument object, or any error while building or sending, lands here; it is
            // reported and the method returns normally.
            AssertUtil.fail(e);
        }
    }

    //region getScreenClickInfo
    @Nullable
    public static JSONObject getScreenClickInfo(@NonNull final IProcessor processor, final JSONObject jsApiArgs) {
        // The pooled EventParams is passed as the output slot, and the answer is read back under
        // the same key 1043 that names the command.
        final EventParams result = EventParams.obtain();
        processor.processCommand(1043, null, result);
        // The value must be read before recycle() hands the object back to the pool. The cast
        // throws ClassCastException if something other than a JSONObject was stored.
        final JSONObject info = (JSONObject) result.get(1043);
        result.recycle();

        JSONObject returnValue = new JSONObject();
        try {
            // If info is null, org.json's put removes the key, so the page gets an empty object
            // instead of null.
            returnValue.put("result", info);
        } catch (JSONException e) {
            AssertUtil.fail(e);
        }
        return returnValue;
    }
    //endregion

    //region jsBack
    public static JSONObject handleJsBack(@NonNull final IProcessor processor) {
        JSONObject returnValue = null;

        //region 发送命令到模型层
        final EventParams result = EventParams.obtain();
        // Runs on the calling thread. The pooled params fill the argument slot, and only the
        // boolean return decides the reply.
        final boolean handled = processor.processCommand(1031, result, null);
        result.recycle();
        //endregion

        if (handled) {
            returnValue = new JSONObject();
            try {
                returnValue.put("result", true);
            } catch (JSONException e) {
                AssertUtil.fail(e);
            }
        }
        return returnValue;
    }
    //endregion

    //region jsClose
    public static JSONObject handleJsClose(@NonNull final IProcessor processor) {
        // Same shape as handleJsBack, with command 1032: null unless the processor reports the
        // close as handled.
        JSONObject returnValue = null;

        //region 发送命令到模型层
        final EventParams result = EventParams.obtain();
        final boolean handled = processor.processCommand(1032, result, null);
        result.recycle();
        //endregion

        if (handled) {
            returnValue = new JSONObject();
            try {
                returnValue.put("result", true);
            } catch (JSONException e) {
                AssertUtil.fail(e);
            }
        }
        return returnValue;
    }
    //endregion

    //region goBack
    public static JSONObject handleJsGoBack(@NonNull final IProcessor processor, final JSONObject object) {
        JSONObject returnValue = null;
        try {
            // post returns at once and the command runs later, so a true result only says the
            // request was queued. Exceptions thrown inside run() fall outside this try block.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    // The Runnable captures the JS arguments and passes them on unchanged under
                    // JsApiArgs.
                    final EventParams args = EventParams.obtain().put(EventParamsKey.JsApiArgs, object);
                    processor.processCommand(1042, args, null);
                    args.recycle();
                }
            });

            returnValue = new JSONObject();
            returnValue.put("result", true);
        } catch (Exception e) {
            // Only post() or the JSON put can fail here, and then null is returned.
            AssertUtil.fail(e);
        }
        return returnValue;
    }
    //endregion

    //region hideBar
    public static JSONObject handleJsHideBar(@NonNull final IProcessor processor, final JSONObject object) {
        JSONObject returnValue = null;
        try {
            // Queued like handleJsGoBack, but with command 1041.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    final EventParams args = EventParams.obtain().put(EventParamsKey.JsApiArgs, object);
                    processor.processCommand(1041, args, null);
                    args.recycle();
                }
            });

            returnValue = new JSONObject();
            returnValue.put("result", true);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return returnValue;
    }
    //endregion

    //region onPause
    public static JSONObject handleJsOnPause(@NonNull final IProcessor processor) {
        // Dispatched synchronously with no argument or result slot. The processor's return value
        // is ignored, and the reply is always an empty object.
        processor.processCommand(1045, null, null);
        JSONObject returnValue = new JSONObject();
        return returnValue;
    }
    //endregion

    //region onResume
    public static JSONObject handleJsOnResume(@NonNull final IProcessor processor) {
        // Same as handleJsOnPause, with command 1044.
        processor.processCommand(1044, null, null);
        JSONObject returnValue = new JSONObject();
        return returnValue;
    }
    //endregion

    //region setActions
    public static JSONObject handleJsSetActions(@NonNull final IProcessor processor, final JSONObject object) {
        JSONObject returnValue = null;
        try {
            // Queued like handleJsGoBack, but with command 1037.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    final EventParams args = EventParams.obtain().put(EventParamsKey.JsApiArgs, object);
                    processor.processCommand(1037, args, null);
                    args.recycle();
                }
            });

            returnValue = new JSONObject();
            returnValue.put("result", true);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return returnValue;
    }
    //endregion

    //region setBack
    public static JSONObject handleJsSetBack(@NonNull final IObserver observer, final JSONObject object) {
        // The only handler that reaches an IObserver. The event is posted, so the reply below is
        // true even before the observer has seen it.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                boolean intercept;
                try {
                    // optBoolean yields false when intercept is missing or not boolean-like, so
                    // both {} and {"intercept":"yes"} send false.
                    intercept = object.optBoolean("intercept");
                    final EventParams args = EventParams.obtain().put(EventParamsKey.INTERCEPT, intercept);
                    observer.handleEvent(4025, args, null);
                    args.recycle();
                } catch (Exception e) {
                    // Unlike the other posted handlers, errors raised inside run() are caught and
                    // reported here.
                    AssertUtil.fail(e);
                }
            }
        });

        JSONObject returnValue = new JSONObject();
        try {
            returnValue.put("result", true);
        } catch (JSONException e) {
            AssertUtil.fail(e);
        }
        return returnValue;
    }
    //endregion

    //region setHomeClick
    public static JSONObject handleJsSetHomeClick(@NonNull final IObserver observer, final JSONObject object) {
        JSONObject returnValue = new JSONObject();
        return returnValue;
    }
    //endregion

    //region setIcon
    public static JSONObject handleJsSetIcon(@NonNull final IObserver observer, final JSONObject object) {
        JSONObject returnValue = new JSONObject();
        return returnValue;
    }
    //endregion

    //region setLeft
    public static JSONObject handleJsSetLeft(@NonNull final IProcessor processor, final JSONObject object) {
        JSONObject returnValue = null;
        try {
            // Queued like handleJsGoBack, but with command 1034.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    final EventParams args = EventParams.obtain().put(EventParamsKey.JsApiArgs, object);
                    processor.processCommand(1034, args, null);
                    args.recycle();
                }
            });

            returnValue = new JSONObject();
            returnValue.put("result", true);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return returnValue;
    }
    //endregion

    //region setMenu
    public static JSONObject handleJsSetMenu(@NonNull final IProcessor processor, final JSONObject object) {
        JSONObject returnValue = null;
        try {
            // Queued like handleJsGoBack, but with command 1036.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    final EventParams args = EventParams.obtain().put(EventParamsKey.JsApiArgs, object);
                    processor.processCommand(1036, args, null);
                    args.recycle();
                }
            });

            returnValue = new JSONObject();
            returnValue.put("result", true);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return returnValue;
    }
    //endregion

    //region setRight
    public static JSONObject handleJsSetRight(@NonNull final IProcessor processor, final JSONObject object) {
        JSONObject returnValue = null;
        try {
            // Queued like handleJsGoBack, but with command 1035.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    final EventParams args = EventParams.obtain().put(EventParamsKey.JsApiArgs, object);
                    processor.processCommand(1035, args, null);
                    args.recycle();
                }
            });

            returnValue = new JSONObject();
            returnValue.put("result", true);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return returnValue;
    }
    //endregion

    //region setSubtitle
    public static JSONObject handleJsSetSubtitle(@NonNull final IObserver observer, final JSONObject object) {
        JSONObject returnValue = new JSONObject();
        return returnValue;
    }
    //endregion

    //region setTitle
    public static JSONObject handleJsSetTitle(@NonNull final IProcessor processor, final JSONObject object) {
        JSONObject returnValue = null;
        try {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    // The title is parsed on the posted thread, not here, so a malformed argument
                    // object still gets result true.
                    sendTitleCommand(processor, object);
                }
            });

            returnValue = new JSONObject();
            returnValue.put("result", true);
        } catch (Exception e) {
            // The stack trace is printed first, then the message text, rather than the exception
            // object, goes to AssertUtil.
            e.printStackTrace();
            AssertUtil.fail(e.toString());
        }
        return returnValue;
    }
    //endregion

    //region setTitleIcon
    public static JSONObject handleJsSetTitleIcon(@NonNull final IObserver observer, final JSONObject object) {
        JSONObject returnValue = new JSONObject();
        return returnValue;
    }
    //endregion
}
