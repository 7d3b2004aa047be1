/*
 * Keeps one list of hot words in memory and one copy on disk. queryRemote parses the config, swaps
 * in a new unmodifiable list and saves it together with a timestamp; queryLocal loads the saved
 * copy; isCacheInvalid judges how old that timestamp is. generateSearchWord loads from disk on
 * first use, then picks a random word other than the previous pick and remembers it. The list is
 * replaced whole and never edited.
 */
package com.alibaba.android.rimet.hotsearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Hot words of the home search bar. The words come from the remote config "search_hotword"
 * ({"words":[{"content":"..."}]}), are kept on disk with the time they were fetched, and are
 * shown in random order without repeating the word shown last.
 */
public class SearchHotWordModelImpl implements ISearchHotWordModel {

    private static final String TAG = "SearchHotWordModel";
    private static final String NAMESPACE = "search_hotword";
    private static final String SP_NAME = "search_hot_words";
    private static final String KEY_WORDS = "words";
    private static final String KEY_SAVE_TIME = "save_time";

    private final Random mRandom = new Random();
    private volatile List<HotWordBean> mWords = Collections.emptyList();
    private volatile HotWordBean mPreWord;
    /**
     * Set by the first queryLocal even when storage is unavailable, so generateSearchWord does not
     * start another disk read.
     */
    private volatile boolean mLocalLoaded;

    @Override
    public boolean saveLocal(List<HotWordBean> generateWords) {
        SharedPreferences sp = prefs();
        if (sp == null || generateWords == null) {
            return false;
        }
        JSONArray array = new JSONArray();
        for (HotWordBean word : generateWords) {
            if (word == null || TextUtils.isEmpty(word.keyWord)) {
                continue;
            }
            JSONObject item = new JSONObject();
            try {
                item.put("content", word.keyWord);
                // The source is written, but parseArray never reads it back, so every word loaded
                // from disk is tagged LOCAL_WORDS.
                item.put("source", word.source);
            } catch (JSONException e) {
                continue;
            }
            array.put(item);
        }
        // commit writes synchronously and returns whether it succeeded. An empty input still
        // writes "[]" with a fresh time, so the cache then counts as valid.
        return sp.edit().putString(KEY_WORDS, array.toString())
                .putLong(KEY_SAVE_TIME, System.currentTimeMillis()).commit();
    }

    /**
     * Reads the words of the remote config; when there are any they replace the shown ones and
     * are kept on disk.
     */
    @Override
    public void queryRemote() {
        String value;
        try {
            value = AguaEntry.getInstance().getValue(NAMESPACE, "");
        } catch (RuntimeException e) {
            TraceUtils.trace("search", TAG, "read config failed: " + e.getMessage());
            return;
        }
        List<HotWordBean> words = parse(value, HotWordConstant.NET_WORDS);
        // An empty or unparsable config leaves both the shown words and the disk copy as they are.
        if (words.isEmpty()) {
            return;
        }
        mWords = Collections.unmodifiableList(words);
        saveLocal(words);
    }

    @Override
    public HotWordBean getPreWord() {
        return mPreWord;
    }

    @Override
    public void queryLocal() {
        SharedPreferences sp = prefs();
        mLocalLoaded = true;
        if (sp == null) {
            return;
        }
        List<HotWordBean> words = parseArray(sp.getString(KEY_WORDS, null), HotWordConstant.LOCAL_WORDS);
        // An empty or missing disk copy does not wipe the words already in memory; a non-empty one
        // replaces them, even if remote words were loaded first.
        if (!words.isEmpty()) {
            mWords = Collections.unmodifiableList(words);
        }
    }

    @Override
    public boolean isCacheInvalid(long interval) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return true;
        }
        long saved = sp.getLong(KEY_SAVE_TIME, 0L);
        long age = System.currentTimeMillis() - saved;
        // Invalid when nothing was ever saved (0), when the clock went back (negative age), or
        // when the save is older than interval. Example: with interval 3600000 and a save two
        // hours ago, age is 7200000, so the cache is invalid.
        return saved <= 0 || age < 0 || age > interval;
    }

    /**
     * The next word to show (null when there is none), never the one shown last unless it is
     * the only one.
     */
    @Override
    public HotWordBean generateSearchWord() {
        if (!mLocalLoaded) {
            queryLocal();
        }
        HotWordBean word = randomWeight(mPreWord, mWords);
        // A null pick (no words) keeps the previous word, so the next pick still avoids it.
        if (word != null) {
            mPreWord = word;
        }
        return word;
    }

    @Override
    public HotWordBean randomWeight(HotWordBean hotWordBean, List<HotWordBean> words) {
        if (words == null || words.isEmpty()) {
            return null;
        }
        List<HotWordBean> candidates = new ArrayList<HotWordBean>();
        for (HotWordBean word : words) {
            if (word != null && !TextUtils.isEmpty(word.keyWord) && !word.equals(hotWordBean)) {
                candidates.add(word);
            }
        }
        if (candidates.isEmpty()) {
            // When every usable word equals the previous one, it falls back to the first entry.
            // Example: [A] with previous A returns A again, while [A, B] with previous A always
            // returns B.
            return words.get(0);
        }
        // Picks uniformly among the candidates; no weights are applied.
        return candidates.get(mRandom.nextInt(candidates.size()));
    }

    private static List<HotWordBean> parse(String config, int source) {
        if (TextUtils.isEmpty(config)) {
            return new ArrayList<HotWordBean>();
        }
        try {
            JSONObject object = new JSONObject(config);
            JSONArray array = object.optJSONArray(KEY_WORDS);
            if (array == null) {
                // Takes the array under "words" or else "hot_words"; an object that has neither
                // yields no words.
                array = object.optJSONArray("hot_words");
            }
            return array != null ? parseArray(array.toString(), source) : new ArrayList<HotWordBean>();
        } catch (JSONException e) {
            // When the text is not a JSON object, it is parsed as a bare array instead.
            return parseArray(config, source);
        }
    }

    private static List<HotWordBean> parseArray(String json, int source) {
        List<HotWordBean> words = new ArrayList<HotWordBean>();
        if (TextUtils.isEmpty(json)) {
            return words;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                Object item = array.opt(i);
                // An item can be an object with "content" or a plain string; anything else, and
                // any empty text, is skipped.
                String content = item instanceof JSONObject ? ((JSONObject) item).optString("content", null)
                        : (item instanceof String ? (String) item : null);
                if (!TextUtils.isEmpty(content)) {
                    HotWordBean bean = new HotWordBean(content);
                    bean.source = source;
                    words.add(bean);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON fails in the JSONArray constructor, so an empty list is returned.
            TraceUtils.trace("search", TAG, "bad hot words: " + e.getMessage());
        }
        return words;
    }

    private static SharedPreferences prefs() {
        // Returns null when the base or its application is unavailable, and every caller treats
        // that as having no storage.
        Context context = DingtalkBase.getInstance() != null ? DingtalkBase.getInstance().getApplication() : null;
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
