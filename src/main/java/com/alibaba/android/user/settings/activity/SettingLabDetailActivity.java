/*
 * Shows one lab feature from the LabItem passed in the intent: its title, description and icon,
 * plus a success notice, an enable switch, or neither, depending on labStatus. Toggling the switch
 * passes the choice to the IM module according to the item's type, and the feedback row opens the
 * item's feedback address.
 */
package com.alibaba.android.user.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.uidic.cells.C1T1TextCell;
import com.alibaba.android.dingtalkbase.uidic.cells.C4T1ToggleCell;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.user.settings.model.LabItem;

import java.util.HashMap;
import java.util.Map;

import unnamed.CallbackFactory;
import unnamed.DisplayUtils;
import unnamed.LabUtils;
import unnamed.ResourceIds4;
import unnamed.UrlRouter;

public class SettingLabDetailActivity extends DingtalkBaseActivity {

    private C4T1ToggleCell enableToggle;
    private C1T1TextCell feedbackCell;

    private TextView titleView;
    private TextView introView;
    private RelativeLayout successLayout;
    private TextView statusTipView;
    private ImageView iconView;
    LabItem labItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.layout_setting_lab_detail);
        // Null when the extra is missing; each later use checks labItem first.
        labItem = getIntent().getParcelableExtra("intent_setting_lab_item");

        enableToggle = (C4T1ToggleCell) findViewById(ResourceIds4.id.setting_enable);
        feedbackCell = (C1T1TextCell) findViewById(ResourceIds4.id.setting_lab_feedback);
        // The feedback row is shown only when lab links are enabled, matching the list screen's
        // footer.
        feedbackCell.setVisibility(LabUtils.isLabLinkEnabled() ? View.VISIBLE : View.GONE);
        titleView = (TextView) findViewById(ResourceIds4.id.tv_lab_title);
        introView = (TextView) findViewById(ResourceIds4.id.tv_lab_content);
        successLayout = (RelativeLayout) findViewById(ResourceIds4.id.rl_lab_success);
        statusTipView = (TextView) findViewById(ResourceIds4.id.tv_lab_status_tip);
        iconView = (ImageView) findViewById(ResourceIds4.id.img_icon);

        if (labItem != null) {
            setTitle(getString(labItem.title));
            titleView.setText(getString(ResourceIds4.string.dt_lab_function_intro));
            introView.setText(getString(labItem.content));
            // A zero icon id means no icon, and the image view is left untouched.
            if (labItem.icon > 0) {
                // Types 1 and 2 use the item's icon only for simplified or traditional Chinese;
                // other languages get a fixed English drawable for that type. Any other type uses
                // the item's icon.
                if(labItem.type == 1){
                    if (DisplayUtils.isSimplifiedChinese() || DisplayUtils.isTraditionalChinese()) {
                        iconView.setImageResource(labItem.icon);
                    } else {
                        iconView.setImageResource(ResourceIds4.drawable.icon_lab_efficient_tip_new_en);
                    }
                }else if(labItem.type == 2){
                    if (DisplayUtils.isSimplifiedChinese() || DisplayUtils.isTraditionalChinese()) {
                        iconView.setImageResource(labItem.icon);
                    } else {
                        iconView.setImageResource(ResourceIds4.drawable.icon_at_me_large_en);
                    }
                }else{
                    iconView.setImageResource(labItem.icon);
                }
            }

            // labStatus 1 shows the success notice with labSuccessTip instead of the switch; 2
            // shows the switch, titled with the feature name; any other value hides both.
            if (labItem.labStatus == 1) {
                successLayout.setVisibility(View.VISIBLE);
                enableToggle.setVisibility(View.GONE);
                statusTipView.setText(getString(labItem.labSuccessTip));
            } else if (labItem.labStatus == 2) {
                successLayout.setVisibility(View.GONE);
                enableToggle.setVisibility(View.VISIBLE);
                enableToggle.setTitle(getString(ResourceIds4.string.dt_lab_enable,getString(labItem.title)));
                // For the at-me type the switch reads the live setting from IMInterface, not the
                // copy stored in the item when the list was built.
                if(labItem.type == 2){
                    enableToggle.setToggleChecked(IMInterface.getInstance().isAtMeEnabled());
                }else{
                    enableToggle.setToggleChecked(labItem.enable);
                }
            } else{
                successLayout.setVisibility(View.GONE);
                enableToggle.setVisibility(View.GONE);
            }
        }

        feedbackCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (labItem != null) {
                    UrlRouter.getInstance().open(SettingLabDetailActivity.this, labItem.feedbackUrl, null);
                }
            }
        });

        // Attached after the initial check state is set, so that setup is not reported as a user
        // change.
        enableToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(labItem != null){
                    // Type 1 sends the new state to the server. Type 2 records a click event
                    // tagged "on" or "off" and then sets the at-me option. Other types are
                    // ignored.
                    switch(labItem.type){
                        case 1:
                            IMInterface.getInstance().updateEfficientEnableToServer(isChecked);
                            break;
                        case 2:
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("type", isChecked ? "on" : "off");
                            CallbackFactory.getTracker().ctrlClicked("lab_at_me_messages_click", params);
                            IMInterface.getInstance().setAtMeOpen(isChecked);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }
    
}
