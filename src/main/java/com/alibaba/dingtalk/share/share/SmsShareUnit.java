/*
 * Opens the system messaging screen with a prepared message. share() takes the body from the
 * sms_content extension, or builds one from the title and the channel-tagged link, then starts a
 * view intent on an sms: URI with the body as the sms_body extra. An optional address extension
 * supplies the recipient, and any failure to start the activity shows a failure toast and is
 * logged.
 */
package com.alibaba.dingtalk.share.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.share.R;
import com.alibaba.dingtalk.sharebase.ShareListener;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.tide.share.business.ShareInfo;

import java.util.Map;

public class SmsShareUnit extends DTBaseShareUnit {

    public SmsShareUnit(Context context) {
        // The shorter constructors delegate to the three-argument one, passing null for the title
        // or the listener.
        this(context, null, null);
    }

    public SmsShareUnit(Context context, String title) {
        this(context, title, null);
    }

    public SmsShareUnit(Context context, String title, ShareListener shareListener) {
        super(context, ShareUnitInfoFactory.createSmsInfo(context, title));
        setShareListener(shareListener);
    }

    @Override
    public void share(ShareInfo shareInfo) {
        super.share(shareInfo);
        TraceUtils.trace("share", null, "[SmsShareUnit] share clicked");

        if (null == shareInfo) {
            TraceUtils.trace("share", null, "[SmsShareUnit] shareInfo is null, cancelShare");
            return;
        }

        // A non-empty sms_content extension is sent as is, skipping the title and the link.
        String smsBody = shareInfo.getExtention() != null ? shareInfo.getExtention().get("sms_content") : null;
        if (TextUtils.isEmpty(smsBody)) {
            String title = shareInfo.getTitle();
            String url = urlAddShareToChannel(shareInfo.getLinkUrl(), "text_msg");
            // Titles over 50 characters are cut; for example, a 60-character title keeps 50
            // characters and gains '...', giving 53 characters before the space and the link.
            if (!TextUtils.isEmpty(title) && title.length() > 50) {
                DDStringBuilder titleBuilder = DDStringBuilderProxy.getDDStringBuilder();
                titleBuilder.append(title.substring(0, 50));
                titleBuilder.append("...");
                title = titleBuilder.toString();
            }
            DDStringBuilder bodyBuilder = DDStringBuilderProxy.getDDStringBuilder();
            bodyBuilder.append(title);
            bodyBuilder.append(" ");
            bodyBuilder.append(url);
            smsBody = bodyBuilder.toString();
        }

        try {
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            newIntent.setType("vnd.android-dir/mms-sms");
            DDStringBuilder numberBuilder = DDStringBuilderProxy.getDDStringBuilder();
            numberBuilder.append("sms:");
            Map<String, String> extention = shareInfo.getExtention();
            // Without an address extension the URI is just sms:, with no recipient filled in.
            if (extention != null) {
                String address = extention.get("address");
                if (!TextUtils.isEmpty(address)) {
                    numberBuilder.append(address);
                }
            }
            newIntent.setData(Uri.parse(numberBuilder.toString()));
            // 短信内容
            newIntent.putExtra("sms_body", smsBody);
            // 开始系统短信界面
            mContext.startActivity(newIntent);
        } catch (Throwable t) {
            // Any Throwable, such as no activity handling the intent, ends in a failure toast.
            AndTools.showToast(R.string.share_fail);
            TraceUtils.trace("share", null, "[SmsShareUnit] share failed, exception:" + t.getMessage());
        }
    }

}
