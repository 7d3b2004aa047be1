/*
 * Lets the user pick one of seven reasons for disbanding an organization, plus an optional note of
 * up to 200 characters, then sends the choice as a local broadcast and closes. onCreate collects
 * the seven checkboxes, caps the note length, builds a confirm button that starts disabled and
 * reads the organization id from the launching intent. onClick handles taps on a checkbox or on
 * its row: it keeps at most one box checked, sets reasonCode and enables the confirm button only
 * while a box is checked. Checking the first reason also shows a banner that opens a web page.
 * onCreateOptionsMenu puts the confirm button into the action bar, so it relies on onCreate having
 * inflated that view first.
 */
package com.alibaba.android.user.contact.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.CallbackFactory;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.ResourceIds4;
import unnamed.UrlRouter;

public class DisbandOrgActivity extends UserBaseActivity {
    private ImageView bannerView;
    private View actionBarView;
    /**
     * Order matters: onClick reads index i for reason i+1 and maps it to code 50+i.
     */
    private List<CheckBox> checkBoxes;
    private Button okButton;
    /**
     * Stays 0 when there is no launching intent or it carries no "org_id" extra; it is only passed
     * on in the confirm broadcast.
     */
    long orgId;
    /**
     * the code of reason of choosing
     */
    int reasonCode;
    EditText reasonEdit;
    private final int menuIdOk = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_disband_org);
        actionBar.setTitle(ResourceIds4.string.dt_org_dismissReason_reason);
        
        // The boxes are added in layout order checkbox1 to checkbox7, which gives the
        // index-to-code mapping used by onClick.
        checkBoxes = new ArrayList<CheckBox>();
        checkBoxes.add((CheckBox)findViewById(ResourceIds4.id.checkbox1));
        checkBoxes.add((CheckBox)findViewById(ResourceIds4.id.checkbox2));
        checkBoxes.add((CheckBox)findViewById(ResourceIds4.id.checkbox3));
        checkBoxes.add((CheckBox)findViewById(ResourceIds4.id.checkbox4));
        checkBoxes.add((CheckBox)findViewById(ResourceIds4.id.checkbox5));
        checkBoxes.add((CheckBox)findViewById(ResourceIds4.id.checkbox6));
        checkBoxes.add((CheckBox)findViewById(ResourceIds4.id.checkbox7));

        reasonEdit = (EditText) findViewById(ResourceIds4.id.et_add);
        reasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
                // Pasting text that brings the note to 230 characters shows the toast and deletes
                // characters 200 to 230. The deletion calls afterTextChanged again with a length
                // of 200, which passes the check, so the watcher does not loop.
                int count = s.length();
                if (count > 200) {
                    DisplayUtils.showToast(getString(ResourceIds4.string.add_reason_max));
                    s.delete(200, count);
                }
            }
        });
        // Tapping anywhere on the note row opens the soft keyboard for the note field, not only
        // tapping the field itself.
        findViewById(ResourceIds4.id.rl_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
                DisplayUtils.showSoftInput(AppContextHolder.getInstance().getContext(), reasonEdit);
            }
        });

        actionBarView = LayoutInflater.from(this).inflate(ResourceIds4.layout.actbar_button, null);
        okButton = (Button) actionBarView.findViewById(ResourceIds4.id.btn_ok);
        // Stays disabled until onClick sees a checked box, so confirm cannot be pressed without a
        // reason.
        okButton.setEnabled(false);
        okButton.setText(getString(ResourceIds4.string.sure));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
            	CallbackFactory.getStatistics().ctrlClicked("contact_dissolve_confirm");
                // The broadcast carries the organization id, the reason code and the note, which
                // may be empty. Because the button is enabled only after onClick checks a box, the
                // code here is the value onClick set for that box.
                Intent intent = new Intent("action_key_org_disband_reason_choose");
                intent.putExtra("org_id", orgId);
                intent.putExtra("code", reasonCode);
                intent.putExtra("reason", reasonEdit.getText().toString());
                LocalBroadcastHelper.getInstance(DisbandOrgActivity.this).sendBroadcast(intent);
                // The activity ends right after broadcasting, and whichever receiver handles the
                // broadcast acts on the choice.
                finish();
            }
        });

        orgId =  getIntent() == null ? 0 : getIntent().getLongExtra("org_id", 0);
    }

    /**
     * Each branch accepts either the checkbox or its surrounding row. A checkbox tap has already
     * toggled the box, while a row tap toggles it here, so both end in the same state before
     * reasonCode is derived.
     */
    public void onClick(View view) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        CheckBox checkBox = null;
        if (ResourceIds4.id.checkbox1 == view.getId() || ResourceIds4.id.rl_reason1 == view.getId()) {
            checkBox = checkBoxes.get(0);
            if (ResourceIds4.id.rl_reason1 == view.getId()) {
                checkBox.setChecked(!checkBox.isChecked());
            }
            reasonCode = checkBox.isChecked() ? 50 : 0;
            if (checkBox.isChecked()) {
                // The banner is set up once, on the first check of reason 1. Later checks only
                // make it visible again.
                if (bannerView == null) {
                    bannerView = (ImageView)findViewById(ResourceIds4.id.add_banner);
                    int screenWidth = DisplayUtils.getScreenWidth(this);
                    // Multiplying before dividing keeps integer precision. For example, a
                    // 1080-pixel-wide screen gives 1080*340/750 = 489.
                    int height = screenWidth * 340/750;
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    bannerView.setLayoutParams(lp);
                    ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                    try {
                        // Double quotes are stripped from the string resource before it is turned
                        // into a URL. If the conversion throws, the banner is still shown, but
                        // with no image loaded.
                        String mediaId = getString(ResourceIds4.string.and_user_disband_org_banner_media_id).replaceAll("\"", "");
                        imageMagician.setImageDrawable(bannerView, MediaIdManager.transferToHttpUrl(mediaId), null);
                    } catch (MediaIdEncodingException e) {
                        e.printStackTrace();
                    }

                    bannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
                        	CallbackFactory.getStatistics().ctrlClicked("contact_dissolve_service_click");
                            UrlRouter.getInstance().open(DisbandOrgActivity.this, "https://h5.service.example/40plan/appoint-custom/index.html?from=dissolve", null);
                        }
                    });
                }
                bannerView.setVisibility(View.VISIBLE);
            } else {
                // Unchecking reason 1 hides the banner, and every other reason hides it too.
                hideBanner();
            }
        } else if (ResourceIds4.id.checkbox2 == view.getId() || ResourceIds4.id.rl_reason2 == view.getId()) {
            checkBox = checkBoxes.get(1);
            if (ResourceIds4.id.rl_reason2 == view.getId()) {
                checkBox.setChecked(!checkBox.isChecked());
            }
            reasonCode = checkBox.isChecked() ? 51 : 0;
            hideBanner();
        } else if (ResourceIds4.id.checkbox3 == view.getId() || ResourceIds4.id.rl_reason3 == view.getId()) {
            checkBox = checkBoxes.get(2);
            if (ResourceIds4.id.rl_reason3 == view.getId()) {
                checkBox.setChecked(!checkBox.isChecked());
            }
	        reasonCode = checkBox.isChecked() ? 52 : 0;
            hideBanner();
        } else if (ResourceIds4.id.checkbox4 == view.getId() || ResourceIds4.id.rl_reason4 == view.getId()) {
            checkBox = checkBoxes.get(3);
            if (ResourceIds4.id.rl_reason4 == view.getId()) {
                checkBox.setChecked(!checkBox.isChecked());
            }
	        reasonCode = checkBox.isChecked() ? 53 : 0;
            hideBanner();
        } else if (ResourceIds4.id.checkbox5 == view.getId() || ResourceIds4.id.rl_reason5 == view.getId()) {
            checkBox = checkBoxes.get(4);
            if (ResourceIds4.id.rl_reason5 == view.getId()) {
                checkBox.setChecked(!checkBox.isChecked());
            }
	        reasonCode = checkBox.isChecked() ? 54 : 0;
            hideBanner();
        } else if (ResourceIds4.id.checkbox6 == view.getId() || ResourceIds4.id.rl_reason6 == view.getId()) {
            checkBox = checkBoxes.get(5);
            if (ResourceIds4.id.rl_reason6 == view.getId()) {
                checkBox.setChecked(!checkBox.isChecked());
            }
	        reasonCode = checkBox.isChecked() ? 55 : 0;
            hideBanner();
        } else if (ResourceIds4.id.checkbox7 == view.getId() || ResourceIds4.id.rl_reason7 == view.getId()) {
            checkBox = checkBoxes.get(6);
            if (ResourceIds4.id.rl_reason7 == view.getId()) {
                checkBox.setChecked(!checkBox.isChecked());
            }
	        reasonCode = checkBox.isChecked() ? 56 : 0;
            hideBanner();
        }
        // Other boxes are cleared by comparing ids, so selecting a second reason silently drops
        // the first. When the view matched no branch, checkBox is null and neither the selection
        // nor the button changes.
        if (null != checkBox && checkBox.isChecked()) {
            for (CheckBox box : checkBoxes) {
                if (box.getId() != checkBox.getId()) {
                    box.setChecked(false);
                }
            }
            okButton.setEnabled(true);
        } else if (null != checkBox){
            // Clearing the only checked box resets the code and disables confirm again.
            reasonCode = 0;
            okButton.setEnabled(false);
        }
    }

    /**
     * This does nothing before reason 1 has first been checked, because the banner is only set up
     * then.
     */
    private void hideBanner() {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        if (null != bannerView) {
            bannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        // This guard skips the menu item if the confirm view has not been inflated yet. The item
        // uses id 1, and its action view replaces the plain title with the confirm button.
        if (null != actionBarView) {
            MenuItem action = menu.add(0, 1, 0, ResourceIds4.string.sure);
            action.setActionView(actionBarView);
            action.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }
}
