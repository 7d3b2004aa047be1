package unnamed;

import com.alibaba.alimei.sdk.common.HanziToPinyin;

import java.util.ArrayList;

/**
 * Splits a name into tokens, the Chinese characters with their pinyin (type 2), through the
 * SDK's HanziToPinyin transliterator.
 */
public final class PinyinHelper {

    private static PinyinHelper sInstance;

    /**
     * One piece of a name: type 1 latin text, 2 a Chinese character with its pinyin, 3 other.
     */
    public static class Token {
        public int type;
        public String source;
        public String pinyin;

        public Token(int type, String source, String pinyin) {
            this.type = type;
            this.source = source;
            this.pinyin = pinyin;
        }
    }

    private PinyinHelper() {
    }

    public static synchronized PinyinHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PinyinHelper();
        }
        return sInstance;
    }

    /** The name in pinyin: each Chinese character's pinyin, other text as it stands. */
    public static String toPinyin(String input) {
        StringBuilder sb = new StringBuilder();
        for (Token token : getInstance().toTokens(input)) {
            sb.append(token.type == 2 && token.pinyin != null ? token.pinyin : token.source);
        }
        return sb.toString();
    }

    public ArrayList<Token> toTokens(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(input)) {
            tokens.add(new Token(token.type, token.source, token.target));
        }
        return tokens;
    }
}
