/*
 * Maps code points to drawable resources and turns matching characters of a Spannable into image
 * spans, so those characters show a picture in place of a glyph. A static table filled once in the
 * class initializer holds the code-point-to-resource pairs. An LRU cache shared by every caller
 * holds loaded drawables, keyed by resource and pixel size. spanEmoji walks a range of the text
 * one code point at a time, looks each one up in the table, fetches a sized drawable through the
 * cache and attaches an EmojiSpan that wraps it. Both the table and the cache are static, so all
 * calls in the process see the same entries, and clearCache empties the cache while leaving the
 * table as it is.
 */
package cn.alrebex.android.ui.inputpanel.plugins.edittext.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;
import android.util.LruCache;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.alrebex.android.ui.inputpanel.R;

/**
 * A final class with a private constructor and only static members, so it is used purely through
 * its static methods and there is no per-instance state. All the mutable state it owns lives in
 * the two static fields, the lookup table and the drawable cache, and that state is shared by
 * every caller in the process.
 */
public final class EmojiHelper {
    /**
     * A compile-time constant, so other classes inline its value and reading it does not trigger
     * the static initializer below. The same value is a key in the table (0x1F44D equals the
     * 0x1f44d entry further down), so getEmojiResource with this constant returns a nonzero
     * resource id once the class has been initialized.
     */
    public static final int KEY_PRAISE_CODE_POINT = 0x1F44D;
    /**
     * Code point to drawable resource id, stored as primitive ints without boxing.
     * SparseIntArray.get returns 0 for a key it does not hold, and both getEmojiResource and
     * spanEmoji rely on that 0 to mean there is no image for the character. The field is written
     * only in the static block, and later access goes through reads, apart from whatever a caller
     * does with the instance handed out by getEmojiMap.
     */
    private static final SparseIntArray emojiResources;
    /**
     * Loaded drawables keyed by the string resourceId + "_" + size. LruCache counts each entry as
     * 1 unless sizeOf is overridden, which it is not here, so at most 100 drawables are held and
     * adding the 101st evicts the least recently used one. Its methods are synchronized, but a get
     * followed by a put is not atomic, so two threads that miss on the same key may both load a
     * drawable, and the later put replaces the earlier entry.
     */
    private static final LruCache<String, Drawable> drawableCache;

    static {
        // Runs once, when the class is first initialized, before any static method here can run.
        // Both fields must be assigned before the puts below, because the puts dereference
        // emojiResources.
        emojiResources = new SparseIntArray();
        // The capacity of 100 is an entry count, not a byte size. One code point drawn at two
        // different sizes takes two entries.
        drawableCache = new LruCache<>(100);

        // Each key is a code point written in hex, and the resource name repeats the same hex
        // digits, so adding an image means adding a drawable named emoji_ plus the hex and a
        // matching put line. A put that names a resource absent from R fails to compile. If the
        // same key were put twice, SparseIntArray keeps only the later value.
        emojiResources.put(0x1f004, R.drawable.emoji_1f004);
        emojiResources.put(0x1f300, R.drawable.emoji_1f300);
        emojiResources.put(0x1f301, R.drawable.emoji_1f301);
        emojiResources.put(0x1f302, R.drawable.emoji_1f302);
        emojiResources.put(0x1f303, R.drawable.emoji_1f303);
        emojiResources.put(0x1f304, R.drawable.emoji_1f304);
        emojiResources.put(0x1f305, R.drawable.emoji_1f305);
        emojiResources.put(0x1f306, R.drawable.emoji_1f306);
        emojiResources.put(0x1f307, R.drawable.emoji_1f307);
        emojiResources.put(0x1f308, R.drawable.emoji_1f308);
        emojiResources.put(0x1f309, R.drawable.emoji_1f309);
        emojiResources.put(0x1f30a, R.drawable.emoji_1f30a);
        emojiResources.put(0x1f30b, R.drawable.emoji_1f30b);
        emojiResources.put(0x1f30c, R.drawable.emoji_1f30c);
        emojiResources.put(0x1f30d, R.drawable.emoji_1f30d);
        emojiResources.put(0x1f30e, R.drawable.emoji_1f30e);
        emojiResources.put(0x1f30f, R.drawable.emoji_1f30f);
        emojiResources.put(0x1f310, R.drawable.emoji_1f310);
        emojiResources.put(0x1f311, R.drawable.emoji_1f311);
        emojiResources.put(0x1f312, R.drawable.emoji_1f312);
        emojiResources.put(0x1f313, R.drawable.emoji_1f313);
        emojiResources.put(0x1f314, R.drawable.emoji_1f314);
        emojiResources.put(0x1f315, R.drawable.emoji_1f315);
        emojiResources.put(0x1f316, R.drawable.emoji_1f316);
        emojiResources.put(0x1f317, R.drawable.emoji_1f317);
        emojiResources.put(0x1f318, R.drawable.emoji_1f318);
        emojiResources.put(0x1f319, R.drawable.emoji_1f319);
        emojiResources.put(0x1f31a, R.drawable.emoji_1f31a);
        emojiResources.put(0x1f31b, R.drawable.emoji_1f31b);
        emojiResources.put(0x1f31c, R.drawable.emoji_1f31c);
        emojiResources.put(0x1f31d, R.drawable.emoji_1f31d);
        emojiResources.put(0x1f31e, R.drawable.emoji_1f31e);
        emojiResources.put(0x1f31f, R.drawable.emoji_1f31f);
        emojiResources.put(0x1f320, R.drawable.emoji_1f320);
        emojiResources.put(0x1f321, R.drawable.emoji_1f321);
        // 0x1f322 and 0x1f323 have no entry, so get returns 0 for them and spanEmoji leaves those
        // characters as ordinary text. The table is sparse throughout in the same way, and any
        // code point not listed here behaves like this.
        emojiResources.put(0x1f324, R.drawable.emoji_1f324);
        emojiResources.put(0x1f325, R.drawable.emoji_1f325);
        emojiResources.put(0x1f326, R.drawable.emoji_1f326);
        emojiResources.put(0x1f327, R.drawable.emoji_1f327);
        emojiResources.put(0x1f328, R.drawable.emoji_1f328);
        emojiResources.put(0x1f329, R.drawable.emoji_1f329);
        emojiResources.put(0x1f32a, R.drawable.emoji_1f32a);
        emojiResources.put(0x1f32b, R.drawable.emoji_1f32b);
        emojiResources.put(0x1f32c, R.drawable.emoji_1f32c);
        emojiResources.put(0x1f32d, R.drawable.emoji_1f32d);
        emojiResources.put(0x1f32e, R.drawable.emoji_1f32e);
        emojiResources.put(0x1f32f, R.drawable.emoji_1f32f);
        emojiResources.put(0x1f330, R.drawable.emoji_1f330);
        emojiResources.put(0x1f331, R.drawable.emoji_1f331);
        emojiResources.put(0x1f332, R.drawable.emoji_1f332);
        emojiResources.put(0x1f333, R.drawable.emoji_1f333);
        emojiResources.put(0x1f334, R.drawable.emoji_1f334);
        emojiResources.put(0x1f335, R.drawable.emoji_1f335);
        emojiResources.put(0x1f336, R.drawable.emoji_1f336);
        emojiResources.put(0x1f337, R.drawable.emoji_1f337);
        emojiResources.put(0x1f338, R.drawable.emoji_1f338);
        emojiResources.put(0x1f339, R.drawable.emoji_1f339);
        emojiResources.put(0x1f33a, R.drawable.emoji_1f33a);
        emojiResources.put(0x1f33b, R.drawable.emoji_1f33b);
        emojiResources.put(0x1f33c, R.drawable.emoji_1f33c);
        emojiResources.put(0x1f33d, R.drawable.emoji_1f33d);
        emojiResources.put(0x1f33e, R.drawable.emoji_1f33e);
        emojiResources.put(0x1f33f, R.drawable.emoji_1f33f);
        emojiResources.put(0x1f340, R.drawable.emoji_1f340);
        emojiResources.put(0x1f341, R.drawable.emoji_1f341);
        emojiResources.put(0x1f342, R.drawable.emoji_1f342);
        emojiResources.put(0x1f343, R.drawable.emoji_1f343);
        emojiResources.put(0x1f344, R.drawable.emoji_1f344);
        emojiResources.put(0x1f345, R.drawable.emoji_1f345);
        // 0x1f346 is skipped between 0x1f345 and 0x1f347. SparseIntArray does not care about gaps:
        // it keeps keys sorted and finds them by binary search, so a missing key simply yields 0.
        emojiResources.put(0x1f347, R.drawable.emoji_1f347);
        emojiResources.put(0x1f348, R.drawable.emoji_1f348);
        emojiResources.put(0x1f349, R.drawable.emoji_1f349);
        emojiResources.put(0x1f34a, R.drawable.emoji_1f34a);
        emojiResources.put(0x1f34b, R.drawable.emoji_1f34b);
        emojiResources.put(0x1f34c, R.drawable.emoji_1f34c);
        emojiResources.put(0x1f34d, R.drawable.emoji_1f34d);
        emojiResources.put(0x1f34e, R.drawable.emoji_1f34e);
        emojiResources.put(0x1f34f, R.drawable.emoji_1f34f);
        emojiResources.put(0x1f350, R.drawable.emoji_1f350);
        emojiResources.put(0x1f351, R.drawable.emoji_1f351);
        emojiResources.put(0x1f352, R.drawable.emoji_1f352);
        emojiResources.put(0x1f353, R.drawable.emoji_1f353);
        emojiResources.put(0x1f354, R.drawable.emoji_1f354);
        emojiResources.put(0x1f355, R.drawable.emoji_1f355);
        emojiResources.put(0x1f356, R.drawable.emoji_1f356);
        emojiResources.put(0x1f357, R.drawable.emoji_1f357);
        emojiResources.put(0x1f358, R.drawable.emoji_1f358);
        emojiResources.put(0x1f359, R.drawable.emoji_1f359);
        emojiResources.put(0x1f35a, R.drawable.emoji_1f35a);
        emojiResources.put(0x1f35b, R.drawable.emoji_1f35b);
        emojiResources.put(0x1f35c, R.drawable.emoji_1f35c);
        emojiResources.put(0x1f35d, R.drawable.emoji_1f35d);
        emojiResources.put(0x1f35e, R.drawable.emoji_1f35e);
        emojiResources.put(0x1f35f, R.drawable.emoji_1f35f);
        emojiResources.put(0x1f360, R.drawable.emoji_1f360);
        emojiResources.put(0x1f361, R.drawable.emoji_1f361);
        emojiResources.put(0x1f362, R.drawable.emoji_1f362);
        emojiResources.put(0x1f363, R.drawable.emoji_1f363);
        emojiResources.put(0x1f364, R.drawable.emoji_1f364);
        emojiResources.put(0x1f365, R.drawable.emoji_1f365);
        emojiResources.put(0x1f366, R.drawable.emoji_1f366);
        emojiResources.put(0x1f367, R.drawable.emoji_1f367);
        emojiResources.put(0x1f368, R.drawable.emoji_1f368);
        emojiResources.put(0x1f369, R.drawable.emoji_1f369);
        emojiResources.put(0x1f36a, R.drawable.emoji_1f36a);
        emojiResources.put(0x1f36b, R.drawable.emoji_1f36b);
        emojiResources.put(0x1f36c, R.drawable.emoji_1f36c);
        emojiResources.put(0x1f36d, R.drawable.emoji_1f36d);
        emojiResources.put(0x1f36e, R.drawable.emoji_1f36e);
        emojiResources.put(0x1f36f, R.drawable.emoji_1f36f);
        emojiResources.put(0x1f370, R.drawable.emoji_1f370);
        emojiResources.put(0x1f371, R.drawable.emoji_1f371);
        emojiResources.put(0x1f372, R.drawable.emoji_1f372);
        emojiResources.put(0x1f373, R.drawable.emoji_1f373);
        emojiResources.put(0x1f374, R.drawable.emoji_1f374);
        emojiResources.put(0x1f376, R.drawable.emoji_1f376);
        emojiResources.put(0x1f377, R.drawable.emoji_1f377);
        emojiResources.put(0x1f378, R.drawable.emoji_1f378);
        emojiResources.put(0x1f379, R.drawable.emoji_1f379);
        emojiResources.put(0x1f37a, R.drawable.emoji_1f37a);
        emojiResources.put(0x1f37b, R.drawable.emoji_1f37b);
        emojiResources.put(0x1f37d, R.drawable.emoji_1f37d);
        emojiResources.put(0x1f37e, R.drawable.emoji_1f37e);
        emojiResources.put(0x1f37f, R.drawable.emoji_1f37f);
        emojiResources.put(0x1f380, R.drawable.emoji_1f380);
        emojiResources.put(0x1f381, R.drawable.emoji_1f381);
        emojiResources.put(0x1f382, R.drawable.emoji_1f382);
        emojiResources.put(0x1f383, R.drawable.emoji_1f383);
        emojiResources.put(0x1f384, R.drawable.emoji_1f384);
        emojiResources.put(0x1f385, R.drawable.emoji_1f385);
        emojiResources.put(0x1f386, R.drawable.emoji_1f386);
        emojiResources.put(0x1f387, R.drawable.emoji_1f387);
        emojiResources.put(0x1f388, R.drawable.emoji_1f388);
        emojiResources.put(0x1f389, R.drawable.emoji_1f389);
        emojiResources.put(0x1f38a, R.drawable.emoji_1f38a);
        emojiResources.put(0x1f38b, R.drawable.emoji_1f38b);
        emojiResources.put(0x1f38c, R.drawable.emoji_1f38c);
        emojiResources.put(0x1f38d, R.drawable.emoji_1f38d);
        emojiResources.put(0x1f38e, R.drawable.emoji_1f38e);
        emojiResources.put(0x1f38f, R.drawable.emoji_1f38f);
        emojiResources.put(0x1f390, R.drawable.emoji_1f390);
        emojiResources.put(0x1f391, R.drawable.emoji_1f391);
        emojiResources.put(0x1f392, R.drawable.emoji_1f392);
        emojiResources.put(0x1f393, R.drawable.emoji_1f393);
        emojiResources.put(0x1f396, R.drawable.emoji_1f396);
        emojiResources.put(0x1f397, R.drawable.emoji_1f397);
        emojiResources.put(0x1f399, R.drawable.emoji_1f399);
        emojiResources.put(0x1f39a, R.drawable.emoji_1f39a);
        emojiResources.put(0x1f39b, R.drawable.emoji_1f39b);
        emojiResources.put(0x1f39e, R.drawable.emoji_1f39e);
        emojiResources.put(0x1f3a0, R.drawable.emoji_1f3a0);
        emojiResources.put(0x1f3a1, R.drawable.emoji_1f3a1);
        emojiResources.put(0x1f3a2, R.drawable.emoji_1f3a2);
        emojiResources.put(0x1f3a3, R.drawable.emoji_1f3a3);
        emojiResources.put(0x1f3a4, R.drawable.emoji_1f3a4);
        emojiResources.put(0x1f3a5, R.drawable.emoji_1f3a5);
        emojiResources.put(0x1f3a6, R.drawable.emoji_1f3a6);
        emojiResources.put(0x1f3a7, R.drawable.emoji_1f3a7);
        emojiResources.put(0x1f3a9, R.drawable.emoji_1f3a9);
        emojiResources.put(0x1f3aa, R.drawable.emoji_1f3aa);
        emojiResources.put(0x1f3ab, R.drawable.emoji_1f3ab);
        emojiResources.put(0x1f3ac, R.drawable.emoji_1f3ac);
        emojiResources.put(0x1f3ad, R.drawable.emoji_1f3ad);
        emojiResources.put(0x1f3ae, R.drawable.emoji_1f3ae);
        emojiResources.put(0x1f3af, R.drawable.emoji_1f3af);
        emojiResources.put(0x1f3b0, R.drawable.emoji_1f3b0);
        emojiResources.put(0x1f3b1, R.drawable.emoji_1f3b1);
        emojiResources.put(0x1f3b2, R.drawable.emoji_1f3b2);
        emojiResources.put(0x1f3b3, R.drawable.emoji_1f3b3);
        emojiResources.put(0x1f3b4, R.drawable.emoji_1f3b4);
        emojiResources.put(0x1f3b5, R.drawable.emoji_1f3b5);
        emojiResources.put(0x1f3b6, R.drawable.emoji_1f3b6);
        emojiResources.put(0x1f3b7, R.drawable.emoji_1f3b7);
        emojiResources.put(0x1f3b8, R.drawable.emoji_1f3b8);
        emojiResources.put(0x1f3b9, R.drawable.emoji_1f3b9);
        emojiResources.put(0x1f3ba, R.drawable.emoji_1f3ba);
        emojiResources.put(0x1f3bb, R.drawable.emoji_1f3bb);
        emojiResources.put(0x1f3bc, R.drawable.emoji_1f3bc);
        emojiResources.put(0x1f3bd, R.drawable.emoji_1f3bd);
        emojiResources.put(0x1f3be, R.drawable.emoji_1f3be);
        emojiResources.put(0x1f3bf, R.drawable.emoji_1f3bf);
        emojiResources.put(0x1f3c0, R.drawable.emoji_1f3c0);
        emojiResources.put(0x1f3c1, R.drawable.emoji_1f3c1);
        emojiResources.put(0x1f3c2, R.drawable.emoji_1f3c2);
        emojiResources.put(0x1f3c3, R.drawable.emoji_1f3c3);
        emojiResources.put(0x1f3c4, R.drawable.emoji_1f3c4);
        emojiResources.put(0x1f3c5, R.drawable.emoji_1f3c5);
        emojiResources.put(0x1f3c6, R.drawable.emoji_1f3c6);
        emojiResources.put(0x1f3c7, R.drawable.emoji_1f3c7);
        emojiResources.put(0x1f3c8, R.drawable.emoji_1f3c8);
        emojiResources.put(0x1f3c9, R.drawable.emoji_1f3c9);
        emojiResources.put(0x1f3ca, R.drawable.emoji_1f3ca);
        emojiResources.put(0x1f3cb, R.drawable.emoji_1f3cb);
        emojiResources.put(0x1f3cc, R.drawable.emoji_1f3cc);
        emojiResources.put(0x1f3cd, R.drawable.emoji_1f3cd);
        emojiResources.put(0x1f3ce, R.drawable.emoji_1f3ce);
        emojiResources.put(0x1f3cf, R.drawable.emoji_1f3cf);
        emojiResources.put(0x1f3d0, R.drawable.emoji_1f3d0);
        emojiResources.put(0x1f3d1, R.drawable.emoji_1f3d1);
        emojiResources.put(0x1f3d2, R.drawable.emoji_1f3d2);
        emojiResources.put(0x1f3d3, R.drawable.emoji_1f3d3);
        emojiResources.put(0x1f3d4, R.drawable.emoji_1f3d4);
        emojiResources.put(0x1f3d5, R.drawable.emoji_1f3d5);
        emojiResources.put(0x1f3d6, R.drawable.emoji_1f3d6);
        emojiResources.put(0x1f3d7, R.drawable.emoji_1f3d7);
        emojiResources.put(0x1f3d8, R.drawable.emoji_1f3d8);
        emojiResources.put(0x1f3d9, R.drawable.emoji_1f3d9);
        emojiResources.put(0x1f3da, R.drawable.emoji_1f3da);
        emojiResources.put(0x1f3db, R.drawable.emoji_1f3db);
        emojiResources.put(0x1f3dc, R.drawable.emoji_1f3dc);
        emojiResources.put(0x1f3dd, R.drawable.emoji_1f3dd);
        emojiResources.put(0x1f3de, R.drawable.emoji_1f3de);
        emojiResources.put(0x1f3df, R.drawable.emoji_1f3df);
        emojiResources.put(0x1f3e0, R.drawable.emoji_1f3e0);
        emojiResources.put(0x1f3e1, R.drawable.emoji_1f3e1);
        emojiResources.put(0x1f3e2, R.drawable.emoji_1f3e2);
        emojiResources.put(0x1f3e3, R.drawable.emoji_1f3e3);
        emojiResources.put(0x1f3e4, R.drawable.emoji_1f3e4);
        emojiResources.put(0x1f3e5, R.drawable.emoji_1f3e5);
        emojiResources.put(0x1f3e8, R.drawable.emoji_1f3e8);
        emojiResources.put(0x1f3e9, R.drawable.emoji_1f3e9);
        emojiResources.put(0x1f3ea, R.drawable.emoji_1f3ea);
        emojiResources.put(0x1f3eb, R.drawable.emoji_1f3eb);
        emojiResources.put(0x1f3ec, R.drawable.emoji_1f3ec);
        emojiResources.put(0x1f3ed, R.drawable.emoji_1f3ed);
        emojiResources.put(0x1f3ee, R.drawable.emoji_1f3ee);
        emojiResources.put(0x1f3ef, R.drawable.emoji_1f3ef);
        emojiResources.put(0x1f3f0, R.drawable.emoji_1f3f0);
        emojiResources.put(0x1f3f3, R.drawable.emoji_1f3f3);
        emojiResources.put(0x1f3f5, R.drawable.emoji_1f3f5);
        emojiResources.put(0x1f3f7, R.drawable.emoji_1f3f7);
        emojiResources.put(0x1f3f8, R.drawable.emoji_1f3f8);
        emojiResources.put(0x1f3f9, R.drawable.emoji_1f3f9);
        emojiResources.put(0x1f3fa, R.drawable.emoji_1f3fa);
        emojiResources.put(0x1f400, R.drawable.emoji_1f400);
        emojiResources.put(0x1f401, R.drawable.emoji_1f401);
        emojiResources.put(0x1f402, R.drawable.emoji_1f402);
        emojiResources.put(0x1f403, R.drawable.emoji_1f403);
        emojiResources.put(0x1f404, R.drawable.emoji_1f404);
        emojiResources.put(0x1f405, R.drawable.emoji_1f405);
        emojiResources.put(0x1f406, R.drawable.emoji_1f406);
        emojiResources.put(0x1f407, R.drawable.emoji_1f407);
        emojiResources.put(0x1f409, R.drawable.emoji_1f409);
        emojiResources.put(0x1f40a, R.drawable.emoji_1f40a);
        emojiResources.put(0x1f40b, R.drawable.emoji_1f40b);
        emojiResources.put(0x1f40c, R.drawable.emoji_1f40c);
        emojiResources.put(0x1f40d, R.drawable.emoji_1f40d);
        emojiResources.put(0x1f40e, R.drawable.emoji_1f40e);
        emojiResources.put(0x1f40f, R.drawable.emoji_1f40f);
        emojiResources.put(0x1f410, R.drawable.emoji_1f410);
        emojiResources.put(0x1f411, R.drawable.emoji_1f411);
        emojiResources.put(0x1f412, R.drawable.emoji_1f412);
        emojiResources.put(0x1f413, R.drawable.emoji_1f413);
        emojiResources.put(0x1f414, R.drawable.emoji_1f414);
        emojiResources.put(0x1f415, R.drawable.emoji_1f415);
        emojiResources.put(0x1f416, R.drawable.emoji_1f416);
        emojiResources.put(0x1f417, R.drawable.emoji_1f417);
        emojiResources.put(0x1f418, R.drawable.emoji_1f418);
        emojiResources.put(0x1f419, R.drawable.emoji_1f419);
        emojiResources.put(0x1f41a, R.drawable.emoji_1f41a);
        emojiResources.put(0x1f41d, R.drawable.emoji_1f41d);
        emojiResources.put(0x1f41e, R.drawable.emoji_1f41e);
        emojiResources.put(0x1f41f, R.drawable.emoji_1f41f);
        emojiResources.put(0x1f420, R.drawable.emoji_1f420);
        emojiResources.put(0x1f421, R.drawable.emoji_1f421);
        emojiResources.put(0x1f422, R.drawable.emoji_1f422);
        emojiResources.put(0x1f423, R.drawable.emoji_1f423);
        emojiResources.put(0x1f424, R.drawable.emoji_1f424);
        emojiResources.put(0x1f425, R.drawable.emoji_1f425);
        emojiResources.put(0x1f426, R.drawable.emoji_1f426);
        emojiResources.put(0x1f427, R.drawable.emoji_1f427);
        emojiResources.put(0x1f428, R.drawable.emoji_1f428);
        emojiResources.put(0x1f429, R.drawable.emoji_1f429);
        emojiResources.put(0x1f42a, R.drawable.emoji_1f42a);
        emojiResources.put(0x1f42b, R.drawable.emoji_1f42b);
        emojiResources.put(0x1f42c, R.drawable.emoji_1f42c);
        emojiResources.put(0x1f42d, R.drawable.emoji_1f42d);
        emojiResources.put(0x1f42e, R.drawable.emoji_1f42e);
        emojiResources.put(0x1f42f, R.drawable.emoji_1f42f);
        emojiResources.put(0x1f430, R.drawable.emoji_1f430);
        emojiResources.put(0x1f431, R.drawable.emoji_1f431);
        emojiResources.put(0x1f432, R.drawable.emoji_1f432);
        emojiResources.put(0x1f433, R.drawable.emoji_1f433);
        emojiResources.put(0x1f434, R.drawable.emoji_1f434);
        emojiResources.put(0x1f435, R.drawable.emoji_1f435);
        emojiResources.put(0x1f436, R.drawable.emoji_1f436);
        emojiResources.put(0x1f437, R.drawable.emoji_1f437);
        emojiResources.put(0x1f438, R.drawable.emoji_1f438);
        emojiResources.put(0x1f439, R.drawable.emoji_1f439);
        emojiResources.put(0x1f43a, R.drawable.emoji_1f43a);
        emojiResources.put(0x1f43b, R.drawable.emoji_1f43b);
        emojiResources.put(0x1f43c, R.drawable.emoji_1f43c);
        emojiResources.put(0x1f43d, R.drawable.emoji_1f43d);
        emojiResources.put(0x1f43e, R.drawable.emoji_1f43e);
        emojiResources.put(0x1f43f, R.drawable.emoji_1f43f);
        emojiResources.put(0x1f440, R.drawable.emoji_1f440);
        emojiResources.put(0x1f442, R.drawable.emoji_1f442);
        emojiResources.put(0x1f443, R.drawable.emoji_1f443);
        emojiResources.put(0x1f444, R.drawable.emoji_1f444);
        emojiResources.put(0x1f445, R.drawable.emoji_1f445);
        emojiResources.put(0x1f446, R.drawable.emoji_1f446);
        emojiResources.put(0x1f447, R.drawable.emoji_1f447);
        emojiResources.put(0x1f448, R.drawable.emoji_1f448);
        emojiResources.put(0x1f449, R.drawable.emoji_1f449);
        // This is the key equal to KEY_PRAISE_CODE_POINT. The keys 0x1f44a to 0x1f44c just before
        // it are absent, so only 0x1f449 and 0x1f44d in this neighbourhood resolve to images.
        emojiResources.put(0x1f44d, R.drawable.emoji_1f44d);
        emojiResources.put(0x1f44e, R.drawable.emoji_1f44e);
        emojiResources.put(0x1f451, R.drawable.emoji_1f451);
        emojiResources.put(0x1f454, R.drawable.emoji_1f454);
        emojiResources.put(0x1f455, R.drawable.emoji_1f455);
        emojiResources.put(0x1f456, R.drawable.emoji_1f456);
        emojiResources.put(0x1f457, R.drawable.emoji_1f457);
        emojiResources.put(0x1f458, R.drawable.emoji_1f458);
        emojiResources.put(0x1f45b, R.drawable.emoji_1f45b);
        emojiResources.put(0x1f45c, R.drawable.emoji_1f45c);
        emojiResources.put(0x1f45d, R.drawable.emoji_1f45d);
        emojiResources.put(0x1f45f, R.drawable.emoji_1f45f);
        emojiResources.put(0x1f460, R.drawable.emoji_1f460);
        emojiResources.put(0x1f463, R.drawable.emoji_1f463);
        emojiResources.put(0x1f464, R.drawable.emoji_1f464);
        emojiResources.put(0x1f465, R.drawable.emoji_1f465);
        emojiResources.put(0x1f466, R.drawable.emoji_1f466);
        emojiResources.put(0x1f467, R.drawable.emoji_1f467);
        emojiResources.put(0x1f46a, R.drawable.emoji_1f46a);
        emojiResources.put(0x1f46e, R.drawable.emoji_1f46e);
        emojiResources.put(0x1f470, R.drawable.emoji_1f470);
        emojiResources.put(0x1f471, R.drawable.emoji_1f471);
        emojiResources.put(0x1f476, R.drawable.emoji_1f476);
        emojiResources.put(0x1f477, R.drawable.emoji_1f477);
        emojiResources.put(0x1f478, R.drawable.emoji_1f478);
        emojiResources.put(0x1f479, R.drawable.emoji_1f479);
        emojiResources.put(0x1f47a, R.drawable.emoji_1f47a);
        emojiResources.put(0x1f47b, R.drawable.emoji_1f47b);
        emojiResources.put(0x1f47d, R.drawable.emoji_1f47d);
        emojiResources.put(0x1f47e, R.drawable.emoji_1f47e);
        emojiResources.put(0x1f47f, R.drawable.emoji_1f47f);
        emojiResources.put(0x1f480, R.drawable.emoji_1f480);
        emojiResources.put(0x1f481, R.drawable.emoji_1f481);
        emojiResources.put(0x1f482, R.drawable.emoji_1f482);
        emojiResources.put(0x1f483, R.drawable.emoji_1f483);
        emojiResources.put(0x1f484, R.drawable.emoji_1f484);
        emojiResources.put(0x1f485, R.drawable.emoji_1f485);
        emojiResources.put(0x1f486, R.drawable.emoji_1f486);
        emojiResources.put(0x1f487, R.drawable.emoji_1f487);
        emojiResources.put(0x1f488, R.drawable.emoji_1f488);
        emojiResources.put(0x1f489, R.drawable.emoji_1f489);
        emojiResources.put(0x1f48a, R.drawable.emoji_1f48a);
        emojiResources.put(0x1f48b, R.drawable.emoji_1f48b);
        emojiResources.put(0x1f48c, R.drawable.emoji_1f48c);
        emojiResources.put(0x1f48d, R.drawable.emoji_1f48d);
        emojiResources.put(0x1f48e, R.drawable.emoji_1f48e);
        emojiResources.put(0x1f48f, R.drawable.emoji_1f48f);
        emojiResources.put(0x1f490, R.drawable.emoji_1f490);
        emojiResources.put(0x1f491, R.drawable.emoji_1f491);
        emojiResources.put(0x1f492, R.drawable.emoji_1f492);
        emojiResources.put(0x1f493, R.drawable.emoji_1f493);
        emojiResources.put(0x1f494, R.drawable.emoji_1f494);
        emojiResources.put(0x1f495, R.drawable.emoji_1f495);
        emojiResources.put(0x1f496, R.drawable.emoji_1f496);
        emojiResources.put(0x1f497, R.drawable.emoji_1f497);
        emojiResources.put(0x1f498, R.drawable.emoji_1f498);
        emojiResources.put(0x1f499, R.drawable.emoji_1f499);
        emojiResources.put(0x1f49a, R.drawable.emoji_1f49a);
        emojiResources.put(0x1f49b, R.drawable.emoji_1f49b);
        emojiResources.put(0x1f49c, R.drawable.emoji_1f49c);
        emojiResources.put(0x1f49d, R.drawable.emoji_1f49d);
        emojiResources.put(0x1f49e, R.drawable.emoji_1f49e);
        emojiResources.put(0x1f49f, R.drawable.emoji_1f49f);
        emojiResources.put(0x1f4a0, R.drawable.emoji_1f4a0);
        emojiResources.put(0x1f4a1, R.drawable.emoji_1f4a1);
        emojiResources.put(0x1f4a2, R.drawable.emoji_1f4a2);
        emojiResources.put(0x1f4a3, R.drawable.emoji_1f4a3);
        emojiResources.put(0x1f4a4, R.drawable.emoji_1f4a4);
        emojiResources.put(0x1f4a5, R.drawable.emoji_1f4a5);
        emojiResources.put(0x1f4a6, R.drawable.emoji_1f4a6);
        emojiResources.put(0x1f4a7, R.drawable.emoji_1f4a7);
        emojiResources.put(0x1f4a8, R.drawable.emoji_1f4a8);
        emojiResources.put(0x1f4a9, R.drawable.emoji_1f4a9);
        emojiResources.put(0x1f4aa, R.drawable.emoji_1f4aa);
        emojiResources.put(0x1f4ab, R.drawable.emoji_1f4ab);
        emojiResources.put(0x1f4ac, R.drawable.emoji_1f4ac);
        emojiResources.put(0x1f4ad, R.drawable.emoji_1f4ad);
        emojiResources.put(0x1f4ae, R.drawable.emoji_1f4ae);
        emojiResources.put(0x1f4af, R.drawable.emoji_1f4af);
        emojiResources.put(0x1f4b0, R.drawable.emoji_1f4b0);
        emojiResources.put(0x1f4b1, R.drawable.emoji_1f4b1);
        emojiResources.put(0x1f4b2, R.drawable.emoji_1f4b2);
        emojiResources.put(0x1f4b3, R.drawable.emoji_1f4b3);
        emojiResources.put(0x1f4b4, R.drawable.emoji_1f4b4);
        emojiResources.put(0x1f4b8, R.drawable.emoji_1f4b8);
        emojiResources.put(0x1f4b9, R.drawable.emoji_1f4b9);
        emojiResources.put(0x1f4ba, R.drawable.emoji_1f4ba);
        emojiResources.put(0x1f4bb, R.drawable.emoji_1f4bb);
        emojiResources.put(0x1f4bc, R.drawable.emoji_1f4bc);
        emojiResources.put(0x1f4bd, R.drawable.emoji_1f4bd);
        emojiResources.put(0x1f4be, R.drawable.emoji_1f4be);
        emojiResources.put(0x1f4bf, R.drawable.emoji_1f4bf);
        emojiResources.put(0x1f4c0, R.drawable.emoji_1f4c0);
        emojiResources.put(0x1f4c1, R.drawable.emoji_1f4c1);
        emojiResources.put(0x1f4c2, R.drawable.emoji_1f4c2);
        emojiResources.put(0x1f4c3, R.drawable.emoji_1f4c3);
        emojiResources.put(0x1f4c4, R.drawable.emoji_1f4c4);
        emojiResources.put(0x1f4c5, R.drawable.emoji_1f4c5);
        emojiResources.put(0x1f4c6, R.drawable.emoji_1f4c6);
        emojiResources.put(0x1f4c7, R.drawable.emoji_1f4c7);
        emojiResources.put(0x1f4c8, R.drawable.emoji_1f4c8);
        emojiResources.put(0x1f4c9, R.drawable.emoji_1f4c9);
        emojiResources.put(0x1f4ca, R.drawable.emoji_1f4ca);
        emojiResources.put(0x1f4cb, R.drawable.emoji_1f4cb);
        emojiResources.put(0x1f4cc, R.drawable.emoji_1f4cc);
        emojiResources.put(0x1f4cd, R.drawable.emoji_1f4cd);
        emojiResources.put(0x1f4ce, R.drawable.emoji_1f4ce);
        emojiResources.put(0x1f4cf, R.drawable.emoji_1f4cf);
        emojiResources.put(0x1f4d0, R.drawable.emoji_1f4d0);
        emojiResources.put(0x1f4d1, R.drawable.emoji_1f4d1);
        emojiResources.put(0x1f4d2, R.drawable.emoji_1f4d2);
        emojiResources.put(0x1f4d3, R.drawable.emoji_1f4d3);
        emojiResources.put(0x1f4d4, R.drawable.emoji_1f4d4);
        emojiResources.put(0x1f4d5, R.drawable.emoji_1f4d5);
        emojiResources.put(0x1f4d6, R.drawable.emoji_1f4d6);
        emojiResources.put(0x1f4d7, R.drawable.emoji_1f4d7);
        emojiResources.put(0x1f4d8, R.drawable.emoji_1f4d8);
        emojiResources.put(0x1f4d9, R.drawable.emoji_1f4d9);
        emojiResources.put(0x1f4da, R.drawable.emoji_1f4da);
        emojiResources.put(0x1f4db, R.drawable.emoji_1f4db);
        emojiResources.put(0x1f4dc, R.drawable.emoji_1f4dc);
        emojiResources.put(0x1f4dd, R.drawable.emoji_1f4dd);
        emojiResources.put(0x1f4de, R.drawable.emoji_1f4de);
        emojiResources.put(0x1f4df, R.drawable.emoji_1f4df);
        emojiResources.put(0x1f4e0, R.drawable.emoji_1f4e0);
        emojiResources.put(0x1f4e1, R.drawable.emoji_1f4e1);
        emojiResources.put(0x1f4e2, R.drawable.emoji_1f4e2);
        emojiResources.put(0x1f4e3, R.drawable.emoji_1f4e3);
        emojiResources.put(0x1f4e4, R.drawable.emoji_1f4e4);
        emojiResources.put(0x1f4e5, R.drawable.emoji_1f4e5);
        emojiResources.put(0x1f4e6, R.drawable.emoji_1f4e6);
        emojiResources.put(0x1f4e7, R.drawable.emoji_1f4e7);
        emojiResources.put(0x1f4e8, R.drawable.emoji_1f4e8);
        emojiResources.put(0x1f4e9, R.drawable.emoji_1f4e9);
        emojiResources.put(0x1f4ea, R.drawable.emoji_1f4ea);
        emojiResources.put(0x1f4eb, R.drawable.emoji_1f4eb);
        emojiResources.put(0x1f4ec, R.drawable.emoji_1f4ec);
        emojiResources.put(0x1f4ed, R.drawable.emoji_1f4ed);
        emojiResources.put(0x1f4ee, R.drawable.emoji_1f4ee);
        emojiResources.put(0x1f4ef, R.drawable.emoji_1f4ef);
        emojiResources.put(0x1f4f0, R.drawable.emoji_1f4f0);
        emojiResources.put(0x1f4f1, R.drawable.emoji_1f4f1);
        emojiResources.put(0x1f4f2, R.drawable.emoji_1f4f2);
        emojiResources.put(0x1f4f3, R.drawable.emoji_1f4f3);
        emojiResources.put(0x1f4f7, R.drawable.emoji_1f4f7);
        emojiResources.put(0x1f4f8, R.drawable.emoji_1f4f8);
        emojiResources.put(0x1f4f9, R.drawable.emoji_1f4f9);
        emojiResources.put(0x1f4fa, R.drawable.emoji_1f4fa);
        emojiResources.put(0x1f4fb, R.drawable.emoji_1f4fb);
        emojiResources.put(0x1f4fc, R.drawable.emoji_1f4fc);
        emojiResources.put(0x1f4fd, R.drawable.emoji_1f4fd);
        emojiResources.put(0x1f4ff, R.drawable.emoji_1f4ff);
        emojiResources.put(0x1f500, R.drawable.emoji_1f500);
        emojiResources.put(0x1f502, R.drawable.emoji_1f502);
        emojiResources.put(0x1f505, R.drawable.emoji_1f505);
        emojiResources.put(0x1f506, R.drawable.emoji_1f506);
        emojiResources.put(0x1f50b, R.drawable.emoji_1f50b);
        emojiResources.put(0x1f50c, R.drawable.emoji_1f50c);
        emojiResources.put(0x1f50d, R.drawable.emoji_1f50d);
        emojiResources.put(0x1f50e, R.drawable.emoji_1f50e);
        emojiResources.put(0x1f50f, R.drawable.emoji_1f50f);
        emojiResources.put(0x1f510, R.drawable.emoji_1f510);
        emojiResources.put(0x1f511, R.drawable.emoji_1f511);
        emojiResources.put(0x1f512, R.drawable.emoji_1f512);
        emojiResources.put(0x1f513, R.drawable.emoji_1f513);
        emojiResources.put(0x1f514, R.drawable.emoji_1f514);
        emojiResources.put(0x1f515, R.drawable.emoji_1f515);
        emojiResources.put(0x1f516, R.drawable.emoji_1f516);
        emojiResources.put(0x1f517, R.drawable.emoji_1f517);
        emojiResources.put(0x1f518, R.drawable.emoji_1f518);
        emojiResources.put(0x1f51b, R.drawable.emoji_1f51b);
        emojiResources.put(0x1f51c, R.drawable.emoji_1f51c);
        emojiResources.put(0x1f51d, R.drawable.emoji_1f51d);
        emojiResources.put(0x1f525, R.drawable.emoji_1f525);
        emojiResources.put(0x1f526, R.drawable.emoji_1f526);
        emojiResources.put(0x1f527, R.drawable.emoji_1f527);
        emojiResources.put(0x1f528, R.drawable.emoji_1f528);
        emojiResources.put(0x1f529, R.drawable.emoji_1f529);
        emojiResources.put(0x1f52a, R.drawable.emoji_1f52a);
        emojiResources.put(0x1f52b, R.drawable.emoji_1f52b);
        emojiResources.put(0x1f52c, R.drawable.emoji_1f52c);
        emojiResources.put(0x1f52d, R.drawable.emoji_1f52d);
        emojiResources.put(0x1f52e, R.drawable.emoji_1f52e);
        emojiResources.put(0x1f52f, R.drawable.emoji_1f52f);
        emojiResources.put(0x1f530, R.drawable.emoji_1f530);
        emojiResources.put(0x1f531, R.drawable.emoji_1f531);
        emojiResources.put(0x1f533, R.drawable.emoji_1f533);
        emojiResources.put(0x1f536, R.drawable.emoji_1f536);
        emojiResources.put(0x1f537, R.drawable.emoji_1f537);
        emojiResources.put(0x1f538, R.drawable.emoji_1f538);
        emojiResources.put(0x1f539, R.drawable.emoji_1f539);
        emojiResources.put(0x1f53a, R.drawable.emoji_1f53a);
        emojiResources.put(0x1f53b, R.drawable.emoji_1f53b);
        emojiResources.put(0x1f53c, R.drawable.emoji_1f53c);
        emojiResources.put(0x1f53d, R.drawable.emoji_1f53d);
        emojiResources.put(0x1f549, R.drawable.emoji_1f549);
        emojiResources.put(0x1f54a, R.drawable.emoji_1f54a);
        emojiResources.put(0x1f54b, R.drawable.emoji_1f54b);
        emojiResources.put(0x1f54c, R.drawable.emoji_1f54c);
        emojiResources.put(0x1f54d, R.drawable.emoji_1f54d);
        emojiResources.put(0x1f54e, R.drawable.emoji_1f54e);
        emojiResources.put(0x1f557, R.drawable.emoji_1f557);
        emojiResources.put(0x1f56f, R.drawable.emoji_1f56f);
        emojiResources.put(0x1f573, R.drawable.emoji_1f573);
        emojiResources.put(0x1f575, R.drawable.emoji_1f575);
        emojiResources.put(0x1f576, R.drawable.emoji_1f576);
        emojiResources.put(0x1f577, R.drawable.emoji_1f577);
        emojiResources.put(0x1f578, R.drawable.emoji_1f578);
        emojiResources.put(0x1f579, R.drawable.emoji_1f579);
        emojiResources.put(0x1f587, R.drawable.emoji_1f587);
        emojiResources.put(0x1f58a, R.drawable.emoji_1f58a);
        emojiResources.put(0x1f58b, R.drawable.emoji_1f58b);
        emojiResources.put(0x1f58c, R.drawable.emoji_1f58c);
        emojiResources.put(0x1f58d, R.drawable.emoji_1f58d);
        emojiResources.put(0x1f5a5, R.drawable.emoji_1f5a5);
        emojiResources.put(0x1f5a8, R.drawable.emoji_1f5a8);
        emojiResources.put(0x1f5b1, R.drawable.emoji_1f5b1);
        emojiResources.put(0x1f5b2, R.drawable.emoji_1f5b2);
        emojiResources.put(0x1f5bc, R.drawable.emoji_1f5bc);
        emojiResources.put(0x1f5c2, R.drawable.emoji_1f5c2);
        emojiResources.put(0x1f5c3, R.drawable.emoji_1f5c3);
        emojiResources.put(0x1f5c4, R.drawable.emoji_1f5c4);
        emojiResources.put(0x1f5d1, R.drawable.emoji_1f5d1);
        emojiResources.put(0x1f5d2, R.drawable.emoji_1f5d2);
        emojiResources.put(0x1f5d3, R.drawable.emoji_1f5d3);
        emojiResources.put(0x1f5dc, R.drawable.emoji_1f5dc);
        emojiResources.put(0x1f5dd, R.drawable.emoji_1f5dd);
        emojiResources.put(0x1f5de, R.drawable.emoji_1f5de);
        emojiResources.put(0x1f5e1, R.drawable.emoji_1f5e1);
        emojiResources.put(0x1f5e8, R.drawable.emoji_1f5e8);
        emojiResources.put(0x1f5ef, R.drawable.emoji_1f5ef);
        emojiResources.put(0x1f5fa, R.drawable.emoji_1f5fa);
        emojiResources.put(0x1f5fb, R.drawable.emoji_1f5fb);
        emojiResources.put(0x1f5fc, R.drawable.emoji_1f5fc);
        emojiResources.put(0x1f5fd, R.drawable.emoji_1f5fd);
        emojiResources.put(0x1f5fe, R.drawable.emoji_1f5fe);
        emojiResources.put(0x1f5ff, R.drawable.emoji_1f5ff);
        // The keys 0x1f600 to 0x1f637 that follow form an unbroken run. After it only 0x1f63a is
        // present, and then the run resumes at 0x1f641, so code points 0x1f638, 0x1f639 and
        // 0x1f63b to 0x1f640 stay as text.
        emojiResources.put(0x1f600, R.drawable.emoji_1f600);
        emojiResources.put(0x1f601, R.drawable.emoji_1f601);
        emojiResources.put(0x1f602, R.drawable.emoji_1f602);
        emojiResources.put(0x1f603, R.drawable.emoji_1f603);
        emojiResources.put(0x1f604, R.drawable.emoji_1f604);
        emojiResources.put(0x1f605, R.drawable.emoji_1f605);
        emojiResources.put(0x1f606, R.drawable.emoji_1f606);
        emojiResources.put(0x1f607, R.drawable.emoji_1f607);
        emojiResources.put(0x1f608, R.drawable.emoji_1f608);
        emojiResources.put(0x1f609, R.drawable.emoji_1f609);
        emojiResources.put(0x1f60a, R.drawable.emoji_1f60a);
        emojiResources.put(0x1f60b, R.drawable.emoji_1f60b);
        emojiResources.put(0x1f60c, R.drawable.emoji_1f60c);
        emojiResources.put(0x1f60d, R.drawable.emoji_1f60d);
        emojiResources.put(0x1f60e, R.drawable.emoji_1f60e);
        emojiResources.put(0x1f60f, R.drawable.emoji_1f60f);
        emojiResources.put(0x1f610, R.drawable.emoji_1f610);
        emojiResources.put(0x1f611, R.drawable.emoji_1f611);
        emojiResources.put(0x1f612, R.drawable.emoji_1f612);
        emojiResources.put(0x1f613, R.drawable.emoji_1f613);
        emojiResources.put(0x1f614, R.drawable.emoji_1f614);
        emojiResources.put(0x1f615, R.drawable.emoji_1f615);
        emojiResources.put(0x1f616, R.drawable.emoji_1f616);
        emojiResources.put(0x1f617, R.drawable.emoji_1f617);
        emojiResources.put(0x1f618, R.drawable.emoji_1f618);
        emojiResources.put(0x1f619, R.drawable.emoji_1f619);
        emojiResources.put(0x1f61a, R.drawable.emoji_1f61a);
        emojiResources.put(0x1f61b, R.drawable.emoji_1f61b);
        emojiResources.put(0x1f61c, R.drawable.emoji_1f61c);
        emojiResources.put(0x1f61d, R.drawable.emoji_1f61d);
        emojiResources.put(0x1f61e, R.drawable.emoji_1f61e);
        emojiResources.put(0x1f61f, R.drawable.emoji_1f61f);
        emojiResources.put(0x1f620, R.drawable.emoji_1f620);
        emojiResources.put(0x1f621, R.drawable.emoji_1f621);
        emojiResources.put(0x1f622, R.drawable.emoji_1f622);
        emojiResources.put(0x1f623, R.drawable.emoji_1f623);
        emojiResources.put(0x1f624, R.drawable.emoji_1f624);
        emojiResources.put(0x1f625, R.drawable.emoji_1f625);
        emojiResources.put(0x1f626, R.drawable.emoji_1f626);
        emojiResources.put(0x1f627, R.drawable.emoji_1f627);
        emojiResources.put(0x1f628, R.drawable.emoji_1f628);
        emojiResources.put(0x1f629, R.drawable.emoji_1f629);
        emojiResources.put(0x1f62a, R.drawable.emoji_1f62a);
        emojiResources.put(0x1f62b, R.drawable.emoji_1f62b);
        emojiResources.put(0x1f62c, R.drawable.emoji_1f62c);
        emojiResources.put(0x1f62d, R.drawable.emoji_1f62d);
        emojiResources.put(0x1f62e, R.drawable.emoji_1f62e);
        emojiResources.put(0x1f62f, R.drawable.emoji_1f62f);
        emojiResources.put(0x1f630, R.drawable.emoji_1f630);
        emojiResources.put(0x1f631, R.drawable.emoji_1f631);
        emojiResources.put(0x1f632, R.drawable.emoji_1f632);
        emojiResources.put(0x1f633, R.drawable.emoji_1f633);
        emojiResources.put(0x1f634, R.drawable.emoji_1f634);
        emojiResources.put(0x1f635, R.drawable.emoji_1f635);
        emojiResources.put(0x1f636, R.drawable.emoji_1f636);
        emojiResources.put(0x1f637, R.drawable.emoji_1f637);
        emojiResources.put(0x1f63a, R.drawable.emoji_1f63a);
        emojiResources.put(0x1f641, R.drawable.emoji_1f641);
        emojiResources.put(0x1f642, R.drawable.emoji_1f642);
        emojiResources.put(0x1f643, R.drawable.emoji_1f643);
        emojiResources.put(0x1f644, R.drawable.emoji_1f644);
        emojiResources.put(0x1f645, R.drawable.emoji_1f645);
        emojiResources.put(0x1f646, R.drawable.emoji_1f646);
        emojiResources.put(0x1f647, R.drawable.emoji_1f647);
        emojiResources.put(0x1f648, R.drawable.emoji_1f648);
        emojiResources.put(0x1f649, R.drawable.emoji_1f649);
        emojiResources.put(0x1f64a, R.drawable.emoji_1f64a);
        emojiResources.put(0x1f64b, R.drawable.emoji_1f64b);
        emojiResources.put(0x1f64c, R.drawable.emoji_1f64c);
        emojiResources.put(0x1f64d, R.drawable.emoji_1f64d);
        emojiResources.put(0x1f64e, R.drawable.emoji_1f64e);
        emojiResources.put(0x1f64f, R.drawable.emoji_1f64f);
        emojiResources.put(0x1f680, R.drawable.emoji_1f680);
        emojiResources.put(0x1f681, R.drawable.emoji_1f681);
        emojiResources.put(0x1f682, R.drawable.emoji_1f682);
        emojiResources.put(0x1f683, R.drawable.emoji_1f683);
        emojiResources.put(0x1f684, R.drawable.emoji_1f684);
        emojiResources.put(0x1f685, R.drawable.emoji_1f685);
        emojiResources.put(0x1f686, R.drawable.emoji_1f686);
        emojiResources.put(0x1f687, R.drawable.emoji_1f687);
        emojiResources.put(0x1f688, R.drawable.emoji_1f688);
        emojiResources.put(0x1f689, R.drawable.emoji_1f689);
        emojiResources.put(0x1f68a, R.drawable.emoji_1f68a);
        emojiResources.put(0x1f68b, R.drawable.emoji_1f68b);
        emojiResources.put(0x1f68c, R.drawable.emoji_1f68c);
        emojiResources.put(0x1f68d, R.drawable.emoji_1f68d);
        emojiResources.put(0x1f68e, R.drawable.emoji_1f68e);
        emojiResources.put(0x1f68f, R.drawable.emoji_1f68f);
        emojiResources.put(0x1f690, R.drawable.emoji_1f690);
        emojiResources.put(0x1f691, R.drawable.emoji_1f691);
        emojiResources.put(0x1f692, R.drawable.emoji_1f692);
        emojiResources.put(0x1f693, R.drawable.emoji_1f693);
        emojiResources.put(0x1f694, R.drawable.emoji_1f694);
        emojiResources.put(0x1f695, R.drawable.emoji_1f695);
        emojiResources.put(0x1f696, R.drawable.emoji_1f696);
        emojiResources.put(0x1f697, R.drawable.emoji_1f697);
        emojiResources.put(0x1f698, R.drawable.emoji_1f698);
        emojiResources.put(0x1f699, R.drawable.emoji_1f699);
        emojiResources.put(0x1f69a, R.drawable.emoji_1f69a);
        emojiResources.put(0x1f69c, R.drawable.emoji_1f69c);
        emojiResources.put(0x1f69d, R.drawable.emoji_1f69d);
        emojiResources.put(0x1f69e, R.drawable.emoji_1f69e);
        emojiResources.put(0x1f69f, R.drawable.emoji_1f69f);
        emojiResources.put(0x1f6a0, R.drawable.emoji_1f6a0);
        emojiResources.put(0x1f6a1, R.drawable.emoji_1f6a1);
        emojiResources.put(0x1f6a2, R.drawable.emoji_1f6a2);
        emojiResources.put(0x1f6a3, R.drawable.emoji_1f6a3);
        emojiResources.put(0x1f6a4, R.drawable.emoji_1f6a4);
        emojiResources.put(0x1f6a5, R.drawable.emoji_1f6a5);
        emojiResources.put(0x1f6a6, R.drawable.emoji_1f6a6);
        emojiResources.put(0x1f6a7, R.drawable.emoji_1f6a7);
        emojiResources.put(0x1f6a8, R.drawable.emoji_1f6a8);
        emojiResources.put(0x1f6a9, R.drawable.emoji_1f6a9);
        emojiResources.put(0x1f6aa, R.drawable.emoji_1f6aa);
        emojiResources.put(0x1f6ab, R.drawable.emoji_1f6ab);
        emojiResources.put(0x1f6ac, R.drawable.emoji_1f6ac);
        emojiResources.put(0x1f6ae, R.drawable.emoji_1f6ae);
        emojiResources.put(0x1f6af, R.drawable.emoji_1f6af);
        emojiResources.put(0x1f6b0, R.drawable.emoji_1f6b0);
        emojiResources.put(0x1f6b2, R.drawable.emoji_1f6b2);
        emojiResources.put(0x1f6b4, R.drawable.emoji_1f6b4);
        emojiResources.put(0x1f6b5, R.drawable.emoji_1f6b5);
        emojiResources.put(0x1f6b6, R.drawable.emoji_1f6b6);
        emojiResources.put(0x1f6b8, R.drawable.emoji_1f6b8);
        emojiResources.put(0x1f6b9, R.drawable.emoji_1f6b9);
        emojiResources.put(0x1f6ba, R.drawable.emoji_1f6ba);
        emojiResources.put(0x1f6bb, R.drawable.emoji_1f6bb);
        emojiResources.put(0x1f6bc, R.drawable.emoji_1f6bc);
        emojiResources.put(0x1f6bd, R.drawable.emoji_1f6bd);
        emojiResources.put(0x1f6be, R.drawable.emoji_1f6be);
        emojiResources.put(0x1f6bf, R.drawable.emoji_1f6bf);
        emojiResources.put(0x1f6c1, R.drawable.emoji_1f6c1);
        emojiResources.put(0x1f6c2, R.drawable.emoji_1f6c2);
        emojiResources.put(0x1f6c3, R.drawable.emoji_1f6c3);
        emojiResources.put(0x1f6c5, R.drawable.emoji_1f6c5);
        emojiResources.put(0x1f6cb, R.drawable.emoji_1f6cb);
        emojiResources.put(0x1f6cc, R.drawable.emoji_1f6cc);
        emojiResources.put(0x1f6cd, R.drawable.emoji_1f6cd);
        emojiResources.put(0x1f6cf, R.drawable.emoji_1f6cf);
        emojiResources.put(0x1f6d0, R.drawable.emoji_1f6d0);
        emojiResources.put(0x1f6d1, R.drawable.emoji_1f6d1);
        emojiResources.put(0x1f6d2, R.drawable.emoji_1f6d2);
        emojiResources.put(0x1f6e0, R.drawable.emoji_1f6e0);
        emojiResources.put(0x1f6e1, R.drawable.emoji_1f6e1);
        emojiResources.put(0x1f6e2, R.drawable.emoji_1f6e2);
        emojiResources.put(0x1f6e3, R.drawable.emoji_1f6e3);
        emojiResources.put(0x1f6e4, R.drawable.emoji_1f6e4);
        emojiResources.put(0x1f6e5, R.drawable.emoji_1f6e5);
        emojiResources.put(0x1f6e9, R.drawable.emoji_1f6e9);
        emojiResources.put(0x1f6f0, R.drawable.emoji_1f6f0);
        emojiResources.put(0x1f6f3, R.drawable.emoji_1f6f3);
        emojiResources.put(0x1f6f4, R.drawable.emoji_1f6f4);
        emojiResources.put(0x1f6f5, R.drawable.emoji_1f6f5);
        emojiResources.put(0x1f6f6, R.drawable.emoji_1f6f6);
        // The keys jump here from 0x1f6f6 to 0x1f910, so no code point between those two values
        // maps to a resource.
        emojiResources.put(0x1f910, R.drawable.emoji_1f910);
        emojiResources.put(0x1f911, R.drawable.emoji_1f911);
        emojiResources.put(0x1f912, R.drawable.emoji_1f912);
        emojiResources.put(0x1f913, R.drawable.emoji_1f913);
        emojiResources.put(0x1f914, R.drawable.emoji_1f914);
        emojiResources.put(0x1f915, R.drawable.emoji_1f915);
        emojiResources.put(0x1f916, R.drawable.emoji_1f916);
        emojiResources.put(0x1f917, R.drawable.emoji_1f917);
        emojiResources.put(0x1f918, R.drawable.emoji_1f918);
        emojiResources.put(0x1f91b, R.drawable.emoji_1f91b);
        emojiResources.put(0x1f91c, R.drawable.emoji_1f91c);
        emojiResources.put(0x1f91d, R.drawable.emoji_1f91d);
        emojiResources.put(0x1f91e, R.drawable.emoji_1f91e);
        emojiResources.put(0x1f920, R.drawable.emoji_1f920);
        emojiResources.put(0x1f921, R.drawable.emoji_1f921);
        emojiResources.put(0x1f922, R.drawable.emoji_1f922);
        emojiResources.put(0x1f923, R.drawable.emoji_1f923);
        emojiResources.put(0x1f924, R.drawable.emoji_1f924);
        emojiResources.put(0x1f925, R.drawable.emoji_1f925);
        emojiResources.put(0x1f926, R.drawable.emoji_1f926);
        emojiResources.put(0x1f927, R.drawable.emoji_1f927);
        emojiResources.put(0x1f933, R.drawable.emoji_1f933);
        emojiResources.put(0x1f934, R.drawable.emoji_1f934);
        emojiResources.put(0x1f936, R.drawable.emoji_1f936);
        emojiResources.put(0x1f937, R.drawable.emoji_1f937);
        emojiResources.put(0x1f938, R.drawable.emoji_1f938);
        emojiResources.put(0x1f939, R.drawable.emoji_1f939);
        emojiResources.put(0x1f93a, R.drawable.emoji_1f93a);
        emojiResources.put(0x1f93c, R.drawable.emoji_1f93c);
        emojiResources.put(0x1f93d, R.drawable.emoji_1f93d);
        emojiResources.put(0x1f93e, R.drawable.emoji_1f93e);
        emojiResources.put(0x1f940, R.drawable.emoji_1f940);
        emojiResources.put(0x1f941, R.drawable.emoji_1f941);
        emojiResources.put(0x1f942, R.drawable.emoji_1f942);
        emojiResources.put(0x1f943, R.drawable.emoji_1f943);
        emojiResources.put(0x1f944, R.drawable.emoji_1f944);
        emojiResources.put(0x1f945, R.drawable.emoji_1f945);
        emojiResources.put(0x1f947, R.drawable.emoji_1f947);
        emojiResources.put(0x1f948, R.drawable.emoji_1f948);
        emojiResources.put(0x1f949, R.drawable.emoji_1f949);
        emojiResources.put(0x1f94a, R.drawable.emoji_1f94a);
        emojiResources.put(0x1f94b, R.drawable.emoji_1f94b);
        emojiResources.put(0x1f950, R.drawable.emoji_1f950);
        emojiResources.put(0x1f952, R.drawable.emoji_1f952);
        emojiResources.put(0x1f953, R.drawable.emoji_1f953);
        emojiResources.put(0x1f954, R.drawable.emoji_1f954);
        emojiResources.put(0x1f955, R.drawable.emoji_1f955);
        emojiResources.put(0x1f956, R.drawable.emoji_1f956);
        emojiResources.put(0x1f957, R.drawable.emoji_1f957);
        emojiResources.put(0x1f958, R.drawable.emoji_1f958);
        emojiResources.put(0x1f959, R.drawable.emoji_1f959);
        emojiResources.put(0x1f95a, R.drawable.emoji_1f95a);
        emojiResources.put(0x1f95b, R.drawable.emoji_1f95b);
        emojiResources.put(0x1f95c, R.drawable.emoji_1f95c);
        emojiResources.put(0x1f95d, R.drawable.emoji_1f95d);
        emojiResources.put(0x1f95e, R.drawable.emoji_1f95e);
        emojiResources.put(0x1f980, R.drawable.emoji_1f980);
        emojiResources.put(0x1f981, R.drawable.emoji_1f981);
        emojiResources.put(0x1f982, R.drawable.emoji_1f982);
        emojiResources.put(0x1f983, R.drawable.emoji_1f983);
        emojiResources.put(0x1f984, R.drawable.emoji_1f984);
        emojiResources.put(0x1f985, R.drawable.emoji_1f985);
        emojiResources.put(0x1f986, R.drawable.emoji_1f986);
        emojiResources.put(0x1f988, R.drawable.emoji_1f988);
        emojiResources.put(0x1f989, R.drawable.emoji_1f989);
        emojiResources.put(0x1f98a, R.drawable.emoji_1f98a);
        emojiResources.put(0x1f98b, R.drawable.emoji_1f98b);
        emojiResources.put(0x1f98c, R.drawable.emoji_1f98c);
        emojiResources.put(0x1f98d, R.drawable.emoji_1f98d);
        emojiResources.put(0x1f98e, R.drawable.emoji_1f98e);
        emojiResources.put(0x1f98f, R.drawable.emoji_1f98f);
        emojiResources.put(0x1f990, R.drawable.emoji_1f990);
        emojiResources.put(0x1f991, R.drawable.emoji_1f991);
        emojiResources.put(0x1f9c0, R.drawable.emoji_1f9c0);
        // From here the keys are lower than the previous 0x1f9c0. SparseIntArray appends cheaply
        // only when a key is larger than every key already present, so each of these puts goes
        // through a binary search and an array shift instead. Lookups give the same results either
        // way, because the array stays sorted whatever the insertion order.
        emojiResources.put(0x203c, R.drawable.emoji_203c);
        emojiResources.put(0x2049, R.drawable.emoji_2049);
        emojiResources.put(0x2122, R.drawable.emoji_2122);
        emojiResources.put(0x2194, R.drawable.emoji_2194);
        emojiResources.put(0x2195, R.drawable.emoji_2195);
        emojiResources.put(0x2196, R.drawable.emoji_2196);
        emojiResources.put(0x2197, R.drawable.emoji_2197);
        emojiResources.put(0x2198, R.drawable.emoji_2198);
        emojiResources.put(0x2199, R.drawable.emoji_2199);
        emojiResources.put(0x21a9, R.drawable.emoji_21a9);
        emojiResources.put(0x21aa, R.drawable.emoji_21aa);
        emojiResources.put(0x231a, R.drawable.emoji_231a);
        emojiResources.put(0x231b, R.drawable.emoji_231b);
        emojiResources.put(0x23f0, R.drawable.emoji_23f0);
        emojiResources.put(0x23f1, R.drawable.emoji_23f1);
        emojiResources.put(0x23f2, R.drawable.emoji_23f2);
        emojiResources.put(0x23f3, R.drawable.emoji_23f3);
        emojiResources.put(0x23f8, R.drawable.emoji_23f8);
        emojiResources.put(0x25ab, R.drawable.emoji_25ab);
        emojiResources.put(0x25fb, R.drawable.emoji_25fb);
        emojiResources.put(0x25fd, R.drawable.emoji_25fd);
        emojiResources.put(0x2601, R.drawable.emoji_2601);
        emojiResources.put(0x2602, R.drawable.emoji_2602);
        emojiResources.put(0x2603, R.drawable.emoji_2603);
        emojiResources.put(0x2604, R.drawable.emoji_2604);
        emojiResources.put(0x2611, R.drawable.emoji_2611);
        emojiResources.put(0x2614, R.drawable.emoji_2614);
        emojiResources.put(0x2615, R.drawable.emoji_2615);
        emojiResources.put(0x2618, R.drawable.emoji_2618);
        emojiResources.put(0x261d, R.drawable.emoji_261d);
        emojiResources.put(0x2620, R.drawable.emoji_2620);
        emojiResources.put(0x2622, R.drawable.emoji_2622);
        emojiResources.put(0x2626, R.drawable.emoji_2626);
        emojiResources.put(0x262a, R.drawable.emoji_262a);
        emojiResources.put(0x262e, R.drawable.emoji_262e);
        emojiResources.put(0x262f, R.drawable.emoji_262f);
        emojiResources.put(0x2638, R.drawable.emoji_2638);
        emojiResources.put(0x2639, R.drawable.emoji_2639);
        emojiResources.put(0x263a, R.drawable.emoji_263a);
        emojiResources.put(0x2649, R.drawable.emoji_2649);
        emojiResources.put(0x264a, R.drawable.emoji_264a);
        emojiResources.put(0x264b, R.drawable.emoji_264b);
        emojiResources.put(0x264c, R.drawable.emoji_264c);
        emojiResources.put(0x264d, R.drawable.emoji_264d);
        emojiResources.put(0x264e, R.drawable.emoji_264e);
        emojiResources.put(0x264f, R.drawable.emoji_264f);
        emojiResources.put(0x2650, R.drawable.emoji_2650);
        emojiResources.put(0x2651, R.drawable.emoji_2651);
        emojiResources.put(0x2653, R.drawable.emoji_2653);
        emojiResources.put(0x2668, R.drawable.emoji_2668);
        emojiResources.put(0x267f, R.drawable.emoji_267f);
        emojiResources.put(0x2692, R.drawable.emoji_2692);
        emojiResources.put(0x2693, R.drawable.emoji_2693);
        emojiResources.put(0x2694, R.drawable.emoji_2694);
        emojiResources.put(0x2695, R.drawable.emoji_2695);
        emojiResources.put(0x2696, R.drawable.emoji_2696);
        emojiResources.put(0x2699, R.drawable.emoji_2699);
        emojiResources.put(0x269c, R.drawable.emoji_269c);
        emojiResources.put(0x26a0, R.drawable.emoji_26a0);
        emojiResources.put(0x26a1, R.drawable.emoji_26a1);
        emojiResources.put(0x26b0, R.drawable.emoji_26b0);
        emojiResources.put(0x26b1, R.drawable.emoji_26b1);
        emojiResources.put(0x26bd, R.drawable.emoji_26bd);
        emojiResources.put(0x26be, R.drawable.emoji_26be);
        emojiResources.put(0x26c5, R.drawable.emoji_26c5);
        emojiResources.put(0x26c8, R.drawable.emoji_26c8);
        emojiResources.put(0x26ce, R.drawable.emoji_26ce);
        emojiResources.put(0x26cf, R.drawable.emoji_26cf);
        emojiResources.put(0x26d1, R.drawable.emoji_26d1);
        emojiResources.put(0x26d3, R.drawable.emoji_26d3);
        emojiResources.put(0x26d4, R.drawable.emoji_26d4);
        emojiResources.put(0x26e9, R.drawable.emoji_26e9);
        emojiResources.put(0x26ea, R.drawable.emoji_26ea);
        emojiResources.put(0x26f0, R.drawable.emoji_26f0);
        emojiResources.put(0x26f1, R.drawable.emoji_26f1);
        emojiResources.put(0x26f2, R.drawable.emoji_26f2);
        emojiResources.put(0x26f4, R.drawable.emoji_26f4);
        emojiResources.put(0x26f5, R.drawable.emoji_26f5);
        emojiResources.put(0x26f7, R.drawable.emoji_26f7);
        emojiResources.put(0x26f8, R.drawable.emoji_26f8);
        emojiResources.put(0x26f9, R.drawable.emoji_26f9);
        emojiResources.put(0x26fa, R.drawable.emoji_26fa);
        emojiResources.put(0x26fd, R.drawable.emoji_26fd);
        emojiResources.put(0x2705, R.drawable.emoji_2705);
        emojiResources.put(0x2708, R.drawable.emoji_2708);
        emojiResources.put(0x2709, R.drawable.emoji_2709);
        emojiResources.put(0x270a, R.drawable.emoji_270a);
        emojiResources.put(0x270c, R.drawable.emoji_270c);
        emojiResources.put(0x270f, R.drawable.emoji_270f);
        emojiResources.put(0x2714, R.drawable.emoji_2714);
        emojiResources.put(0x2716, R.drawable.emoji_2716);
        emojiResources.put(0x271d, R.drawable.emoji_271d);
        emojiResources.put(0x2721, R.drawable.emoji_2721);
        emojiResources.put(0x2728, R.drawable.emoji_2728);
        emojiResources.put(0x2733, R.drawable.emoji_2733);
        emojiResources.put(0x2744, R.drawable.emoji_2744);
        emojiResources.put(0x2747, R.drawable.emoji_2747);
        emojiResources.put(0x274c, R.drawable.emoji_274c);
        emojiResources.put(0x2754, R.drawable.emoji_2754);
        emojiResources.put(0x2755, R.drawable.emoji_2755);
        emojiResources.put(0x2757, R.drawable.emoji_2757);
        emojiResources.put(0x2763, R.drawable.emoji_2763);
        emojiResources.put(0x2795, R.drawable.emoji_2795);
        emojiResources.put(0x2796, R.drawable.emoji_2796);
        emojiResources.put(0x2797, R.drawable.emoji_2797);
        emojiResources.put(0x27b0, R.drawable.emoji_27b0);
        emojiResources.put(0x27bf, R.drawable.emoji_27bf);
        emojiResources.put(0x2b1c, R.drawable.emoji_2b1c);
        emojiResources.put(0x2b50, R.drawable.emoji_2b50);
        emojiResources.put(0x3030, R.drawable.emoji_3030);
        emojiResources.put(0x303d, R.drawable.emoji_303d);
        // These two keys are at or below 0xff. getEmojiResource and getEmojiMap report them, but
        // spanEmoji never looks them up because of its 0xff check, so spanEmoji does not replace
        // them with images.
        emojiResources.put(0xa9, R.drawable.emoji_a9);
        emojiResources.put(0xae, R.drawable.emoji_ae);
    }

    /**
     * Private, so no instance can be created from outside the class. Every member is static.
     */
    private EmojiHelper() {
    }

    /**
     * Returns the drawable for a resource with its bounds set to a square of emojiSize pixels, or
     * null if ContextCompat.getDrawable gives null. A hit returns the very instance that earlier
     * callers received, so every span made for the same resource and size shares one Drawable
     * object. The key ignores the Context, so a drawable first loaded through one Context is
     * returned later for any other Context with the same resource and size.
     */
    private static Drawable loadEmojiDrawable(Context context, int drawableResource, int emojiSize) {
        // Resource and size together identify an entry, so the same resource at two sizes gets
        // separate drawables with separate bounds. For example, resource 5 at size 48 gives the
        // key "5_48" and at size 64 gives "5_64". The underscore keeps keys unique: resource 12 at
        // size 3 gives "12_3", which differs from resource 1 at size 23, "1_23".
        String key = drawableResource + "_" + emojiSize;
        Drawable drawable = drawableCache.get(key);

        // A hit already has its bounds set from the put below, so it is returned without calling
        // setBounds again.
        if (drawable != null) {
            return drawable;
        }

        // Loads through the support library wrapper, which resolves the resource with this
        // Context's resources and theme. Because the result is cached under a key that ignores the
        // Context, that resolution is what later callers get until the entry is evicted.
        drawable = ContextCompat.getDrawable(context, drawableResource);

        // A null result is returned without caching, so the next call for this key tries the load
        // again. It must not reach put, because LruCache.put throws NullPointerException on a null
        // value.
        if (drawable == null) {
            return null;
        }

        // DynamicDrawableSpan measures and draws from these bounds: its width is bounds.right and
        // its ascent comes from bounds.bottom. With emojiSize 48 the span is 48 pixels wide and 48
        // tall. With emojiSize 0 the bounds are empty and the span takes no space. Setting bounds
        // before the put means a later hit never needs to set them.
        drawable.setBounds(0, 0, emojiSize, emojiSize);

        // If this put pushes the cache past 100 entries, the least recently used drawable is
        // dropped from the cache. Spans already holding that drawable keep their own reference and
        // still draw.
        drawableCache.put(key, drawable);

        return drawable;
    }

    /**
     * Drops every cached drawable. Spans already attached keep the drawables they hold, and the
     * next spanEmoji or load call reads the resource again through ContextCompat and starts
     * filling the cache afresh. The code-point table is not touched.
     */
    public static void clearCache() {
        drawableCache.evictAll();
    }

    /**
     * Returns the same SparseIntArray instance that getEmojiResource and spanEmoji read, not a
     * copy. A put or delete made through the returned object therefore changes which characters
     * spanEmoji turns into images, for every caller in the process.
     */
    public static SparseIntArray getEmojiMap() {
        return emojiResources;
    }

    /**
     * Returns the resource id for a code point, or 0 when the table has no entry. Unlike
     * spanEmoji, it has no 0xff cut-off, so 0xa9 and 0xae return their resources here. A caller
     * should treat 0 as "no image", which is the same test spanEmoji applies.
     */
    public static int getEmojiResource(int codePoint) {
        return emojiResources.get(codePoint);
    }

    /**
     * Replaces the EmojiSpans on chars start (inclusive) to end (exclusive) of spannable with
     * fresh ones sized emojiSize pixels. An out-of-range call returns without changing anything
     * and without throwing. Old EmojiSpans are removed first, so calling this again on the same
     * range, for example with a new size, does not stack spans. Spans of other classes are left in
     * place. Indices count Java chars, so a supplementary code point occupies two positions.
     */
    public static void spanEmoji(@NonNull Context context, @NonNull Spannable spannable, int start, int end, int emojiSize) {
        // Read once, which is enough because removing and setting spans does not change the text
        // length.
        int length = spannable.length();

        // Bounds check before any span is touched. For text of length 5, (2, 7) returns at once
        // because 7 > 5, and (3, 1) returns because end < start. The call (5, 5) passes the check,
        // but it has an empty range and ends up doing nothing.
        if (start < 0 || end < 0 || end < start || end > length) {
            return;
        }

        // For an empty range no spans are fetched. getSpans with equal start and end can report
        // spans that only touch that offset, and removing them would strip images next to an empty
        // range. Skipping the query avoids that. With start == end the loop below does not run
        // either, so an empty range leaves the text unchanged.
        EmojiSpan[] spans = start < end ? spannable.getSpans(start, end, EmojiSpan.class) : new EmojiSpan[0];

        // Removal happens before the loop so the new spans do not overlap stale ones. The spans
        // removed are whatever getSpans reports for the range, which can include a span that
        // sticks out past start or end. Such a span is re-added only if the loop reaches that code
        // point's first char inside the range.
        for (EmojiSpan span : spans) {
            spannable.removeSpan(span);
        }

        // i advances by chars, not by code points, and is always the index of the code point being
        // examined.
        int i = start;

        while (i < end) {
            // When the char at i is a high surrogate followed by a low surrogate, the two are
            // combined into one code point. A lone surrogate is returned as its own char value,
            // which is above 0xff but absent from the table, so it stays as text. If start falls
            // on the low half of a pair, that half is examined alone and gets no span. If end - 1
            // is a high surrogate, the low surrogate at end is still read, as long as it is within
            // the text.
            int codePoint = Character.codePointAt(spannable, i);
            // Gives 2 for code points of 0x10000 and above and 1 for the rest. For example,
            // 0x1f600 takes two chars and 0x2615 takes one.
            int codePointCount = Character.charCount(codePoint);

            // Characters up to U+00FF are left as plain text
            int drawableResource = codePoint > 0xff ? getEmojiResource(codePoint) : 0;

            // Zero means the table has no entry (or the code point was filtered by the 0xff
            // check), so nothing is attached and the character remains plain text.
            if (drawableResource > 0) {
                // Goes through the shared cache, so repeated characters in the text, or later
                // calls with the same size, reuse one Drawable instead of loading the resource
                // again.
                Drawable drawable = loadEmojiDrawable(context, drawableResource, emojiSize);

                // If the drawable could not be loaded, the character is left as text and the loop
                // continues with the next code point, so one bad resource does not stop the other
                // images.
                if (drawable != null) {
                    // The span covers exactly the chars of this one code point. When a pair ends
                    // one past end, the span also ends one past end. SPAN_EXCLUSIVE_EXCLUSIVE
                    // keeps text typed at either edge outside the span, so new characters are not
                    // drawn as part of the image.
                    spannable.setSpan(new EmojiSpan(drawable), i, i + codePointCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Stepping by the char count keeps i on code-point boundaries. Tracing "a", then
            // 0x1f600, then "b" (length 4) with start 0 and end 4: i=0 is 0x61, at or below 0xff,
            // so it is skipped. i=1 reads 0x1f600 with count 2 and gets a span on 1 to 3. i=3 is
            // "b", which is skipped. i=4 ends the loop.
            i += codePointCount;
        }
    }

    /**
     * An image span that hands back a fixed drawable instead of loading one. It uses
     * DynamicDrawableSpan's no-argument constructor, so the picture is aligned to the bottom of
     * the line. Its width and height come from the drawable's bounds, which must already be set,
     * as loadEmojiDrawable does before returning.
     */
    public static class EmojiSpan extends DynamicDrawableSpan {
        /**
         * Often the same instance the cache holds and other spans share, so changing its bounds or
         * state here would affect every span and later cache hit that uses it.
         */
        private final Drawable drawable;

        /**
         * Takes the drawable as given and does not set bounds or copy it. Passing a drawable with
         * empty bounds gives a span with zero width.
         */
        public EmojiSpan(Drawable drawable) {
            this.drawable = drawable;
        }

        /**
         * DynamicDrawableSpan calls this to measure and draw, keeping the result in its own weak
         * cache. Returning the held field means the span always draws the drawable it was built
         * with, even after clearCache or LRU eviction has dropped that drawable from the static
         * cache.
         */
        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }
}
