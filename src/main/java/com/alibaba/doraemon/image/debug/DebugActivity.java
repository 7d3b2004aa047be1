/*
 * Builds a debug screen in code that shows and switches the image loader mode and, on low-end
 * devices, the bitmap decode format. Each checkbox only writes its choice to ImageKnifePreference
 * and changes its label to say a restart applies it. Opening the screen also starts a thread that
 * clears the loader's memory and disk caches.
 */
package com.alibaba.doraemon.image.debug;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.doraemon.impl.image.imageknife.config.SwitcherConfig;
import com.alibaba.doraemon.impl.image.imageknife.sp.ImageKnifePreference;
import com.alibaba.doraemon.impl.image.imageknife.utils.DeviceLevelUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.glide.helper.KnifeOptionsHelper;

public class DebugActivity extends Activity {
    private static transient IpChange $ipChange;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
            IpChange change = $ipChange;
            if(AndroidInstantRuntime.support(change, "6495")){
                change.ipc$dispatch("6495", new Object[]{this,savedInstanceState});
                return;
            }
        super.onCreate(savedInstanceState);

        final TextView tvLoadType = new TextView(this);

        // Reports the load type currently held by SwitcherConfig, not any value saved from this
        // screen since startup.
        tvLoadType.setText(String.format("当前图片模式：%s", SwitcherConfig.getInstance().getImageLoadType()));

        final CheckBox checkBoxLoadType = new CheckBox(this);

        checkBoxLoadType.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "6474")) {
                    change.ipc$dispatch("6474", new Object[]{this, v});
                    return;
                }
                    // Checked stores "2" for Glide and unchecked stores "1" for Glide_doraemon;
                    // the running loader is left as it is.
                    if (checkBoxLoadType.isChecked()) {
                        tvLoadType.setText("切换到Glide模式，重启生效");
                        ImageKnifePreference.getInstance().setImageLoadType("2");
                    } else {
                        tvLoadType.setText("切换到Glide_doraemon模式,重启生效");
                        ImageKnifePreference.getInstance().setImageLoadType("1");
                    }
            }
        });
        checkBoxLoadType.setText("选中为Glide\n取消选中为Glide_Doraemon 模式");
        // Starts checked only when SwitcherConfig.isGlide() is true, otherwise it shows the
        // Glide_doraemon side of the toggle.
        if (SwitcherConfig.isGlide()) {
            checkBoxLoadType.setChecked(true);
        }

        final TextView tvDecodeType = new TextView(this);
        boolean isLow = DeviceLevelUtil.isLowDevice(this);
        int glideDeviceLevel = KnifeOptionsHelper.getConfig().getDecodeFormat();

        // RGB_565 is shown only when the configured format is 2 and the device counts as low-end;
        // for example, format 2 on a device that is not low-end still shows ARGB_8888.
        String currentDecodeMode ="ARGB_8888";
        // 2 = RGB_565
        if(glideDeviceLevel == 2&&isLow){
            currentDecodeMode = "RGB_565";
        }
        // The leading newlines put space between this block and the load-type toggle above it.
        tvDecodeType.setText(String.format("\n \n \n 当前设备是否命中抵挡设备：%s \n当前解码模式：%s",isLow,currentDecodeMode));

        final CheckBox cbDecode = new CheckBox(this);

        cbDecode.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "6482")) {
                    change.ipc$dispatch("6482", new Object[]{this, v});
                    return;
                }
                if(cbDecode.isChecked()){
                    tvDecodeType.setText("切换到ARGB_8888模式，重启生效");
                    // Checked stores "4" (ARGB_8888) and unchecked stores "2" (RGB_565), the same
                    // codes the initial-state checks read back.
                    ImageKnifePreference.getInstance().setImageDecodeType(String.valueOf(4));
                }else{
                    tvDecodeType.setText("切换到RGB_565模式,重启生效");
                    ImageKnifePreference.getInstance().setImageDecodeType(String.valueOf(2));
                }
            }
        });
        cbDecode.setText("选中为 ARGB_8888 \n取消选中为 RGB_565 模式");

        // 4 = ARGB_8888
        if(glideDeviceLevel == 4){
            cbDecode.setChecked(true);
        }


        LinearLayout ll = new LinearLayout(this);

        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        ll.setGravity(Gravity.CENTER);
        ll.addView(tvLoadType);
        ll.addView(checkBoxLoadType);
        ll.addView(tvDecodeType);
        // The decode toggle is added only on low-end devices, so other devices see the decode mode
        // but get no control to change it.
        if(isLow) {
            ll.addView(cbDecode);
        }

        setContentView(ll);

        // Cache clearing runs on a new plain thread each time onCreate runs, including when the
        // activity is created again.
        new Thread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "6490")) {
                    change.ipc$dispatch("6490", new Object[]{this});
                    return;
                }
                ImageKnife.getLoader().clearMemoryCache(DebugActivity.this);
                ImageKnife.getLoader().clearDiskCache(DebugActivity.this);
            }
        }).start();
    }
}
