package com.alipay.mobile.tinycanvas.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Turns the touches on a canvas view into the web touch events the mini-app page listens to
 * (touchstart, touchmove, touchend, touchcancel). Positions are in CSS pixels relative to the
 * canvas: the view offset is taken off and the screen density divided out.
 */
public class WebEventProducer implements View.OnTouchListener {

    public interface WebEventHandler {
        void dispatchWebEvent(String type, MotionEvent e, JSONObject msg);
    }

    private final WebEventHandler handler;
    private final float density;
    private String client;

    public WebEventProducer(Context context, WebEventHandler handler) {
        this.handler = handler;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /** The page client the events are meant for; it travels with each event. */
    public void setClient(String client) {
        this.client = client;
    }

    /**
     * Listens to target's touches: through the embed root when the canvas is drawn inside the
     * page (same-layer rendering) and scrolling stays on, otherwise on the view itself. Always
     * true once a listener is on.
     */
    public boolean bindTouchEvent(View target, boolean turnOffScroll) {
        if (target == null) {
            return false;
        }
        if (CanvasViewTouchManager.getInstance().bindTouchEvent(target, this, turnOffScroll)) {
            return true;
        }
        target.setOnTouchListener(this);
        return true;
    }

    public void unbindTouchEvent(View target) {
        if (target == null) {
            return;
        }
        CanvasViewTouchManager.getInstance().unbindTouchEvent(target);
        target.setOnTouchListener(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return dispatchEvent(event, 0f, 0f);
    }

    /** Sends event as a web event; offsetX/offsetY is where the canvas sits in the touched view. */
    public boolean dispatchEvent(MotionEvent event, float offsetX, float offsetY) {
        String type;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                type = "touchstart";
                break;
            case MotionEvent.ACTION_MOVE:
                type = "touchmove";
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                type = "touchend";
                break;
            case MotionEvent.ACTION_CANCEL:
                type = "touchcancel";
                break;
            default:
                return false;
        }
        JSONArray touches = new JSONArray();
        int actionIndex = event.getActionIndex();
        boolean ended = "touchend".equals(type) || "touchcancel".equals(type);
        for (int i = 0; i < event.getPointerCount(); i++) {
            // A lifted pointer is no longer among the touches, only among the changed ones.
            if (ended && i == actionIndex) {
                continue;
            }
            touches.add(touch(event, i, offsetX, offsetY));
        }
        JSONArray changed = new JSONArray();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                changed.add(touch(event, i, offsetX, offsetY));
            }
        } else {
            changed.add(touch(event, actionIndex, offsetX, offsetY));
        }
        JSONObject msg = new JSONObject();
        msg.put("type", type);
        msg.put("timeStamp", event.getEventTime());
        msg.put("touches", touches);
        msg.put("changedTouches", changed);
        if (client != null) {
            msg.put("client", client);
        }
        handler.dispatchWebEvent(type, event, msg);
        return true;
    }

    private JSONObject touch(MotionEvent event, int index, float offsetX, float offsetY) {
        JSONObject touch = new JSONObject();
        float x = (event.getX(index) - offsetX) / density;
        float y = (event.getY(index) - offsetY) / density;
        touch.put("identifier", event.getPointerId(index));
        touch.put("x", x);
        touch.put("y", y);
        touch.put("clientX", x);
        touch.put("clientY", y);
        return touch;
    }
}
