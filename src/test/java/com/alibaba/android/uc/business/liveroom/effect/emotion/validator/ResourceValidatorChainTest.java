/*
 * Checks that ResourceValidatorChain reports an emotion item whose file is absent from its folder
 * as invalid. The test passes one item named smile.png and an empty temporary folder, and records
 * which callback fires.
 */
package com.alibaba.android.uc.business.liveroom.effect.emotion.validator;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.android.uc.business.liveroom.effect.emotion.listener.IResourceValidator;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * A plain Application replaces the manifest's application, so the app's own startup code does not
 * run for this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceValidatorChainTest {

    /**
     * TemporaryFolder makes an empty directory before the test and deletes it afterwards, so the
     * file is surely absent.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // an emotion whose file is missing from the folder fails validation
    @Test
    public void missingFileFails() {
        EmotionResourceItem item = new EmotionResourceItem();
        item.fileName = "smile.png";
        // A one-element array lets the anonymous callback write a result; it stays null if no
        // callback has run.
        final String[] result = {null};
        new ResourceValidatorChain().validate(folder.getRoot(), Collections.singletonList(item),
                new IResourceValidator.ValidationCallback() {
                    @Override
                    public void onSuccess() {
                        result[0] = "success";
                    }

                    @Override
                    public void onFailure(List<EmotionResourceItem> invalidResource) {
                        result[0] = "failed " + invalidResource.size();
                    }
                });
        // Checked right after validate returns, so the failure callback must already have run,
        // with exactly one invalid item.
        assertEquals("failed 1", result[0]);
    }
}
