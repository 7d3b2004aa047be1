/*
 * Builds a PlayItem with one English language entry, writes it into a Parcel and reads it back
 * through CREATOR. The round trip must keep the name and the language list. The host
 * instrumentation is restored after each test.
 */
package com.calteno.open.audio.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.alibaba.android.rimet.start.HostInstrumentation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A play item with its language versions is written to a parcel and read back. */
@RunWith(RobolectricTestRunner.class)
public class PlayItemParcelTest {

    @After
    public void handBackInstrumentation() {
        HostInstrumentation.restore();
    }

    @Test
    public void languagesSurviveParcel() {
        PlayItem item = new PlayItem();
        item.itemId = "t1";
        item.name = "Morning";
        PlayItem.LangType english = new PlayItem.LangType();
        english.shortName = "en";
        english.url = "https://example.com/t1-en.mp3";
        item.mLangTypeList.add(english);

        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinding to position 0 lets createFromParcel read from the start of what writeToParcel
        // wrote; without it the read would begin past the written data.
        parcel.setDataPosition(0);
        PlayItem copy = PlayItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("Morning", copy.name);
        assertEquals(1, copy.mLangTypeList.size());
        assertEquals("en", copy.mLangTypeList.get(0).shortName);
    }
}
