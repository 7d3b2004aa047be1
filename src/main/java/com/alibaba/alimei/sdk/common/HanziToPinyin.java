package com.alibaba.alimei.sdk.common;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits text into tokens and gives each Chinese character its pinyin reading (upper case,
 * without tones), using the platform's ICU Han-Latin transliterator. A run of Latin letters and
 * digits becomes one LATIN token, each Han character one PINYIN token and any other run one
 * UNKNOWN token. Spaces separate tokens and are dropped.
 */
public class HanziToPinyin {

    private static HanziToPinyin sInstance;

    private final Transliterator transliterator;

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        /** the text as written */
        public String source;
        /** the reading: pinyin for PINYIN tokens, otherwise the source itself */
        public String target;

        public Token() {
        }

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private HanziToPinyin(Transliterator transliterator) {
        this.transliterator = transliterator;
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            Transliterator t = null;
            try {
                t = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
            } catch (Throwable e) {
                // no ICU transliteration data: Chinese characters become UNKNOWN tokens
            }
            sInstance = new HanziToPinyin(t);
        }
        return sInstance;
    }

    public boolean hasChineseTransliterator() {
        return transliterator != null;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null || input.length() == 0) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        int runType = 0;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == ' ') {
                flush(tokens, run, runType);
                runType = 0;
                continue;
            }
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                flush(tokens, run, runType);
                runType = 0;
                tokens.add(toPinyinToken(c));
                continue;
            }
            int type = (c < 128 && Character.isLetterOrDigit(c)) ? Token.LATIN : Token.UNKNOWN;
            if (runType != 0 && runType != type) {
                flush(tokens, run, runType);
            }
            runType = type;
            run.append(c);
        }
        flush(tokens, run, runType);
        return tokens;
    }

    private Token toPinyinToken(char c) {
        String source = String.valueOf(c);
        if (transliterator != null) {
            String reading;
            synchronized (transliterator) {
                reading = transliterator.transliterate(source);
            }
            if (reading != null && reading.length() > 0 && !reading.equals(source)) {
                return new Token(Token.PINYIN, source, reading.trim());
            }
        }
        return new Token(Token.UNKNOWN, source, source);
    }

    private static void flush(ArrayList<Token> tokens, StringBuilder run, int runType) {
        if (run.length() == 0) {
            return;
        }
        String text = run.toString();
        tokens.add(new Token(runType == 0 ? Token.UNKNOWN : runType, text, text));
        run.setLength(0);
    }
}
