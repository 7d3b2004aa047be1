/*
 * Shows a full-screen guide overlay over an activity's content view and removes it when the user
 * taps its content area. The constructor builds and attaches the overlay at once; hide detaches it
 * and records the close through the dialog manager. Any failure while building is printed and
 * leaves the wrapper without an overlay, so hide then does nothing.
 */
package com.alibaba.android.rimet.biz.userguide;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alrebex.android.R;

import com.alibaba.android.dingtalkbase.dialog.DialogExecuteManager;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.foundation.utils.system.SystemUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class UserGuideViewWrapper {

    private ViewGroup contentParent;
    private View guideView;

    public UserGuideViewWrapper(Activity activity) {
        try {
            contentParent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            // Inflated with attachToRoot false so the parent only supplies layout context; the
            // view is added below with explicit match-parent params.
            ViewGroup guide = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.user_guide, contentParent,false);

            // set alpha background
            guide.setBackgroundColor(ResHelper.getColor(R.integer.alpha_75,R.color.common_default_black_color));
            ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Padding equal to the status bar height keeps the guide content below the status bar
            // while the tinted background still covers it.
            guide.setPadding(0,SystemUtil.getStatusBarHeight(activity),0,0);

            guide.findViewById(R.id.user_guide_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });

            TextView textView = (TextView) guide.findViewById(R.id.user_guide_text);
            textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
            ImageKnifeResLoader.fillBackgroundRes(R.drawable.user_guide_text_background,textView);
            contentParent.addView(guide,contentParams);

            // Assigned only after addView succeeds, so hide acts only on an overlay that was
            // attached.
            guideView = guide;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void hide() {
        if(guideView != null && contentParent != null){
            contentParent.removeView(guideView);
            // 记录用户关闭引导页
            DialogExecuteManager.getInstance().saveUserGuideWhenClosed();
            // Clearing both fields makes repeated hide calls, such as a second tap, do nothing, so
            // the close is recorded once.
            guideView = null;
            contentParent = null;
        }
    }

}
