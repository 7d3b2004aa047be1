package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class STImage10CardV2Test {

    // the single-image card and the three-image card report different types, so a list never reuses one for the other
    @Test
    public void singleImageCardHasItsOwnType() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotEquals(new STImage3CardV2(app, null).getCardType(), new STImage10CardV2(app, null).getCardType());
    }
}
