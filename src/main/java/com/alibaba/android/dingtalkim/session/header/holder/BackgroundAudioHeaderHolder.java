/*
 * Shows a header whose text is the dt_background_audio_is_playing string followed by the title
 * from the stored AudioObject's bundle. Tapping it opens the background audio page with that
 * bundle. initView hides the close control and registers the holder as the root view's click
 * listener. onClick and refreshView both read the AudioObject that the base class stored.
 */
package com.alibaba.android.dingtalkim.session.header.holder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.session.header.Header;
import com.alibaba.android.dingtalkim.session.header.model.AudioObject;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

public class BackgroundAudioHeaderHolder extends AbsHeaderHolder implements View.OnClickListener {
    private TextView titleView;

    @Override
    void initView() {
        titleView = (TextView)view.findViewById(R.id.tv_title);
        ((TextView)view.findViewById(R.id.tv_icon)).setText(R.string.icon_music);
        view.findViewById(R.id.layout_close).setVisibility(View.GONE);

        view.setOnClickListener(this);
    }

    @Override
    public Header getHeader() {
        return Header.BACKGROUND_AUDIO;
    }

    @Override
    public void onClick(View v) {
        // If the activity is not active, the navigation is skipped.
        if(!AndTools.isActivityActive(activity)){
            return;
        }
        // Only a click whose view id is container navigates; any other id does nothing.
        if(v.getId() == R.id.container){
            if(data instanceof AudioObject){
                AudioObject audioObject = (AudioObject)data;
                Bundle bundle = audioObject.mBundle;
                MainModuleInterface.getInterfaceImpl().nav2BackgroundAudioPage(activity, bundle);
            }
        }
    }

    @Override
    public void refreshView() {
        // 验证 Activity 生命周期正确性
        if(!AndTools.isActivityActive(activity)){
            return;
        }

        // Data that is not an AudioObject leaves the title unchanged.
        if(data instanceof AudioObject){
            AudioObject audioObject = (AudioObject)data;

            Bundle bundle = audioObject.mBundle;
            // A null bundle leaves the earlier text in place.
            if(bundle != null){
                String title = bundle.getString("title");
                // A missing title becomes empty, so the text ends in two spaces instead of "null".
                if(title == null) title = "";

                titleView.setText(activity.getString(R.string.dt_background_audio_is_playing) + "  " + title);
            }
        }
    }
}
