/*
 * Static string helpers for display text: an index letter from a sort key, joining strings,
 * swapping "@id " mentions for nicknames, short avatar text from a name, file suffixes, blank and
 * phone-number checks, whitespace removal and URL scheme rewriting. The helpers share no state
 * except the avatar text cache, which getDefaultAvatarAlt fills on each first call for a name.
 * Regex patterns are compiled once as static fields and reused.
 */
package com.alibaba.selrovel.photokit.utils;

import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public static final char CHAR_UNKNOWN_SIGN = '#';
    public static final char CHAR_POUND_SIGN = 0x2606;

    private static final Pattern TWO_WORD_NAME_PATTERN = Pattern
            .compile("[a-zA-Z]+[\\s]+[a-zA-Z\\s]+");

    private static final Pattern WORD_PATTERN = Pattern.compile("[a-zA-Z]+");
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s*|\t|\r|\n");
    private static final Pattern MOBILE_NO_PATTERN = Pattern
            .compile("^((13[0-9])|(17[0-9])|(15[^4,\\D])|(14[7])|(18[0-9]))\\d{8}$");

    /**
     * Maps the untrimmed input name to its avatar text; entries are never removed, so it grows
     * with each distinct name passed in.
     */
    private static HashMap<String,String> AVATAR_ALT_CACHE = new HashMap<String,String>(255);


    /**
     * Returns the first character upper-cased if it is an ASCII letter, else def; for example
     * "beta" gives 'B' and "7x" or an empty key gives def.
     */
    public static char getAlpha(String sortKey, char def) {
        if (sortKey == null) {
            return def;
        }

        if (sortKey.length() == 0)
            return def;

        char letter = sortKey.charAt(0);

        if (letter < 'a' || letter > 'z')
            if (letter < 'A' || letter > 'Z')
                return def;

        if (letter >= 'a') {
            letter = Character.toUpperCase(letter);
        }
        return letter;
    }


    /**
     * Joins the arguments in order into one string.
     */
    public static String getAppendString(String ... appendStrings){
        DDStringBuilder dd = DDStringBuilderProxy.getDDStringBuilder();
        for(String s : appendStrings){
            dd.append(s);
        }
        return dd.toString();
    }


    public static String getAtDisplayString(String sourceString, Map<Long,String> nickNames){
        if (null!=nickNames && nickNames.size()>0){
            Set<Long> nickNameIds = nickNames.keySet();
            DDStringBuilder pattern = DDStringBuilderProxy.getDDStringBuilder().append("(");
            for (Long id:nickNameIds){
                pattern.append(getAppendString("@",String.valueOf(id)," ")).append("|");
            }
            // Removes the trailing "|" left by the loop so the alternation has no empty branch.
            pattern.delete(pattern.length()-1,pattern.length());
            pattern.append(")");
            Pattern r = Pattern.compile(pattern.toString());
            Matcher m = r.matcher(sourceString);
            String origin = "";
            while(m.find()){
                origin = m.group();
                origin = origin.replace("@","").replace(" ", "");
                // String.replace swaps every copy of the matched mention at once; the matcher
                // keeps scanning the original text, so repeats of an already replaced mention are
                // found again and replaced with nothing left to change.
                sourceString = sourceString.replace(m.group(), getAppendString("@",nickNames.get(Long.valueOf(origin))," "));
            }
        }
        return sourceString;
    }

    /**
     * Gives short avatar text: the first letters of two Latin words, the first two letters of one
     * Latin word, or otherwise the last two code points of the last word; empty or null input
     * comes back as is.
     */
    public static String getDefaultAvatarAlt(String name1) {
        if (TextUtils.isEmpty(name1)) {
            return name1;
        }

        if (AVATAR_ALT_CACHE.containsKey(name1)){
            return AVATAR_ALT_CACHE.get(name1);
        }

        // Dots and commas are dropped before matching, so "J. Smith" is tested as "J Smith" and
        // gives "JS".
        String name = name1.trim().replace(".", "").replace(",", "");
        String ret = name;
        if (TWO_WORD_NAME_PATTERN.matcher(name).matches()) {
            String result[] = name.split("\\s+");
            if (result.length > 1) {
                String fName = result[0];
                String lName = result[1];

                if (fName.length() > 1) {
                    fName = fName.substring(0, 1);
                }

                if (lName.length() > 1) {
                    lName = lName.substring(0, 1);
                }
                ret = fName + lName;
            }
        } else if (WORD_PATTERN.matcher(name).matches()) {
            if (name.length() > 2) {
                ret = name.substring(0, 2);
            }
        } else {
            // for Chinese character.
            String result[] = name.split("\\s+");
            // Any other text keeps only its last whitespace-separated word, so "1234 5678" works
            // on "5678".
            String lastString = name;
            int lastIndex = result.length - 1;
            if (lastIndex >= 0) {
                lastString = result[lastIndex];
                ret = lastString;
            }
            int count = lastString.codePointCount(0, lastString.length());

            // Counting code points keeps surrogate pairs whole; "5678" has four, so the offset of
            // code point 2 cuts it to "78".
            if (count > 2) {
                // keep the last two code points of the last word
                int index = lastString.offsetByCodePoints(0, count - 2);
                if (index < lastString.length() && index >= 0) {
                    ret = lastString.substring(index);
                }
            }
        }
        AVATAR_ALT_CACHE.put(name1,ret);
        return ret;
    }

    /**
     * Returns the text after the last dot, so "a/pic.jpg" gives "jpg"; with no dot the whole
     * string comes back, and empty or null input gives "".
     */
    public static String getImageSuffix(String originUrl) {
        String ret = "";
        if (!TextUtils.isEmpty(originUrl)) {
            String[] urlStrArr = originUrl.split("\\.");
            if (urlStrArr.length > 0) {
                ret = urlStrArr[urlStrArr.length - 1];
            }
        }
        return ret;
    }

    /**
     * Only null or "" count as blank; a string of spaces does not.
     */
    public static boolean isBlank(String value) {
        return value == null || "".equals(value);
    }

    /**
     * Accepts exactly 11 digits starting with 13, 17, 18, 147, or 15 followed by any digit but 4.
     */
    public static boolean isMobileNO(String mobiles) {
        Matcher m = MOBILE_NO_PATTERN.matcher(mobiles);
        return m.matches();
    }

    /**
     * Removes every whitespace character; null input gives "" rather than null.
     */
    public static String replaceBlank(String src) {
        String dest = "";
        String result = "";
        if (src != null) {
            Matcher m = WHITESPACE_PATTERN.matcher(src);
            dest = m.replaceAll("");
            result = dest;
        }
        return result;
    }

    public static String translateUrlToFilePath(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.replace("http://", "file://").replace("https://", "file://");
        }

        return url;
    }
}
