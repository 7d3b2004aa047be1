/*
 * Handles @-style tags: a tag is shown as @ followed by its text, and input that is exactly "@"
 * asks the listener to start inserting a tag.
 */
package com.calteno.open.commonui.tag.strategy;

import androidx.annotation.NonNull;

import com.calteno.open.commonui.tag.OnToInsertTagListener;
import com.calteno.open.commonui.tag.TagInfo;

public class AtTagStrategy extends AbsTagStrategy {
    @NonNull
    @Override
    public String buildTagStr(@NonNull TagInfo tagInfo) {
        return "@" + tagInfo.getText();
    }

    @Override
    public boolean checkNeedToInsertTag(@NonNull String input, @NonNull OnToInsertTagListener toInsertTagListener) {
        // Only a lone "@" triggers; on a match the listener is called and true reports the input
        // as handled.
        if ("@".equals(input)) {
            toInsertTagListener.onToInsertTag("@");
            return true;
        }
        return false;
    }
}
