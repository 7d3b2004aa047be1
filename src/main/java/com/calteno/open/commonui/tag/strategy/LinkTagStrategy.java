/*
 * Turns incoming text that contains http or https URLs into link tags. interceptInputFilter passes
 * the text and its insertion point to buildLinkTags. buildLinkTags replaces each URL with 🔗网页链接
 * plus a space and records one tag per URL that keeps the URL. Those tags are queued in
 * mTempTagInfoList for a later getTagList. A null result means nothing was replaced.
 */
package com.calteno.open.commonui.tag.strategy;

import android.text.Spanned;

import androidx.annotation.NonNull;

import com.calteno.open.commonui.tag.TagInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkTagStrategy extends AbsTagStrategy {

    private static final Pattern urlPattern = Pattern.compile("http(s?)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]",
            Pattern.CASE_INSENSITIVE
                    | Pattern.MULTILINE
                    | Pattern.DOTALL
    );

    private String buildLinkTags(@NonNull String copyText, int startOffset) {
        if (copyText.length() < 8) {
            // 过短的文本不处理
            return null;
        }

        List<TagInfo> tagInfoList = new ArrayList<>();
        Matcher matcher = urlPattern.matcher(copyText);
        while (matcher.find()) {
            String match = matcher.group();
            tagInfoList.add(TagInfo.builder()
                    .setToken("🔗")
                    .setText(match)
                    .setUrl(match)
                    .setStart(matcher.start())
                    .build());
        }
        if (tagInfoList.isEmpty()) {
            return null;
        }

        int lastEndIndex = 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tagInfoList.size(); i++) {
            TagInfo item = tagInfoList.get(i);
            if (item.getStart() > lastEndIndex) {
                // 把链接中间的内容插入结果串
                sb.append(copyText.substring(lastEndIndex, item.getStart()));
            }
            lastEndIndex = item.getEnd();

            TagInfo linkTag = TagInfo.builder()
                    .setToken("🔗")
                    .setText("网页链接")
                    .setStart(sb.length() + startOffset)
                    .build();
            // Each match is shown as 🔗网页链接 followed by a space. The tag keeps the original match
            // as its url, and its start moves to where that text lands in the edited field.
            item.setText(buildTagStr(linkTag));
            item.offsetStart(linkTag.getStart() - item.getStart());

            sb.append(item.getText());
            sb.append(" ");
        }
        // Text after the last URL is appended once, after the loop.
        if (lastEndIndex > 0 && lastEndIndex < copyText.length()) {
            // 把链接外部的内容插入结果串
            sb.append(copyText.substring(lastEndIndex));
        }

        // The tags stay temporary until getTagList checks them against a clear position.
        mTempTagInfoList.addAll(tagInfoList);
        return sb.toString();
    }

    @NonNull
    @Override
    public String buildTagStr(@NonNull TagInfo tagInfo) {
        return "🔗" + tagInfo.getText();
    }

    @Override
    public String interceptInputFilter(String source, int sourceStart, int sourceEnd, Spanned dest, int destStart, int destEnd) {
        // destStart is the insertion point, so tag starts become positions in the edited text
        // rather than in the source.
        return buildLinkTags(source, destStart);
    }
}
