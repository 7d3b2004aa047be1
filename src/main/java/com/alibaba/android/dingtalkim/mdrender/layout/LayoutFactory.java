/*
 * Builds the Android views that a markdown renderer puts into a message bubble and decides, from a
 * Message, which render style and strike-through to use. Dimensions, colors and screen-based
 * limits are computed once when the class loads, from application resources and screen metrics.
 * Each method starts with the same $ipChange dispatch check, and every view builder returns null
 * when given a null context. makeTextFrameLayoutContainer defaults the text style and then calls
 * makeNormalTextView, so the text view always sits inside a LevelFrameLayout.
 */
package com.alibaba.android.dingtalkim.mdrender.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.adapters.LinkMoveNoLongClickResMethod;
import com.alibaba.android.dingtalkim.mdrender.view.LevelFrameLayout;
import com.alibaba.android.dingtalkim.mdrender.view.LevelImageFrameLayout;
import com.alibaba.android.dingtalkim.mdrender.view.LevelLineFrameLayout;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

import org.json.JSONObject;

public class LayoutFactory {
    private static transient IpChange $ipChange;
    public static final String DATA_URI_PREFIX = "data:";
    /**
     * One ColorDrawable instance is shared by every user of this constant.
     */
    public static final Drawable DEFAULT_DRAWABLE = new ColorDrawable(DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.markdown_default_img_color));
    public static final int GIF_TIP_HEIGHT = DingtalkBase.getInstance().getApplication().getResources().getDimensionPixelOffset(R.dimen.gif_tip_height);
    public static final int GIF_TIP_MARGIN_BOTTOM = DingtalkBase.getInstance().getApplication().getResources().getDimensionPixelOffset(R.dimen.gif_tip_margin_bottom);
    public static final int GIF_TIP_MARGIN_LEFT = DingtalkBase.getInstance().getApplication().getResources().getDimensionPixelOffset(R.dimen.gif_tip_margin_left);
    public static final int GIF_TIP_MARGIN_RIGHT = DingtalkBase.getInstance().getApplication().getResources().getDimensionPixelOffset(R.dimen.gif_tip_margin_right);
    public static final int GIF_TIP_MARGIN_TOP = DingtalkBase.getInstance().getApplication().getResources().getDimensionPixelOffset(R.dimen.gif_tip_margin_top);
    public static final int GIF_TIP_WIDTH = DingtalkBase.getInstance().getApplication().getResources().getDimensionPixelOffset(R.dimen.gif_tip_width);
    /**
     * Height may be at most twice the width.
     */
    public static final float IMAGE_HEIGHT_WIDTH_MAX_RATIO = 2.0f;
    /**
     * 0.5625 equals 9/16 as a height-to-width ratio.
     */
    public static final float IMAGE_HEIGHT_WIDTH_RATIO = 0.5625f;
    public static final int IMAGE_MARGIN_BOTTOM = AndTools.dp2px(DingtalkBase.getInstance().getApplication(), 6.0f);
    public static final int IMAGE_MAX_COUNT = 20;
    /**
     * Half of the screen height as measured at class load. For example, a 1920 px tall screen
     * gives 960 px. The width limit below works the same way.
     */
    public static final int MAX_GIF_RENDER_HEIGHT = (AndTools.getScreenHeight(DingtalkBase.getInstance().getApplication()) / 2);
    public static final int MAX_GIF_RENDER_WIDTH = (AndTools.getScreenWidth(DingtalkBase.getInstance().getApplication()) / 2);
    public static final int SPLITTER_LEFT_RIGHT_MARGIN_IN_DP = 10;
    public static final int SPLITTER_PADDING_BOTTOM_IN_DP = 5;
    public static final int SPLITTER_PADDING_BOTTOM_WITH_MARGIN_IN_DP = 8;
    public static final int SPLITTER_PADDING_TOP_IN_DP = 10;
    public static final int SPLITTER_PADDING_TOP_WITH_MARGIN_IN_DP = 7;
    public static final int SPLITTER_VIEW_COLOR_RES_ID = R.color.border;
    public static final float SPLITTER_VIEW_HEIGHT_IN_DP = 0.5f;
    public static final int SPLITTER_VIEW_PADDING_IN_DP = 5;
    public static final int TEXT_EMOJI_SIZE_IN_SP = 21;
    /**
     * TEXT_PADDING_BOTTOM (5 dp) and TEXT_PADDING_TOP (10 dp) are converted to pixels once, at
     * class load.
     */
    public static final int TEXT_PADDING_BOTTOM = AndTools.dp2px(DingtalkBase.getInstance().getApplication(), 5.0f);
    public static final int TEXT_PADDING_TOP = AndTools.dp2px(DingtalkBase.getInstance().getApplication(), 10.0f);
    public static final int TEXT_SIZE_IN_SP = 14;
    private static final int defaultMargin = AndTools.dp2px(DingtalkBase.getInstance().getApplication(), 8.0f);
    private static final int maxImageWidth = AndTools.dp2px(DingtalkBase.getInstance().getApplication(), 227.0f);
    private static final int minImageHeight = AndTools.dp2px(DingtalkBase.getInstance().getApplication(), 40.0f);
    private static final int textLineSpacing = AndTools.dp2px(DingtalkBase.getInstance().getApplication(), 10.0f);

    /**
     * Maps the content type code to a style: 1201 gives EXTEND, 1202 or 1204 gives NORMAL_WHITE,
     * 10000 gives MINI_APP, and any other code gives NORMAL. A null message or null content also
     * gives NORMAL, so the result is never null. For example, type 1203 falls through to NORMAL.
     */
    @NonNull
    public static RenderStyle getRenderStyleByMessage(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "75020")) {
            return (RenderStyle) $ipChange.ipc$dispatch("75020", new Object[]{message});
        } else if (message == null) {
            return RenderStyle.NORMAL;
        } else {
            MessageContent content = message.messageContent();
            if (content == null) {
                return RenderStyle.NORMAL;
            }
            if (content.type() == 1201) {
                return RenderStyle.EXTEND;
            }
            if (content.type() == 1202 || content.type() == 1204) {
                return RenderStyle.NORMAL_WHITE;
            }
            if (content.type() == 10000) {
                return RenderStyle.MINI_APP;
            }
            return RenderStyle.NORMAL;
        }
    }

    /**
     * Returns true only for RobotMarkdownExContent whose extension map has a non-empty
     * "delete_line" value that parses as a JSON object with "is_show" equal to "1".
     */
    public static boolean isShowDeleteLine(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "75024")) {
            return ((Boolean) $ipChange.ipc$dispatch("75024", new Object[]{message})).booleanValue();
        } else if (message == null) {
            return false;
        } else {
            MessageContent content = message.messageContent();
            // A null content also fails instanceof and yields false.
            if (!(content instanceof MessageContent.RobotMarkdownExContent)) {
                return false;
            }
            try {
                Map<String, String> extension = ((MessageContent.RobotMarkdownExContent) content).extension();
                if (extension == null || !extension.containsKey("delete_line")) {
                    return false;
                }
                String deleteLine = extension.get("delete_line");
                if (TextUtils.isEmpty(deleteLine)) {
                    return false;
                }
                // For example, {"is_show":"1"} gives true and {"is_show":"0"} gives false. A value
                // that is not JSON, or that lacks "is_show", makes JSONObject throw; the catch
                // below traces the error and returns false.
                return "1".equals(new JSONObject(deleteLine).getString("is_show"));
            } catch (Exception e) {
                TraceUtils.trace("im", "isShowDeleteLine error : " + e.getMessage());
                return false;
            }
        }
    }

    public static LevelImageFrameLayout makeLevelImageFrameLayout(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "75027")) {
            return (LevelImageFrameLayout) $ipChange.ipc$dispatch("75027", new Object[]{context});
        } else if (context == null) {
            return null;
        } else {
            return new LevelImageFrameLayout(context);
        }
    }

    public static LevelLineFrameLayout makeLevelLineFrameLayout(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "75032")) {
            return (LevelLineFrameLayout) $ipChange.ipc$dispatch("75032", new Object[]{context});
        } else if (context == null) {
            return null;
        } else {
            return new LevelLineFrameLayout(context);
        }
    }

    /**
     * Creates a text view with the provider's text and link colors, padding and size chosen by
     * textStyle, extra line spacing and link handling. The flag z turns strike-through on or off.
     * textStyle must not be null, because a switch on a null enum throws.
     */
    public static TextView makeNormalTextView(Context context, TextStyle textStyle, TextColorProvider textColorProvider, boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "75035")) {
            return (TextView) $ipChange.ipc$dispatch("75035", new Object[]{context, textStyle, textColorProvider, Boolean.valueOf(z)});
        } else if (context == null) {
            return null;
        } else {
            TextView textView = new AppCompatTextView(context);
            // A null provider falls back to a new BlackTextColorProvider on each call.
            if (textColorProvider == null) {
                textColorProvider = new BlackTextColorProvider();
            }
            textView.setTextColor(textColorProvider.getTextColor());
            textView.setLinkTextColor(textColorProvider.getLinkColor());
            switch (textStyle) {
                // WITH_MARGIN puts 5 dp of padding on top at 14 sp, NO_MARGIN uses no padding at
                // 13 sp, and every other style puts 5 dp of padding at the bottom at 14 sp.
                case WITH_MARGIN:
                    textView.setPadding(0, TEXT_PADDING_BOTTOM, 0, 0);
                    textView.setTextSize(14.0f);
                    break;
                case NO_MARGIN:
                    textView.setPadding(0, 0, 0, 0);
                    textView.setTextSize(13.0f);
                    break;
                default:
                    textView.setTextSize(14.0f);
                    textView.setPadding(0, 0, 0, TEXT_PADDING_BOTTOM);
                    break;
            }
            // Adds textLineSpacing pixels between lines, keeping the normal 1.0 multiplier.
            textView.setLineSpacing((float) textLineSpacing, 1.0f);
            // The movement method lets link spans in the text receive clicks.
            textView.setMovementMethod(LinkMoveNoLongClickResMethod.getInstance());
            if (z) {
                // 16 is Paint.STRIKE_THRU_TEXT_FLAG. ORing sets it, and ANDing with -17 (~16)
                // clears only that bit, leaving the other paint flags as they were.
                textView.setPaintFlags(textView.getPaintFlags() | 16);
            } else {
                textView.setPaintFlags(textView.getPaintFlags() & -17);
            }
            return textView;
        }
    }

    public static LinearLayout makeRootView(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "75039")) {
            return (LinearLayout) $ipChange.ipc$dispatch("75039", new Object[]{context});
        } else if (context == null) {
            return null;
        } else {
            LinearLayout linearLayout = new LinearLayout(context);
            // 1 is LinearLayout.VERTICAL, so rendered blocks stack top to bottom.
            linearLayout.setOrientation(1);
            return linearLayout;
        }
    }

    public static ImageView makeSplitterImageView(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "75041")) {
            return (ImageView) $ipChange.ipc$dispatch("75041", new Object[]{context});
        } else if (context == null) {
            return null;
        } else {
            return new ImageView(context);
        }
    }

    /**
     * Wraps a text view from makeNormalTextView in a new LevelFrameLayout, filling the parent's
     * width and wrapping its height.
     */
    public static LevelFrameLayout makeTextFrameLayoutContainer(LayoutNodeRendererContext.TextTouchListener textTouchListener, Context context, TextStyle textStyle, TextColorProvider textColorProvider, boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "75044")) {
            return (LevelFrameLayout) $ipChange.ipc$dispatch("75044", new Object[]{textTouchListener, context, textStyle, textColorProvider, Boolean.valueOf(z)});
        } else if (context == null) {
            return null;
        } else {
            // A null style is replaced here because makeNormalTextView cannot switch on null.
            if (textStyle == null) {
                textStyle = TextStyle.NORMAL;
            }
            LevelFrameLayout levelFrameLayout = new LevelFrameLayout(context);
            levelFrameLayout.addView(makeNormalTextView(context, textStyle, textColorProvider, z), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            return levelFrameLayout;
        }
    }
}
