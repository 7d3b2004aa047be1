/*
 * Static string helpers used across the app: JSON conversion through Gson and org.json, number
 * parsing with a hex fallback, literal-safe regex replacement, avatar initials and mention
 * formatting. The mention methods build one alternation regex from a uid-to-name map and rewrite
 * "@uid " tokens into names, relying on replaceFirstByLiteral so names containing "$" or "\" are
 * copied literally. getDefaultAvatarAlt memoizes its results in the static avatarCache and falls
 * back to getLastTwoCharacters or getLastTwoCodePoints for non-Latin names. The helpers hold no
 * state between calls apart from that cache.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.searchengine.utils.SearchEngineUtils;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.BreakIterator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

    public static final char CHAR_POUND_SIGN = '\u2606';

    public static final char CHAR_UNKNOWN_SIGN = '#';

    private static final Pattern twoWordPattern = Pattern.compile("[a-zA-Z]+[\\s]+[a-zA-Z\\s]+");
    private static final Pattern letterPattern = Pattern.compile("[a-zA-Z]+");

    //去除空格，换行
    private static final Pattern whitespacePattern = Pattern.compile("\\s*|\t|\r|\n");

    private static final Pattern mobileNoPattern = Pattern.compile("^((13[0-9])|(17[0-9])|(15[^4,\\D])|(14[7])|(18[0-9]))\\d{8}$");

    /**
     * Memo for getDefaultAvatarAlt, keyed by the untrimmed input name; entries are only ever
     * added, and 255 is just the initial capacity, not a limit.
     */
    private static HashMap<String, String> avatarCache = new HashMap<String, String>(255);

    public static String convert2Pinyin(String key) {
        return SearchEngineUtils.convert2Pinyin(key);
    }

    public static String convertObject2Str(Gson gson, Object object) {
        if (null != gson && null != object) {
            // Returns null when either gson or object is null, so callers must handle a null
            // string.
            String json = GsonProxy.toJson(gson, object).toString();
            return json;
        }

        return null;
    }

    public static Object convertStr2Object(Gson gson, Class<?> clazz, String src) {
        if (null != gson && !TextUtils.isEmpty(src)) {
            JsonReader inputReader = new JsonReader(new StringReader(src));
            // Lenient mode lets Gson accept loosely formed JSON such as unquoted names; empty or
            // null src returns null without parsing.
            inputReader.setLenient(true);
            return GsonProxy.fromJson(gson, inputReader, clazz);
        }
        return null;
    }

    //判断首字符是否为A-Z或a-z，如果不是，用defChar代替
    public static char getAlpha(String str, char defChar) {
        if (str == null) {
            return defChar;
        }
        if (str.length() == 0) {
            return defChar;
        }

        // Only ASCII letters count: "abc" gives 'A', while "1a" or "é" give defChar.
        char c = str.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            if (c >= 'a') {
                c = Character.toUpperCase(c);
            }
            return c;
        }
        return defChar;
    }


    public static String getAppendString(String ... args) {
        DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        // Joins the arguments in order with a pooled builder, e.g. ("@", "12", " ") gives "@12 ".
        for (String s : args) {
            stringBuilder.append(s);
        }
        return stringBuilder.toString();
    }

    /**
     * 将包含@人员id的字符串格式化替换为@人员名字的字符串
     */
    public static String getAtDisplayString(String contentString, Map<Long, String> stringMap) {

        String displayContentString = contentString;
        if (TextUtils.isEmpty(contentString)) {
            return "";
        }
        if (null != stringMap && stringMap.size() > 0) {
            Set<Map.Entry<Long, String>> entries = stringMap.entrySet();
            DDStringBuilder pattern = DDStringBuilderProxy.getDDStringBuilder();
            pattern.append("(");
            for (Map.Entry<Long, String> entry : entries) {
                pattern.append(getAppendString("@",String.valueOf(entry.getKey()), " "));
                pattern.append("|");
            }
            // Drops the trailing "|" so the alternation is well formed, e.g. keys 12 and 34 give
            // "(@12 |@34 )".
            pattern.delete(pattern.length() - 1, pattern.length());
            pattern.append(")");
            Matcher m = Pattern.compile(pattern.toString()).matcher(contentString);
            int count = 0;
            boolean atUrlTooLong = false;
            String textToReplace;
            // Matches are found in the original contentString while edits go into
            // displayContentString, so each match replaces the first remaining literal occurrence
            // of that token in the edited copy.
            while (m.find()) {
                textToReplace = m.group();
                // Recovers the uid by stripping "@" and the space from the match, e.g. "@12 "
                // becomes 12.
                String displayName = stringMap.get(Long.valueOf(textToReplace.replace("@", "").replace(" ","")));
                //昵称长度大于64或已替换100次以上时，替换为空串
                boolean isLongUrl = null != displayName && displayName.length() > 64 || count >= 100;
                if (isLongUrl) {
                    atUrlTooLong = true;
                }
                //replacement for preventing problems of backslash(\\) in string
                String replacement = isLongUrl ? "" : getAppendString("@", displayName, " ");

                try {
                    // Literal replacement keeps names with regex metacharacters intact; a failure
                    // is only traced and the text for that match is left as it was.
                    displayContentString = replaceFirstByLiteral(displayContentString, textToReplace, replacement);
                } catch (Exception e) {
                    TraceUtils.trace("common", null, "replaceFirst error! displayContentString =" + displayContentString
                                                   + "replacement = " + replacement + "textToReplace =" + textToReplace);

                }
                count++;
            }
            if (atUrlTooLong) {
                TraceUtils.trace("common", null, "AT String invalid index:" + count);
            }
        }
        // Strips U+FFFC (object replacement character) from the result, e.g. "hi @12 " with
        // {12:"Ann"} becomes "hi @Ann ".
        return null != displayContentString ? displayContentString.replace("\ufffc", "") : displayContentString;
    }

    public static String getAtInputString(String contentString, Map<Long, String> stringMap) {

        if (TextUtils.isEmpty(contentString)) {
            return "";
        }
        if (null != stringMap && stringMap.size() > 0) {
            Set<Map.Entry<Long, String>> entries = stringMap.entrySet();
            DDStringBuilder pattern = DDStringBuilderProxy.getDDStringBuilder();
            pattern.append("(");
            for (Map.Entry<Long, String> entry : entries) {
                pattern.append(getAppendString("@", String.valueOf(entry.getKey()), " "));
                pattern.append("|");
            }
            pattern.delete(pattern.length() - 1, pattern.length());
            pattern.append(")");
            Matcher m = Pattern.compile(pattern.toString()).matcher(contentString);
            while (m.find()) {
                String group = m.group();
                String replace = group.replace("@", "");
                Long uid = Long.valueOf(replace.replace(" ", ""));
                String s = stringMap.get(uid);
                // Replaces every occurrence of the token, and ends the name with char 7 in place
                // of the trailing space, e.g. "@12 " becomes "@Ann" followed by char 7.
                contentString = contentString.replace(group, getAppendString("@", s, String.valueOf((char) 7)));
            }
        }
        return null != contentString ? contentString.replace("\ufffc", "") : contentString;
    }


    //获取人头像的头字符...如果名字存在两个英文分词,则取每个分词的首个字母
    //如果是纯字母，则取前两个字母；否则取最后一个分词的最后两个字符
    public static String getDefaultAvatarAlt(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }

        if (avatarCache.containsKey(name)) {
            return avatarCache.get(name);
        }

        String defaultAvatarAlt = name.trim().replace(".", "").replace(",", "").replace("(", "").replace(")", "");
        // Two or more Latin words: "John Smith" gives "JS"; the second initial is added only if
        // that word has at least two letters, so "John A" gives "J".
        if (twoWordPattern.matcher(defaultAvatarAlt).matches()) {
            String[] words = defaultAvatarAlt.split("\\s+");
            if (words.length > 1) {
                String alt1 = words[0];
                String alt2 = words[1];
                if (alt1.length() > 0) {
                    defaultAvatarAlt = alt1.substring(0, 1);
                }

                if (alt2.length() > 1) {
                    defaultAvatarAlt += alt2.substring(0, 1);
                }
            }
        } else if (letterPattern.matcher(defaultAvatarAlt).matches()) {
            // A single Latin word keeps its first two letters, e.g. "Alice" gives "Al"; shorter
            // words stay as they are.
            if (defaultAvatarAlt.length() > 2) {
                defaultAvatarAlt = defaultAvatarAlt.substring(0, 2);
            }
        } else {
            // 如果alt不符合拼音或者英文的规则，则给保底方案格式化一下，得到两个文字
            String[] str = defaultAvatarAlt.split("\\s+");
            int maxIdx = str.length - 1;
            if (maxIdx >= 0) {
                defaultAvatarAlt = str[maxIdx];
            }
            // Only a token longer than two code points is cut; the remote switch
            // st_user_avatar/avatar_text_break_iterator, default true, decides whether ZWJ emoji
            // sequences are cut by grapheme.
            if (defaultAvatarAlt.codePointCount(0, defaultAvatarAlt.length()) > 2) {
                Boolean avatar_text_break_iterator_enable = AguaEntry.getInstance().getDictValue(
                        "st_user_avatar", "avatar_text_break_iterator", Boolean.TRUE);
                if (avatar_text_break_iterator_enable.booleanValue() && defaultAvatarAlt.contains("\u200D")) {
                    // 包含零宽度连接符，用 breakIterator 获取
                    defaultAvatarAlt = getLastTwoCharacters(defaultAvatarAlt);
                } else {
                    // 不包含，取最后两个 codePoint
                    defaultAvatarAlt = getLastTwoCodePoints(defaultAvatarAlt);
                }
            }
        }

        // The result is cached under the original name, so later calls with the same name skip all
        // of the above.
        avatarCache.put(name, defaultAvatarAlt);
        return defaultAvatarAlt;
    }

    public static String getImageSuffix(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Returns the text after the last "."; a URL without a dot is returned whole, and "."
            // alone splits into an empty array and gives "".
            String[] imageUrlArr = url.split("\\.");
            if (imageUrlArr.length > 0) {
                return imageUrlArr[imageUrlArr.length - 1];
            }
        }
        return "";
    }

    // 用 BreakIterator 返回字符串的最后两个字符，出错时降级为取最后两个 codePoint。
    public static String getLastTwoCharacters(@NonNull String s){
        try {
            BreakIterator iterator = BreakIterator.getCharacterInstance();
            iterator.setText(s);
            int length = s.length();
            // preceding(length) gives the start of the last grapheme cluster; a second preceding
            // gives the start of the one before it, so a ZWJ emoji sequence stays whole.
            int start = iterator.preceding(length);
            if (start > 0) {
                // 因为 s 末尾是 a b 的字符串，preceding(length) 得到的是 b 的位置，preceding(start)得到的是 a 的位置
                start = iterator.preceding(start);
            }
            return s.substring(start, length);
        } catch (Exception e) {
            RimetLog.e("getLastTwoCharacters", e);
        }
        return getLastTwoCodePoints(s);
    }

    // 返回字符串的最后两个 codePoint
    public static String getLastTwoCodePoints(@NonNull String s){
        // Requires at least two code points, otherwise offsetByCodePoints gets a negative offset
        // and throws; getDefaultAvatarAlt only calls this with more than two.
        int length = s.codePointCount(0, s.length());
        return  s.substring(
                s.offsetByCodePoints(0, length - 2),
                s.offsetByCodePoints(0, length));
    }

    /**
     * 形式  {"<uid>":"<name>"}
     */
    public static HashMap getMapFromString(String json) {
        HashMap atUidParticipants = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                // The map is created before the key loop, so a non-numeric key stops parsing and
                // returns the entries read so far; empty input or invalid JSON returns null.
                atUidParticipants = new HashMap();
                Iterator iterator;
                for (iterator = jsonObject.keys(); iterator.hasNext(); ) {
                    String s1 = (String) iterator.next();
                    if (!TextUtils.isEmpty(s1)) {
                        String s2 = jsonObject.optString(s1);
                        atUidParticipants.put(Long.parseLong(s1), s2);
                    }
                }
            }
        } catch (JSONException e) {
            RimetLog.e(e.getLocalizedMessage(), e);
        } catch (Exception e) {
            RimetLog.e(e.getLocalizedMessage(), e);
        }
        return atUidParticipants;
    }

    /**
     * 将异常堆栈转换为字符串
     */
    public static String getStackTraceAsString(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        return stringWriter.toString();
    }

    public static String getStringFromMap(HashMap<Long, String> map) {
        if (null == map || map.isEmpty()) {
            return null;
        }
        Set<Map.Entry<Long, String>> entries = map.entrySet();
        // Null keys or values are skipped, and a null or empty map returns null rather than "{}".
        if (null == entries || entries.isEmpty()) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<Long, String> entry : entries) {
            if (null == entry) {
                continue;
            }
            Long key = entry.getKey();
            String value = entry.getValue();

            if (null != key && null != value) {
                try {
                    jsonObject.put(String.valueOf(key), value);
                } catch (JSONException e) {
                    RimetLog.e(e.getLocalizedMessage(), e);
                }

            }

        }
        return jsonObject.toString();
    }

    public static boolean isBlank(String value) {
        // Whitespace-only text such as " " is not blank here.
        return value == null || "".equals(value);
    }

    //判断字符串是否为纯数字
    public static boolean isDigital(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // True only if no character lies outside 0-9, so "007" passes and "-1" or "1.5" fail.
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(str);
        return !matcher.find();
    }

    public static boolean isMobileNO(String mobiles) {
        return mobileNoPattern.matcher(mobiles).matches();
    }

    public static String padStart(String string, int minLength, char padChar) {
        // Left-pads up to minLength, e.g. ("7", 3, '0') gives "007"; null or strings already long
        // enough come back unchanged.
        if (string != null && string.length() < minLength) {
            StringBuilder sb = new StringBuilder(minLength);

            for (int i = string.length(); i < minLength; ++i) {
                sb.append(padChar);
            }

            sb.append(string);
            string = sb.toString();
        }

        return string;
    }

    public static int parseInt(String str) {
        return parseInt(str, 0);
    }

    public static int parseInt(String str, int defValue) {
        if (str != null && str.length() != 0) {
            // Only lowercase "0x" is read as hex; "0x1F" gives 31, and parsing through long then
            // casting makes "0xFFFFFFFF" give -1. Any parse failure is logged and defValue is
            // returned.
            boolean isHex = str.startsWith("0x");
            if (isHex) {
                str = str.substring(2);
            }
            try {
                return isHex ? (int) Long.parseLong(str, 16) : Integer.parseInt(str);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return defValue;
    }

    public static LinkedHashMap<String, String> parseLinkedHashMap(int id) {
        String[] items = DingtalkBase.getInstance().getApplication().getResources().getStringArray(id);
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>(items.length);
        for (String item : items) {
            // Each array item must hold "key|value"; the split stops at the first "|", so "a|b|c"
            // maps "a" to "b|c", and an item without "|" throws. Insertion order follows the
            // resource array.
            String[] temp = item.split("\\|", 2);
            map.put(temp[0], temp[1]);
        }
        return map;
    }

    public static long parseLong(String str) {
        return parseLong(str, 0L);
    }

    public static long parseLong(String str, long defValue) {
        if (str != null && str.length() != 0) {
            // Same hex handling as parseInt but without truncation; an uppercase "0X" prefix fails
            // and yields defValue.
            boolean isHex = str.startsWith("0x");
            if (isHex) {
                str = str.substring(2);
            }
            try {
                return isHex ? Long.parseLong(str, 16) : Long.parseLong(str);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return defValue;
    }

    /**
     * 替换string中所有的regex匹配到的字符串为replacement，但是不需要转义字符(大部分情况下)
     */
    public static String replaceAllWithQuote(String src, String regex, String replacement) {
        if (src == null) {
            return  null;
        }
        // regex is still a real regex, but "$" and "\" in replacement are copied literally.
        return src.replaceAll(regex, Matcher.quoteReplacement(replacement));
    }

    public static String replaceBlank(String str) {
        // The "\\s*" branch consumes whitespace runs, so all whitespace is removed; null gives "".
        return null != str ? whitespacePattern.matcher(str).replaceAll("") : "";
    }

    public static String replaceFirstByLiteral(String target, String regex, String replacement) {
        if (target == null) {
            return null;
        }
        // Despite the parameter name, LITERAL treats regex as plain text, and quoteReplacement
        // does the same for replacement.
        Pattern pattern = Pattern.compile(regex, Pattern.LITERAL);
        Matcher matcher = pattern.matcher(target);
        return matcher.replaceFirst(Matcher.quoteReplacement(replacement));
    }

    /**
     * 替换string中第一次regex匹配到的字符串为replacement，但是不需要转义字符(大部分情况下)
     */
    public static String replaceFirstWithQuote(String src, String regex, String replacement) {
        if (src == null) {
            return  null;
        }
        return src.replaceFirst(regex, Matcher.quoteReplacement(replacement));
    }

    //将http://和https://替换为file://
    public static String translateUrlToFilePath(String src) {
        // Replaces every occurrence, not only a leading scheme.
        return !TextUtils.isEmpty(src) ? src.replace("http://", "file://").replace("https://", "file://") : src;
    }

}
