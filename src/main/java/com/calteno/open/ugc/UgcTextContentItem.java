/*
 * Carries a piece of user-entered text and its tag list between components as a Parcelable,
 * writing the content and then the tags as an untyped array.
 */
package com.calteno.open.ugc;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Keep
public class UgcTextContentItem implements Parcelable {

    public final static Parcelable.Creator<UgcTextContentItem> CREATOR = new Parcelable.Creator<UgcTextContentItem>() {
        @Override
        public UgcTextContentItem createFromParcel(Parcel source) {
            return new UgcTextContentItem(source);
        }

        @Override
        public UgcTextContentItem[] newArray(int size) {
            return new UgcTextContentItem[size];
        }
    };
    public String content;
    public List<TagInfo> tags;

    public UgcTextContentItem() {
    }

    protected UgcTextContentItem(Parcel in) {
        this.content = in.readString();

        // Elements come back as Object, so each is checked against TagInfo; a non-TagInfo slot
        // stays null, e.g. three elements with one foreign object give a three-element list
        // holding one null.
        Object[] array = in.readArray(UgcTextContentItem.class.getClassLoader());
        if (!CollectionUtil.isEmpty(array)) {
            TagInfo[] tagArray = new TagInfo[array.length];
            for (int i = 0; i < array.length; i++) {
                if (array[i] instanceof TagInfo) {
                    tagArray[i] = (TagInfo) array[i];
                }
            }
            if (!CollectionUtil.isEmpty(tagArray)) {
                // Arrays.asList wraps the array as a fixed-size list, so adding or removing tags
                // afterwards throws.
                tags = Arrays.asList(tagArray);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);

        // Replaces null tags with an empty list on this object before writing, so the array is
        // always present in the parcel.
        if (null == tags) {
            tags = new ArrayList<>();
        }
        dest.writeArray(tags.toArray());
    }
}
