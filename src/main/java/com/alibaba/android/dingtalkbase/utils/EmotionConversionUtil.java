/*
 * A singleton that maps emotion key strings to drawable resource ids and replaces those keys
 * inside text with image spans. generateEmotions fills resIdByKey and emotionKeys from
 * EmotionParser's visible and hidden lists. The two build methods then join the keys into regex
 * alternations and cache them, so they should run only after generateEmotions. A build attempted
 * while the key list is empty caches nothing and is retried on the next call, but once a regex is
 * cached, keys added later are not in it. All handleEmotions overloads end in the
 * CharSequence/size form, and isAllEmotion checks whether a whole string is made only of keys.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.interfaces.FeatureInterface;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionConversionUtil {

    /**
     * When AndroidInstantRuntime.support accepts a method's id, that method passes its arguments
     * to $ipChange.ipc$dispatch and returns that result instead of running its own body; each
     * method below starts with this check.
     */
    private static transient IpChange $ipChange;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static EmotionConversionUtil instance;
    /**
     * Maps each key form, the main key and the optional English key, to the same drawable id; a
     * repeated key keeps the id from its last put.
     */
    private HashMap<String, Integer> resIdByKey = new HashMap();
    /**
     * Alternation that matches one key per find; stays null until buildEmotionRegexString runs
     * with a non-empty key list.
     */
    private String emotionRegex;
    /**
     * Same alternation with a trailing "+", used to test whether a whole string is a run of keys;
     * null until built.
     */
    private String allEmotionRegex;
    /**
     * Keys in insertion order, which is also the alternation order: when two keys can match at the
     * same position, the earlier one in the list wins.
     */
    private ArrayList<String> emotionKeys = new ArrayList<>();

    private EmotionConversionUtil() {
    }

    /**
     * Reads the flag from the feature interface. If there is no interface, or reading it throws,
     * the method returns true, so the length limit in isAllEmotion does not apply.
     */
    private boolean isEmotionPatternEnabled() {
        if (AndroidInstantRuntime.support($ipChange, "57657")) {
            return (Boolean) $ipChange.ipc$dispatch("57657", new Object[]{this});
        }
        try {
            FeatureInterface featureInterface = DingtalkBase.getInstance().getFeatureInterfaceImpl();
            if (featureInterface != null) {
                return featureInterface.isEmotionPatternEnabled();
            }
        } catch (Exception e) {
            TraceUtils.trace("dingtalkbase", null,
                    StringUtils.getAppendString("failed to get key isEmotionPatternEnabled, error=", e.getMessage()));
        }
        return true;
    }

    public static EmotionConversionUtil getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "57616")) {
            return (EmotionConversionUtil) $ipChange.ipc$dispatch("57616", new Object[0]);
        }
        if (instance == null) {
            instance = new EmotionConversionUtil();
        }
        return instance;
    }

    /**
     * Builds "(k1|k2|...)+" with only square brackets escaped; for example keys "[a]" and "[b]"
     * give "(\[a\]|\[b\])+". It does nothing if the regex is already built, and leaves it null
     * when there are no keys.
     */
    public void buildAllEmotionRegexString() {
        if (AndroidInstantRuntime.support($ipChange, "57598")) {
            $ipChange.ipc$dispatch("57598", new Object[]{this});
        } else if (!TextUtils.isEmpty(this.allEmotionRegex)) {
        } else {
            if (this.emotionKeys.size() > 0) {
                DDStringBuilder sbRegExs = DDStringBuilderProxy.getDDStringBuilder();
                sbRegExs.append("(");
                for (int i = 0; i < this.emotionKeys.size(); i++) {
                    if (i < this.emotionKeys.size() - 1) {
                        sbRegExs.append(this.emotionKeys.get(i).replace("[", "\\[").replace("]", "\\]"));
                        sbRegExs.append("|");
                    } else {
                        sbRegExs.append(this.emotionKeys.get(i).replace("[", "\\[").replace("]", "\\]"));
                    }
                }
                sbRegExs.append(")+");
                this.allEmotionRegex = sbRegExs.toString();
            }
        }
    }

    /**
     * Same join as buildAllEmotionRegexString but without the "+", so each find returns a single
     * key. It is built once and then reused.
     */
    public void buildEmotionRegexString() {
        if (AndroidInstantRuntime.support($ipChange, "57605")) {
            $ipChange.ipc$dispatch("57605", new Object[]{this});
        } else if (TextUtils.isEmpty(this.emotionRegex) && this.emotionKeys.size() > 0) {
            DDStringBuilder emotionBuilder = new DDStringBuilder(512);
            emotionBuilder.append("(");
            for (int i = 0; i < this.emotionKeys.size(); i++) {
                if (i < this.emotionKeys.size() - 1) {
                    emotionBuilder.append(this.emotionKeys.get(i).replace("[", "\\[").replace("]", "\\]"));
                    emotionBuilder.append("|");
                } else {
                    emotionBuilder.append(this.emotionKeys.get(i).replace("[", "\\[").replace("]", "\\]"));
                }
            }
            emotionBuilder.append(")");
            this.emotionRegex = emotionBuilder.toString();
        }
    }

    /**
     * Walks wwEmotions, then wwEmotionsHidden, adding each identifier's key and, if it has one,
     * its English key, both mapped to the same resid. Nothing is cleared first, so a second call
     * appends every key again.
     */
    public void generateEmotions(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "57609")) {
            $ipChange.ipc$dispatch("57609", new Object[]{this, context});
            return;
        }
        List<EmotionParser.EmotionIdentifier> list = EmotionParser.wwEmotions;
        for (int i = 0; i < list.size(); i++) {
            this.resIdByKey.put(list.get(i).key(), Integer.valueOf(list.get(i).resid()));
            this.emotionKeys.add(list.get(i).key());
            if (!TextUtils.isEmpty(list.get(i).englishKey())) {
                this.resIdByKey.put(list.get(i).englishKey(), Integer.valueOf(list.get(i).resid()));
                this.emotionKeys.add(list.get(i).englishKey());
            }
        }
        List<EmotionParser.EmotionIdentifier> list2 = EmotionParser.wwEmotionsHidden;
        for (int i2 = 0; i2 < list2.size(); i2++) {
            this.resIdByKey.put(list2.get(i2).key(), Integer.valueOf(list2.get(i2).resid()));
            this.emotionKeys.add(list2.get(i2).key());
            if (!TextUtils.isEmpty(list2.get(i2).englishKey())) {
                this.resIdByKey.put(list2.get(i2).englishKey(), Integer.valueOf(list2.get(i2).resid()));
                this.emotionKeys.add(list2.get(i2).englishKey());
            }
        }
    }

    /**
     * Exact lookup by the key's string form; returns null for an empty key or one not in the map.
     */
    @Nullable
    public Drawable getEmotionsDrawable(Context context, CharSequence key) {
        if (AndroidInstantRuntime.support($ipChange, "57612")) {
            return (Drawable) $ipChange.ipc$dispatch("57612", new Object[]{this, context, key});
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Integer resId = this.resIdByKey.get(key.toString());
        if (resId == null) {
            return null;
        }
        return context.getResources().getDrawable(resId.intValue());
    }

    /**
     * Delegates to the CharSequence form with the same size.
     */
    public SpannableString handleEmotions(Context context, String source, float textSizeDp) {
        if (AndroidInstantRuntime.support($ipChange, "57619")) {
            return (SpannableString) $ipChange.ipc$dispatch("57619", new Object[]{this, context, source, Float.valueOf(textSizeDp)});
        }
        return handleEmotions(context, (CharSequence) source, textSizeDp);
    }

    /**
     * Returns true only when the full string matches allEmotionRegex. For example "[a][b]" is
     * true, while "[a] hi" is false because matches() requires the entire input. Empty input, or
     * no keys loaded, gives false.
     */
    public boolean isAllEmotion(String source) {
        if (AndroidInstantRuntime.support($ipChange, "57650")) {
            return ((Boolean) $ipChange.ipc$dispatch("57650", new Object[]{this, source})).booleanValue();
        } else if (TextUtils.isEmpty(source)) {
            return false;
        } else {
            // Strings longer than 200 characters are tested only when the pattern feature is
            // enabled; shorter strings are always tested.
            if (source.length() > 200) {
                if (!isEmotionPatternEnabled()) {
                    return false;
                }
            }
            buildAllEmotionRegexString();
            if (TextUtils.isEmpty(this.allEmotionRegex)) {
                return false;
            }
            if (Pattern.compile(this.allEmotionRegex).matcher(source).matches()) {
                return true;
            }
            return false;
        }
    }

    /**
     * A null source is treated as empty. The pattern is compiled again on every call, and each
     * find that is a known key gets an ImageSpan. Unknown matches stay plain text, and if there
     * are no keys the text is returned without spans.
     */
    public SpannableString handleEmotions(Context context, CharSequence source, float textSizeDp) {
        if (AndroidInstantRuntime.support($ipChange, "57627")) {
            return (SpannableString) $ipChange.ipc$dispatch("57627", new Object[]{this, context, source, Float.valueOf(textSizeDp)});
        }
        if (source == null) {
            source = "";
        }
        SpannableString ss = new SpannableString(source);
        buildEmotionRegexString();
        if (TextUtils.isEmpty(this.emotionRegex)) {
            return ss;
        }
        Pattern pattern = Pattern.compile(this.emotionRegex);
        Matcher matcher = pattern.matcher(source);
        while (matcher.find()) {
            String key = matcher.group();
            if (this.resIdByKey.containsKey(key)) {
                Drawable drawable = context.getResources().getDrawable(this.resIdByKey.get(key).intValue());
                // Width and height both come from textSizeDp converted to pixels, so the icon is
                // square and scales with the requested size.
                drawable.setBounds(0, 0, AndTools.dp2px(context, textSizeDp), AndTools.dp2px(context, textSizeDp));
                if (matcher.start() > source.length() || matcher.end() > source.length()) {
                    return ss;
                }
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge of the
                // span does not become part of the image.
                ss.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), 33);
            }
        }
        return ss;
    }

    /**
     * Uses the default 24dp size by way of the CharSequence overload.
     */
    public SpannableString handleEmotions(Context context, String source) {
        if (AndroidInstantRuntime.support($ipChange, "57634")) {
            return (SpannableString) $ipChange.ipc$dispatch("57634", new Object[]{this, context, source});
        }
        return handleEmotions(context, (CharSequence) source);
    }

    public SpannableString handleEmotions(Context context, CharSequence source) {
        if (AndroidInstantRuntime.support($ipChange, "57641")) {
            return (SpannableString) $ipChange.ipc$dispatch("57641", new Object[]{this, context, source});
        }
        // 24dp is the default emotion size for callers that give none.
        return handleEmotions(context, source, 24.0f);
    }
}
