/*
 * Builds the model from a bare OrgNodeItemObject and checks that getModelType returns
 * ExternalContactChooseMulti. The plain Application config runs it without the app's own
 * application class.
 */
package com.alibaba.android.search.model;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A multi-choose external contact row carries the multi-choose type the list renders it by. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExternalContactChooseMultiModelTest {

    @Test
    public void multiChooseRowHasMultiChooseType() {
        ExternalContactChooseMultiModel model = new ExternalContactChooseMultiModel(new OrgNodeItemObject());

        assertEquals(BaseModel.ModelType.ExternalContactChooseMulti, model.getModelType());
    }
}
