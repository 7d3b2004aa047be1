/*
 * Prepares markdown text for display. getParseString resolves @-mentions and caps the length at a
 * remotely configured limit. The robot/system variant replaces "^id " tokens in the text with
 * nicknames taken from the content's nickMap, using the localized "you" form for the current user.
 * It falls back to the content title when tokens cannot be resolved.
 */
package com.alibaba.android.dingtalkim.mdrender.util;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.idl.im.models.AttachmentNickModel;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MdStringUtils {
    /**
     * Matches a caret, digits and a space, for example "^123 ".
     */
    private static final Pattern mentionPattern = Pattern.compile("\\^(\\d)+ ");

    // 最大解析长度 aguaControl
    public static final  int getLongTextLimit(){
        // Read from the remote dictionary on every call, with 6000 as the default.
        return AguaEntry.getInstance().getDictValue("cs_gray_function","dt_im_markdown_length_limit",  6000);
    }

    // 获取展示的文本
    public static String getParseString(String text,Map<Long, String> data){
        // Mentions are resolved first, then the result is truncated. Example: 7000 characters with
        // the default limit keep the first 6000.
        String render = StringUtils.getAtDisplayString(text, data);
        if(!TextUtils.isEmpty(render)){
            if(render.length()> getLongTextLimit()){
                render = render.substring(0, getLongTextLimit());
                return  render;
            }
        }
        return  render;
    }

    //机器人和系统通知markdown展示内容
    public static String getRobotMarkdownIconExDisplayTextV2(MessageContent.RobotMarkdownIconExContent robotMarkdownIconExContent,String render) {
        // Returns "" for null content or empty text.
        if (robotMarkdownIconExContent == null || TextUtils.isEmpty(render)) {
            return "";
        }
        try {
            Map<String, AttachmentNickModel> nickMap = robotMarkdownIconExContent.nickMap();
            // Without a nickMap, any mention token in the text means the title is returned instead
            // of text containing unresolved tokens.
            if((nickMap== null||nickMap.isEmpty())&& mentionPattern!= null){
                // 兼容版本兼容 兼容nickMap 为null
                Matcher match = mentionPattern.matcher(render);
                if(match!=null && match.find()){
                    return robotMarkdownIconExContent.title();
                }
                return render;
            }
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            sb.append("(");
            for (Map.Entry<String, AttachmentNickModel> entry : nickMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                // Builds an alternation of quoted tokens. Keys "1" and "2" give (\Q^1 \E|\Q^2 \E),
                // and the trailing "|" is removed below.
                sb.append(Pattern.quote(StringUtils.getAppendString("^", entry.getKey(), " ")));
                sb.append("|");
            }

            //去掉多余的或符号字符串
            sb.delete(sb.length() - 1, sb.length());
            sb.append(")");
            Pattern pattern = Pattern.compile(sb.toString());
            Matcher matcher = pattern.matcher(render);
            // The matcher scans the original text, so later replacements do not shift its matches.
            while (matcher.find()) {
                String s = matcher.group();
                // Stripping the caret and space recovers the map key.
                String snum = s.replace("^", "").replace(" ", "");
                AttachmentNickModel o = nickMap.get(snum);
                String markdownNick = o.markdownNick;
                // The current user's id is shown with the i18nYou text instead of the nickname.
                if(TextUtils.equals(snum, String.valueOf(UserEngine.getInstance().getCurrentUid()))){
                    markdownNick = o.i18nYou;
                }
                // replace substitutes every occurrence of the token, so repeated mentions are all
                // replaced on the first match.
                render = render.replace(s, markdownNick);
            }

            return render;

        } catch (Exception e) {
            // Any exception in the loop, such as a null nick model, is traced and the title is
            // returned.
            TraceUtils.trace("im", null, StringUtils.getAppendString("SystemMarkdownExMsgViewHolder getDisplayText error=", e.getMessage()));
        }
        return robotMarkdownIconExContent.title();

    }
}
