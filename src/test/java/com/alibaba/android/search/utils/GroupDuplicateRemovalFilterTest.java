/*
 * Gives GroupDuplicateRemovalFilter one recommended model whose getCid returns a fixed id, then
 * checks that isContainInRecommendGroups matches that cid and rejects another.
 */
package com.alibaba.android.search.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.search.model.BaseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** A searched group that is among the recommended groups is reported as a duplicate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GroupDuplicateRemovalFilterTest {

    @Test
    public void recommendedGroupIsFoundByCid() {
        // Only getCid is overridden, so the match can rest on nothing but the cid.
        BaseModel recommended = new BaseModel() {
            @Override
            public String getCid() {
                return "cid-1";
            }
        };
        GroupDuplicateRemovalFilter filter = new GroupDuplicateRemovalFilter();
        filter.setRecommendGroups(Collections.singletonList(recommended));

        assertTrue(filter.isContainInRecommendGroups("cid-1"));
        assertFalse(filter.isContainInRecommendGroups("cid-2"));
    }
}
