/*
 * Handles topic tags: a tag is shown wrapped in # on both sides, typing a lone half-width # or
 * full-width ＃ starts tag insertion, and its token is "#".
 */
package com.calteno.open.commonui.tag.strategy;

import androidx.annotation.NonNull;

import com.calteno.open.commonui.tag.OnToInsertTagListener;
import com.calteno.open.commonui.tag.TagInfo;

public class TopicTagStrategy extends AbsTagStrategy {
    @NonNull
    @Override
    public String buildTagStr(@NonNull TagInfo tagInfo) {
        return "#" + tagInfo.getText() + "#";
    }

    @Override
    public boolean checkNeedToInsertTag(@NonNull String input, @NonNull OnToInsertTagListener toInsertTagListener) {
        // Both the ASCII sign and the full-width sign are passed on as the ASCII "#".
        if ("#".equals(input) || "＃".equals(input)) {
            toInsertTagListener.onToInsertTag("#");
            return true;
        }
        return false;
    }

    @Override
    public String replaceToken() {
        return "#";
    }
}
