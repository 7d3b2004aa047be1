/*
 * A text view that chooses its typeface from three sources and can show remotely configured text
 * in place of a string resource. The constructors read two custom attributes, apply the typeface,
 * and then try to subscribe to typeface-change broadcasts. onTypefaceChange applies this order:
 * the per-view system flag first, then the shared application typeface, then sans serif. The
 * subscription is made only while enableApplicationTypeface is true. Constructors leave that flag
 * false, so subscribing waits for setEnableApplicationTypeface(true), and later broadcasts re-run
 * onTypefaceChange.
 */
package com.alibaba.android.uc.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.commonui.base.ui.text.FontSizeTextView;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

/**
 * 支持可配置的实现方式
 */
public class TextView extends FontSizeTextView implements IEventReceiver {
    /**
     * Namespace of the dictionary that setReplaceableTextId searches, keyed by the resource entry
     * name.
     */
    public static final String NAMESPACE_REPLACEABLE_TEXT = "app_replacable_text";
    /**
     * Shared by every instance; changing it does not restyle existing views until onTypefaceChange
     * runs again on them.
     */
    private static Typeface applicationTypeface;
    /**
     * When true, every view uses applicationTypeface, even one whose own enableApplicationTypeface
     * is false.
     */
    private static boolean applicationTypefaceSet;

    private boolean enableApplicationTypeface;
    private boolean useSystemTypeface;
    /**
     * Stops a second register call and an unregister call made without a prior register.
     */
    private boolean typefaceNotificationRegistered;

    public TextView(Context context) {
        super(context);
        initAttributes(context, null, android.R.attr.textViewStyle, 0);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, android.R.attr.textViewStyle, 0);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    /**
     * The loop visits only attributes actually present in attrs or the style, so absent ones keep
     * their defaults.
     */
    private void initAttributes(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextView, defStyleAttr, defStyleRes);
        final int indexCount = typedArray.getIndexCount();
        int index;
        for (int i = 0; i < indexCount; i++) {
            index = typedArray.getIndex(i);
            if (index == R.styleable.TextView_useSystemTypeface) {
                useSystemTypeface = typedArray.getBoolean(index, false);
            } else if (index == R.styleable.TextView_replaceableText) {
                setReplaceableTextId(typedArray.getResourceId(index, 0));
            }
        }
        typedArray.recycle();

        // Runs after the loop so that a useSystemTypeface value read from XML takes effect.
        onTypefaceChange();
        registerTypefaceChangeNotification();
    }

    /**
     * Only stores the values; views already on screen pick them up on their next onTypefaceChange.
     */
    public static void setApplicationTypeface(Typeface applicationTypeface, boolean applicationTypefaceSet) {
        TextView.applicationTypeface = applicationTypeface;
        TextView.applicationTypefaceSet = applicationTypefaceSet;
    }

    protected void checkTypefaceChangeNotification() {
        if (enableApplicationTypeface) {
            registerTypefaceChangeNotification();
        } else {
            unregisterTypefaceChangeNotification();
        }
    }

    public boolean isEnableApplicationTypeface() {
        return enableApplicationTypeface;
    }

    @Override
    public void onReceiveEvent(int eventId, Message event) {
        if (eventId == BroadcastEventId.ApplicationId.ON_TYPEFACE_CHANGE) {
            onTypefaceChange();
        }
    }

    /**
     * For example, with useSystemTypeface false, enableApplicationTypeface false and
     * applicationTypefaceSet true, the shared typeface is applied.
     */
    protected void onTypefaceChange() {
        if (useSystemTypeface) {
            setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        } else if (enableApplicationTypeface || applicationTypefaceSet) {
            setTypeface(applicationTypeface);
        } else {
            setTypeface(Typeface.SANS_SERIF);
        }
    }

    protected void registerTypefaceChangeNotification() {
        if (!typefaceNotificationRegistered && enableApplicationTypeface) {
            BroadcastEventCenter bec = BroadcastHub.get(getContext());
            if (bec != null) {
                bec.register(this, BroadcastEventId.ApplicationId.ON_TYPEFACE_CHANGE);
            }
            // Marked as registered even when no event center was found, so later calls do not
            // retry.
            typefaceNotificationRegistered = true;
        }
    }

    /**
     * Updates the subscription first and then re-applies the typeface so the new flag takes effect
     * at once.
     */
    public void setEnableApplicationTypeface(boolean enableApplicationTypeface) {
        this.enableApplicationTypeface = enableApplicationTypeface;
        checkTypefaceChangeNotification();
        onTypefaceChange();
    }

    /**
     * Looks up the resource's entry name in the remote dictionary; a non-empty value replaces the
     * text, otherwise the resource text is shown.
     */
    public void setReplaceableTextId(@StringRes int textId) {
        String resourceName = null;
        try {
            if (textId != 0) {
                resourceName = getResources().getResourceEntryName(textId);
            }
        } catch (Exception e) {
            // A lookup failure leaves resourceName null, which falls through to setText(textId).
            AssertUtil.fail(e);
        }
        String replaceStr = null;
        if(!TextUtils.isEmpty(resourceName)){
            replaceStr = AguaEntry.getInstance().getDictValue(NAMESPACE_REPLACEABLE_TEXT, resourceName, "");
        }

        if (!TextUtils.isEmpty(replaceStr)) {
            setText(replaceStr);
        } else {
            setText(textId);
        }
    }

    protected void unregisterTypefaceChangeNotification() {
        if (typefaceNotificationRegistered) {
            BroadcastEventCenter bec = BroadcastHub.get(getContext());
            if (bec != null) {
                bec.unregister(this, BroadcastEventId.ApplicationId.ON_TYPEFACE_CHANGE);
            }
            typefaceNotificationRegistered = false;
        }
    }
}
