/*
 * Turns bracketed emotion codes in text, such as "[微笑]" or its English alias "[Smile]", into
 * inline image spans. A static table built once at class load pairs each code with its alias and a
 * drawable resource, and a map indexes every entry under both spellings. spanEmotion scans a range
 * for '[' … ']' pairs, looks up each inner name through getIdentifier, loads a square drawable
 * sized from the line height through a shared LRU cache, and attaches an EmotionSpan.
 * spanEmotionWhenEdit first widens an edited range to whole bracket pairs and then delegates to
 * it. Each static method first asks AndroidInstantRuntime whether its id is supported and, if so,
 * forwards the call to $ipChange instead of running its own body.
 */
package cn.alrebex.android.ui.inputpanel.plugins.emotion.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.alrebex.android.ui.inputpanel.R;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmotionHelper {
    /**
     * Checked at the top of the methods: when AndroidInstantRuntime.support reports the method's
     * id, the call goes to this object's ipc$dispatch and the body below is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    public static final char SIGN_LEFT = '[';
    public static final char SIGN_RIGHT = ']';
    /**
     * Emotion table in display order, filled once by initEmotionList.
     */
    public final static List<EmotionIdentifier> EMOTION_LIST = new ArrayList<>();
    /**
     * Indexes each EmotionIdentifier under both its key and its English alias, so lookups accept
     * either spelling; "[OK]" uses the same string for both, so its two puts land on one entry.
     */
    public final static Map<String, EmotionIdentifier> EMOTION_MAP = new HashMap<>();
    /**
     * Seven bracketed keys, each of which also appears as a key in EMOTION_LIST and so resolves
     * through EMOTION_MAP.
     */
    public final static List<String> defaultRecentKeyList = new ArrayList<>();
    /**
     * Holds at most 50 drawables keyed by resource id and pixel size; a cached Drawable object is
     * handed to every span that shows that emotion at that size.
     */
    private final static LruCache<String, Drawable> drawableCache = new LruCache<>(50);

    static {
        // Runs once at class load; EMOTION_MAP is only filled at the end of initEmotionList, so no
        // lookup succeeds before this block has finished.
        initDefaultRecentKeys();
        initEmotionList();
    }

    /**
     * Returns the drawable for resourceId with bounds 0..size on both axes, reusing the cached one
     * for the same id and size. On a miss it loads through ContextCompat and caches the result; a
     * null result is not cached, so the next call tries to load again.
     */
    private static Drawable loadDrawable(Context context, int resourceId, final int size) {
        if (AndroidInstantRuntime.support($ipChange, "16842")) {
            return (Drawable) $ipChange.ipc$dispatch("16842", new Object[]{context, resourceId, size});
        }
        // Size is part of the key, so one resource shown at two line heights takes two cache
        // slots, e.g. "<id>_48" and "<id>_60".
        String cacheKey = resourceId + "_" + size;
        Drawable drawable = drawableCache.get(cacheKey);
        if (drawable != null) {
            return drawable;
        }
        drawable = ContextCompat.getDrawable(context, resourceId);
        if (drawable != null) {
            // DynamicDrawableSpan measures and draws from these bounds, so they set the on-screen
            // size of the emotion.
            drawable.setBounds(0, 0, size, size);
            drawableCache.put(cacheKey, drawable);
        }
        return drawable;
    }

    private static void initDefaultRecentKeys() {
        if (AndroidInstantRuntime.support($ipChange, "17042")) {
            $ipChange.ipc$dispatch("17042", new Object[0]);
            return;
        }
        // Stored in bracket form, the same form as EMOTION_MAP keys, so each entry can be looked
        // up directly.
        defaultRecentKeyList.add("[微笑]");
        defaultRecentKeyList.add("[大笑]");
        defaultRecentKeyList.add("[赞]");
        defaultRecentKeyList.add("[OK]");
        defaultRecentKeyList.add("[流泪]");
        defaultRecentKeyList.add("[流汗]");
        defaultRecentKeyList.add("[尴尬]");
    }

    /**
     * Empties the drawable cache; later loads rebuild the drawables at whatever size the caller
     * asks for.
     */
    public static void clearCache() {
        if (AndroidInstantRuntime.support($ipChange, "16765")) {
            $ipChange.ipc$dispatch("16765", new Object[0]);
        } else {
            drawableCache.evictAll();
        }
    }

    private static void initEmotionList() {
        if (AndroidInstantRuntime.support($ipChange, "17049")) {
            $ipChange.ipc$dispatch("17049", new Object[0]);
            return;
        }
        // Each entry pairs a bracketed key with a bracketed English alias. Both strings go into
        // the one namespace of EMOTION_MAP, so a key or alias repeated later in this list would
        // replace the earlier entry in the map while both stay in EMOTION_LIST.
        EMOTION_LIST.add(new EmotionIdentifier("[微笑]", "[Smile]", R.drawable.emotion_001));
        EMOTION_LIST.add(new EmotionIdentifier("[憨笑]", "[Wow]", R.drawable.emotion_002));
        EMOTION_LIST.add(new EmotionIdentifier("[色]", "[Yum]", R.drawable.emotion_003));
        EMOTION_LIST.add(new EmotionIdentifier("[发呆]", "[Dazed]", R.drawable.emotion_004));
        EMOTION_LIST.add(new EmotionIdentifier("[老板]", "[Boss]", R.drawable.emotion_005));
        EMOTION_LIST.add(new EmotionIdentifier("[流泪]", "[Sob]", R.drawable.emotion_006));
        EMOTION_LIST.add(new EmotionIdentifier("[害羞]", "[Shy]", R.drawable.emotion_007));
        EMOTION_LIST.add(new EmotionIdentifier("[闭嘴]", "[Silence]", R.drawable.emotion_008));
        EMOTION_LIST.add(new EmotionIdentifier("[睡]", "[Sleepy]", R.drawable.emotion_009));
        EMOTION_LIST.add(new EmotionIdentifier("[大哭]", "[Cry]", R.drawable.emotion_010));
        EMOTION_LIST.add(new EmotionIdentifier("[尴尬]", "[Awkward]", R.drawable.emotion_011));
        EMOTION_LIST.add(new EmotionIdentifier("[发怒]", "[Steamed]", R.drawable.emotion_012));
        EMOTION_LIST.add(new EmotionIdentifier("[调皮]", "[Tongueout]", R.drawable.emotion_013));
        EMOTION_LIST.add(new EmotionIdentifier("[大笑]", "[Laugh]", R.drawable.emotion_014));
        EMOTION_LIST.add(new EmotionIdentifier("[抱拳]", "[Salute]", R.drawable.emotion_079));
        EMOTION_LIST.add(new EmotionIdentifier("[OK]", "[OK]", R.drawable.emotion_023));
        EMOTION_LIST.add(new EmotionIdentifier("[赞]", "[Like]", R.drawable.emotion_078));
        EMOTION_LIST.add(new EmotionIdentifier("[鼓掌]", "[Clap]", R.drawable.emotion_024));
        EMOTION_LIST.add(new EmotionIdentifier("[握手]", "[Shake]", R.drawable.emotion_025));
        EMOTION_LIST.add(new EmotionIdentifier("[胜利]", "[Peace]", R.drawable.emotion_033));
        EMOTION_LIST.add(new EmotionIdentifier("[惊讶]", "[Scowl]", R.drawable.emotion_015));
        EMOTION_LIST.add(new EmotionIdentifier("[流汗]", "[Sweat]", R.drawable.emotion_016));
        EMOTION_LIST.add(new EmotionIdentifier("[广播]", "[Shout]", R.drawable.emotion_017));
        EMOTION_LIST.add(new EmotionIdentifier("[自信]", "[Self-confident]", R.drawable.emotion_018));
        EMOTION_LIST.add(new EmotionIdentifier("[你强]", "[Awesome]", R.drawable.emotion_019));
        EMOTION_LIST.add(new EmotionIdentifier("[怒吼]", "[Pumped]", R.drawable.emotion_020));
        EMOTION_LIST.add(new EmotionIdentifier("[惊愕]", "[What?!]", R.drawable.emotion_021));
        EMOTION_LIST.add(new EmotionIdentifier("[疑问]", "[Confused]", R.drawable.emotion_022));
        EMOTION_LIST.add(new EmotionIdentifier("[偷笑]", "[Chuckle]", R.drawable.emotion_026));
        EMOTION_LIST.add(new EmotionIdentifier("[无聊]", "[Bored]", R.drawable.emotion_027));
        EMOTION_LIST.add(new EmotionIdentifier("[加油]", "[YouCanDoIt]", R.drawable.emotion_028));
        EMOTION_LIST.add(new EmotionIdentifier("[快哭了]", "[TearingUp]", R.drawable.emotion_029));
        EMOTION_LIST.add(new EmotionIdentifier("[吐]", "[Puke]", R.drawable.emotion_030));
        EMOTION_LIST.add(new EmotionIdentifier("[晕]", "[Dizzy]", R.drawable.emotion_031));
        EMOTION_LIST.add(new EmotionIdentifier("[摸摸]", "[Comfort]", R.drawable.emotion_032));
        EMOTION_LIST.add(new EmotionIdentifier("[飞吻]", "[Blowkiss]", R.drawable.emotion_034));
        EMOTION_LIST.add(new EmotionIdentifier("[跳舞]", "[Yay]", R.drawable.emotion_035));
        EMOTION_LIST.add(new EmotionIdentifier("[傻笑]", "[Oops]", R.drawable.emotion_036));
        EMOTION_LIST.add(new EmotionIdentifier("[鄙视]", "[Dislike]", R.drawable.emotion_037));
        EMOTION_LIST.add(new EmotionIdentifier("[嘘]", "[Shhh]", R.drawable.emotion_038));
        EMOTION_LIST.add(new EmotionIdentifier("[衰]", "[Grr]", R.drawable.emotion_039));
        EMOTION_LIST.add(new EmotionIdentifier("[思考]", "[Hmm…]", R.drawable.emotion_040));
        EMOTION_LIST.add(new EmotionIdentifier("[亲亲]", "[Kiss]", R.drawable.emotion_041));
        EMOTION_LIST.add(new EmotionIdentifier("[无奈]", "[Disappointed]", R.drawable.emotion_042));
        EMOTION_LIST.add(new EmotionIdentifier("[感冒]", "[Pollution]", R.drawable.emotion_043));
        EMOTION_LIST.add(new EmotionIdentifier("[对不起]", "[Sorry]", R.drawable.emotion_044));
        EMOTION_LIST.add(new EmotionIdentifier("[再见]", "[Wave]", R.drawable.emotion_045));
        EMOTION_LIST.add(new EmotionIdentifier("[投降]", "[GiveUp]", R.drawable.emotion_046));
        EMOTION_LIST.add(new EmotionIdentifier("[哼]", "[Grumpy]", R.drawable.emotion_047));
        EMOTION_LIST.add(new EmotionIdentifier("[欠扁]", "[FaceSlap]", R.drawable.emotion_048));
        EMOTION_LIST.add(new EmotionIdentifier("[拜托]", "[Please]", R.drawable.emotion_049));
        EMOTION_LIST.add(new EmotionIdentifier("[可怜]", "[Aww…]", R.drawable.emotion_050));
        EMOTION_LIST.add(new EmotionIdentifier("[舒服]", "[Happy]", R.drawable.emotion_051));
        EMOTION_LIST.add(new EmotionIdentifier("[爱意]", "[Romantic]", R.drawable.emotion_052));
        EMOTION_LIST.add(new EmotionIdentifier("[单挑]", "[HeyYou!]", R.drawable.emotion_053));
        EMOTION_LIST.add(new EmotionIdentifier("[财迷]", "[MoneyMoney]", R.drawable.emotion_054));
        EMOTION_LIST.add(new EmotionIdentifier("[迷惑]", "[Puzzled]", R.drawable.emotion_055));
        EMOTION_LIST.add(new EmotionIdentifier("[委屈]", "[Worried]", R.drawable.emotion_056));
        EMOTION_LIST.add(new EmotionIdentifier("[灵感]", "[Idea]", R.drawable.emotion_057));
        EMOTION_LIST.add(new EmotionIdentifier("[天使]", "[Angle]", R.drawable.emotion_058));
        EMOTION_LIST.add(new EmotionIdentifier("[鬼脸]", "[SillyFace]", R.drawable.emotion_059));
        EMOTION_LIST.add(new EmotionIdentifier("[凄凉]", "[Phew]", R.drawable.emotion_060));
        EMOTION_LIST.add(new EmotionIdentifier("[郁闷]", "[Tired]", R.drawable.emotion_061));
        EMOTION_LIST.add(new EmotionIdentifier("[坏笑]", "[Trick]", R.drawable.emotion_063));
        EMOTION_LIST.add(new EmotionIdentifier("[算账]", "[SoMuch]", R.drawable.emotion_064));
        EMOTION_LIST.add(new EmotionIdentifier("[忍者]", "[Sneaky]", R.drawable.emotion_066));
        EMOTION_LIST.add(new EmotionIdentifier("[炸弹]", "[Uh-Oh]", R.drawable.emotion_067));
        EMOTION_LIST.add(new EmotionIdentifier("[邮件]", "[Mail]", R.drawable.emotion_068));
        EMOTION_LIST.add(new EmotionIdentifier("[电话]", "[Phone]", R.drawable.emotion_069));
        EMOTION_LIST.add(new EmotionIdentifier("[礼物]", "[Present]", R.drawable.emotion_070));
        EMOTION_LIST.add(new EmotionIdentifier("[爱心]", "[Love]", R.drawable.emotion_071));
        EMOTION_LIST.add(new EmotionIdentifier("[心碎]", "[BrokenHeart]", R.drawable.emotion_072));
        EMOTION_LIST.add(new EmotionIdentifier("[嘴唇]", "[Lips]", R.drawable.emotion_073));
        EMOTION_LIST.add(new EmotionIdentifier("[鲜花]", "[Rose]", R.drawable.emotion_074));
        EMOTION_LIST.add(new EmotionIdentifier("[残花]", "[Wilted]", R.drawable.emotion_075));
        EMOTION_LIST.add(new EmotionIdentifier("[出差]", "[BusinessTrip]", R.drawable.emotion_076));
        EMOTION_LIST.add(new EmotionIdentifier("[干杯]", "[Cheers]", R.drawable.emotion_077));
        EMOTION_LIST.add(new EmotionIdentifier("[红包]", "[RedPacket]", R.drawable.emotion_077_1));
        EMOTION_LIST.add(new EmotionIdentifier("[感谢]", "[Thanks]", R.drawable.emotion_100));
        EMOTION_LIST.add(new EmotionIdentifier("[笑哭]", "[LaughAndCry]", R.drawable.emotion_101));
        EMOTION_LIST.add(new EmotionIdentifier("[嘿嘿]", "[Smirk]", R.drawable.emotion_102));
        EMOTION_LIST.add(new EmotionIdentifier("[捂脸哭]", "[Facepalm]", R.drawable.emotion_103));
        EMOTION_LIST.add(new EmotionIdentifier("[抠鼻]", "[NosePick]", R.drawable.emotion_104));
        EMOTION_LIST.add(new EmotionIdentifier("[流鼻血]", "[BloodyNose]", R.drawable.emotion_105));
        EMOTION_LIST.add(new EmotionIdentifier("[敲打]", "[Hammer]", R.drawable.emotion_106));
        EMOTION_LIST.add(new EmotionIdentifier("[跪了]", "[YouWin]", R.drawable.emotion_107));
        EMOTION_LIST.add(new EmotionIdentifier("[抱抱]", "[Hug]", R.drawable.emotion_108));
        EMOTION_LIST.add(new EmotionIdentifier("[摊手]", "[Smugshrug]", R.drawable.emotion_109));
        EMOTION_LIST.add(new EmotionIdentifier("[呲牙]", "[Grin]", R.drawable.emotion_110));
        EMOTION_LIST.add(new EmotionIdentifier("[吃瓜]", "[Eating melon]", R.drawable.emotion_111));
        EMOTION_LIST.add(new EmotionIdentifier("[彩虹]", "[Rainbow]", R.drawable.emotion_112));
        EMOTION_LIST.add(new EmotionIdentifier("[专注]", "[Concentrate]", R.drawable.emotion_113));
        EMOTION_LIST.add(new EmotionIdentifier("[二哈]", "[Doggy]", R.drawable.emotion_114));
        EMOTION_LIST.add(new EmotionIdentifier("[猫咪]", "[Kitty]", R.drawable.emotion_115));
        EMOTION_LIST.add(new EmotionIdentifier("[狗子]", "[Puppy]", R.drawable.emotion_116));
        EMOTION_LIST.add(new EmotionIdentifier("[耶]", "[Yeah]", R.drawable.emotion_117));
        EMOTION_LIST.add(new EmotionIdentifier("[可爱]", "[Lovely]", R.drawable.emotion_118));
        EMOTION_LIST.add(new EmotionIdentifier("[捂眼睛]", "[CannotLook]", R.drawable.emotion_119));
        EMOTION_LIST.add(new EmotionIdentifier("[推眼镜]", "[PushGlasses]", R.drawable.emotion_120));
        EMOTION_LIST.add(new EmotionIdentifier("[暗中观察]", "[Peep]", R.drawable.emotion_121));
        EMOTION_LIST.add(new EmotionIdentifier("[脑暴]", "[Brainstorming]", R.drawable.emotion_122));
        // Registers every entry under both spellings. Every inner name in this table is at most 16
        // characters, which is the limit spanEmotion accepts.
        for (EmotionIdentifier identifier : EMOTION_LIST) {
            EMOTION_MAP.put(identifier.key, identifier);
            EMOTION_MAP.put(identifier.english, identifier);
        }
    }

    /**
     * Takes the name without brackets and adds them before the lookup, so "Smile" and "微笑" find
     * the same entry; returns null for any name not in the table.
     */
    @Nullable
    public static EmotionIdentifier getIdentifier(String value) {
        if (AndroidInstantRuntime.support($ipChange, "16920")) {
            return (EmotionIdentifier) $ipChange.ipc$dispatch("16920", new Object[]{value});
        }
        return EmotionHelper.EMOTION_MAP.get("[" + value + "]");
    }

    /**
     * Scans the whole text from 0 to its length and returns what the range overload returns.
     */
    public static int spanEmotion(@NonNull Context context, @NonNull final Spannable text, int lineHeight) {
        if (AndroidInstantRuntime.support($ipChange, "17076")) {
            return ((Integer) $ipChange.ipc$dispatch("17076", new Object[]{context, text, lineHeight})).intValue();
        }
        final int length = text.length();
        return spanEmotion(context, text, 0, length, lineHeight);
    }

    /**
     * Widens the edited range [start, end) outward to whole bracket pairs and then spans it.
     * Returns end unchanged for an invalid range, start when the widened range is shorter than the
     * 3 characters of the smallest "[x]", and otherwise the range overload's result.
     */
    public static int spanEmotionWhenEdit(@NonNull Context context, @NonNull final Spannable text, int start, int end, int lineHeight) {
        if (AndroidInstantRuntime.support($ipChange, "17169")) {
            return ((Integer) $ipChange.ipc$dispatch("17169", new Object[]{context, text, Integer.valueOf(start), Integer.valueOf(end), Integer.valueOf(lineHeight)})).intValue();
        }
        final int length = text.length();
        // Returning end here means EmotionViewHelper, which passes start+count as end, sees no
        // position past the edit and leaves the cursor alone.
        if (start < 0 || end < 0 || end < start || end > length) {
            return end;
        }
        final String string = text.toString();
        // Example: in "ab[微笑]c" with start 4, '[' is found at 2 and ']' at 5; 4 is within that
        // pair, so start becomes 2. An unclosed '[' also pulls start back.
        int keyStart = string.lastIndexOf(EmotionHelper.SIGN_LEFT, start);
        int keyEnd = string.indexOf(EmotionHelper.SIGN_RIGHT, keyStart);
        // 开始位置在正常表情的中间，需要定位到开始表情
        if (keyStart > -1 && (keyEnd < 0 || start <= keyEnd)) {
            start = keyStart;
        }
        // Example: in "x[微笑]" with end 3, the next ']' is at 4 and its '[' is at 1, before end, so
        // end becomes 5. When there is no ']', lastIndexOf with -1 returns -1 and end stays.
        keyEnd = string.indexOf(EmotionHelper.SIGN_RIGHT, end);
        keyStart = string.lastIndexOf(EmotionHelper.SIGN_LEFT, keyEnd);
        // 结束位置在正常表情的中间，需要移动到到结束表情
        if (keyEnd > -1 && keyStart >= 0 && keyStart < end) {
            end = keyEnd + 1;
        }
        // 不可能形成正常的表情
        if (end - start < 3) {
            return start;
        }
        return spanEmotion(context, text, start, end, lineHeight);
    }

    /**
     * Returns the index just past the last bracket pair it attempted to span, or start when
     * nothing matched or the range is invalid or shorter than 3.
     */
    public static int spanEmotion(@NonNull Context context, @NonNull final Spannable text, int start, int end, int lineHeight) {
        if (AndroidInstantRuntime.support($ipChange, "17109")) {
            return ((Integer) $ipChange.ipc$dispatch("17109", new Object[]{context, text, Integer.valueOf(start), Integer.valueOf(end), Integer.valueOf(lineHeight)})).intValue();
        }
        final int length = text.length();
        if (start < 0 || end < 0 || end < start || end > length) {
            return start;
        }
        if (end - start < 3) {
            return start;
        }
        final String string = text.toString();
        // Old emotion spans in the range are removed first, so scanning the same text again does
        // not stack a second span on a code.
        EmotionSpan[] spans = text.getSpans(start + 1, end, EmotionSpan.class);
        for (EmotionSpan span : spans) {
            text.removeSpan(span);
        }
        final int size = scaleSize(lineHeight);
        // Advances one '[' at a time rather than jumping past keyEnd. In "[[微笑]" the first '['
        // yields the unknown name "[微笑", and the next '[' then matches "微笑".
        for (int keyStart = string.indexOf(EmotionHelper.SIGN_LEFT, start); keyStart > -1; keyStart = string.indexOf(EmotionHelper.SIGN_LEFT, keyStart + 1)) {
            int keyEnd = string.indexOf(EmotionHelper.SIGN_RIGHT, keyStart);
            // Stopping is sound: any later '[' would find the same ']' or a later one, so it would
            // also fail this check.
            if (keyEnd <= keyStart || keyEnd >= end) {
                break;
            }
            String key = string.substring(keyStart + 1, keyEnd);
            // Inner text longer than 16 characters is skipped without a lookup; the longest name
            // in the table has 14.
            if (key.length() > 16) {
                continue;
            }
            // The map is keyed by the bracketed form, which getIdentifier rebuilds from this inner
            // text.
            EmotionIdentifier identifier = getIdentifier(key);
            if (identifier == null) {
                continue;
            }
            Drawable drawable = loadDrawable(context, identifier.resId, size);
            if (drawable == null) {
                continue;
            }
            try {
                // EXCLUSIVE_EXCLUSIVE keeps characters typed just before '[' or after ']' out of
                // the span. A failure is printed and the scan goes on to the next '['.
                text.setSpan(new EmotionSpan(drawable), keyStart, keyEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Example: "hi[微笑]!" scanned over 0..7 gets a span on 2..6, and the method returns 6.
            start = keyEnd + 1;
        }
        return start;
    }

    /**
     * Emotion images are 1.2 times the line height, truncated to an int, e.g. 40 px gives 48.
     */
    private static int scaleSize(int lineHeight) {
        if (AndroidInstantRuntime.support($ipChange, "17003")) {
            return ((Integer) $ipChange.ipc$dispatch("17003", new Object[]{Integer.valueOf(lineHeight)})).intValue();
        }
        return (int) (lineHeight * 1.2F);
    }

    /**
     * One table entry: key is the bracketed main code, english is its bracketed alias, and resId
     * is the drawable resource. Both strings serve as keys in EMOTION_MAP.
     */
    public static class EmotionIdentifier {
        public final String key;
        public final String english;
        public final int resId;

        public EmotionIdentifier(String key, String english, int resId) {
            this.key = key;
            this.english = english;
            this.resId = resId;
        }
    }

    /**
     * Inline image span that returns the drawable given at construction. Because loadDrawable
     * caches drawables, many spans may share one object, so changing its bounds or state changes
     * all of them.
     */
    public static class EmotionSpan extends DynamicDrawableSpan {
        private static transient /* synthetic */ IpChange $ipChange;
        private final Drawable drawable;

        public EmotionSpan(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public Drawable getDrawable() {
            if (AndroidInstantRuntime.support($ipChange, "16703")) {
                return (Drawable) $ipChange.ipc$dispatch("16703", new Object[]{this});
            }
            return drawable;
        }
    }
}
