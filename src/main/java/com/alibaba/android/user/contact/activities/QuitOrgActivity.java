/*
 * Lets the user pick exactly one of seven reasons for leaving an organization, optionally add a
 * free-text reason of up to 200 characters, and confirm leaving. Clicks on the checkboxes or their
 * rows go through onClick(View), which stores the reason code (20–26) in selectedReason and
 * enables the action-bar OK button only while a box is checked. OK opens a confirmation dialog,
 * and its positive button sends enterpriseOid, selectedReason and the typed text to
 * OrgContactService. A non-null profile result is cached, an employee-change broadcast is sent and
 * the activity finishes. onCreate must inflate actionBarButtonView before onCreateOptionsMenu can
 * attach it.
 */
package com.alibaba.android.user.contact.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.OrgContactService;
import unnamed.ResourceIds4;
import unnamed.UserInfoManager;

public class QuitOrgActivity extends UserBaseActivity {
    /**
     * Inflated in onCreate and placed into the action bar by onCreateOptionsMenu; while it is null
     * no menu item is added.
     */
    private View actionBarButtonView;
    /**
     * Holds the optional free-text reason; its current text is read when the quit request is sent.
     */
    EditText addReasonEdit;
    private final int initialState = 1;
    /**
     * The seven reason boxes in order checkbox1..checkbox7; index i maps to reason code 20 + i in
     * onClick.
     */
    private List<CheckBox> checkBoxes;
    /**
     * Taken from the "display_enterprise_oid" extra, or 0 when the extra is absent.
     */
    long enterpriseOid;
    private Button okButton;
    /**
     * 0 means no reason is chosen, otherwise 20..26; the OK handler refuses to continue while it
     * is 0.
     */
    int selectedReason;

    class QuitConfirmListener implements DialogInterface.OnClickListener {
        /**
         * Receives the outcome of the quit request started by the confirmation dialog.
         */
        class QuitOrganResultHandler implements DataCallback {
            QuitOrganResultHandler() {
            }

            /**
             * Only a non-null profile triggers caching, the broadcast and finish(); a null result
             * leaves the screen open with nothing shown.
             */
            public void onDataReceived(Object data) {
                dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
                UserProfileExtensionObject profile = (UserProfileExtensionObject) data;
                if (profile != null) {
                    UserInfoManager.getInstance().cacheProfile(profile);
                    UserInfoManager.getInstance().cacheProfile(profile, profile.uid);
                    Intent intent = new Intent("com.workapp.org_employee_change");
                    intent.putExtra("fiter_notify_indicator_change", true);
                    LocalBroadcastHelper.getInstance(QuitOrgActivity.this.getApplicationContext()).sendBroadcast(intent);
                    QuitOrgActivity.this.finish();
                }
            }

            public void onProgress(Object object, int progress) {
            }

            /**
             * Shows the returned reason as a toast and keeps the activity open, so the user can
             * confirm again.
             */
            public void onException(String errorCode, String reason) {
                DisplayUtils.showToast(reason);
            }
        }

        QuitConfirmListener() {
        }

        public void onClick(DialogInterface dialog, int which) {
            dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
            // selectedReason and the edit text are read at the moment of confirmation. The result
            // handler is wrapped by the EVENTBUTLER artifact's newCallback together with this
            // activity before it is passed to quitOrg.
            OrgContactService.getInstance().quitOrg(QuitOrgActivity.this.enterpriseOid, QuitOrgActivity.this.selectedReason, QuitOrgActivity.this.addReasonEdit.getText().toString(), ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new QuitOrganResultHandler(), DataCallback.class, QuitOrgActivity.this));
        }
    }

    public QuitOrgActivity() {
        super();
    }

    protected void onCreate(Bundle bundle) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        super.onCreate(bundle);
        setContentView(ResourceIds4.layout.activity_quit_org);
        mActionBar.setTitle(ResourceIds4.string.quit_org_enterprise);
        this.enterpriseOid = getIntent().getLongExtra("display_enterprise_oid", 0);
        this.checkBoxes = new ArrayList();
        this.checkBoxes.add((CheckBox) findViewById(ResourceIds4.id.checkbox1));
        this.checkBoxes.add((CheckBox) findViewById(ResourceIds4.id.checkbox2));
        this.checkBoxes.add((CheckBox) findViewById(ResourceIds4.id.checkbox3));
        this.checkBoxes.add((CheckBox) findViewById(ResourceIds4.id.checkbox4));
        this.checkBoxes.add((CheckBox) findViewById(ResourceIds4.id.checkbox5));
        this.checkBoxes.add((CheckBox) findViewById(ResourceIds4.id.checkbox6));
        this.checkBoxes.add((CheckBox) findViewById(ResourceIds4.id.checkbox7));
        this.addReasonEdit = (EditText) findViewById(ResourceIds4.id.et_add);
        // Caps the reason at 200 characters: pasting 250 shows a toast and deletes 200..250, and
        // the resulting second call sees length 200 and does nothing.
        this.addReasonEdit.addTextChangedListener(new TextWatcher() {
            public final void afterTextChanged(Editable editable) {
                dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
                int length = editable.length();
                if (length > 200) {
                    DisplayUtils.showToast(QuitOrgActivity.this.getString(ResourceIds4.string.add_reason_max));
                    editable.delete(200, length);
                }
            }

            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Tapping the row around the edit field opens the soft keyboard for it.
        findViewById(ResourceIds4.id.rl_add).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
                DisplayUtils.showSoftInput(AppContextHolder.getInstance().getContext(), QuitOrgActivity.this.addReasonEdit);
            }
        });
        this.actionBarButtonView = LayoutInflater.from(this).inflate(ResourceIds4.layout.actbar_button, null);
        this.okButton = (Button) this.actionBarButtonView.findViewById(ResourceIds4.id.btn_ok);
        // Disabled until onClick sees a checked reason box.
        this.okButton.setEnabled(false);
        this.okButton.setText(getString(ResourceIds4.string.sure));
        this.okButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
                if (QuitOrgActivity.this.selectedReason == 0) {
                    DisplayUtils.showToast(ResourceIds4.string.quit_org_choose);
                    return;
                }
                DialogHelper.Builder builder = new DialogHelper.Builder(QuitOrgActivity.this);
                // The negative button does nothing beyond the dialog's own handling; only the
                // positive one starts the request.
                builder.setMessage(QuitOrgActivity.this.getString(ResourceIds4.string.quit_org_confirm)).setPositiveButton(ResourceIds4.string.sure, new QuitConfirmListener()).setNegativeButton(ResourceIds4.string.cancel, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
                    }
                }).show();
            }
        });
    }

    /**
     * A direct checkbox click has already toggled the box, but a row click (rl_reasonN) must
     * toggle it here. Example: tapping rl_reason3 while box 3 is unchecked checks it, sets
     * selectedReason to 22, unchecks the others and enables OK; tapping it again unchecks it, sets
     * 0 and disables OK.
     */
    public void onClick(View v) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        CheckBox current = null;
        int vId = v.getId();
        if (ResourceIds4.id.checkbox1 == vId || ResourceIds4.id.rl_reason1 == vId) {
            current = this.checkBoxes.get(0);
            if (ResourceIds4.id.rl_reason1 == vId) {
                current.setChecked(!current.isChecked());
            }
            this.selectedReason = current.isChecked() ? 20 : 0;
        } else if (ResourceIds4.id.checkbox2 == vId || ResourceIds4.id.rl_reason2 == vId) {
            current = this.checkBoxes.get(1);
            if (ResourceIds4.id.rl_reason2 == vId) {
                current.setChecked(!current.isChecked());
            }
            this.selectedReason = current.isChecked() ? 21 : 0;
        } else if (ResourceIds4.id.checkbox3 == vId || ResourceIds4.id.rl_reason3 == vId) {
            current = this.checkBoxes.get(2);
            if (ResourceIds4.id.rl_reason3 == vId) {
                current.setChecked(!current.isChecked());
            }
            this.selectedReason = current.isChecked() ? 22 : 0;
        } else if (ResourceIds4.id.checkbox4 == vId || ResourceIds4.id.rl_reason4 == vId) {
            current = this.checkBoxes.get(3);
            if (ResourceIds4.id.rl_reason4 == vId) {
                current.setChecked(!current.isChecked());
            }
            this.selectedReason = current.isChecked() ? 23 : 0;
        } else if (ResourceIds4.id.checkbox5 == vId || ResourceIds4.id.rl_reason5 == vId) {
            current = this.checkBoxes.get(4);
            if (ResourceIds4.id.rl_reason5 == vId) {
                current.setChecked(!current.isChecked());
            }
            this.selectedReason = current.isChecked() ? 24 : 0;
        } else if (ResourceIds4.id.checkbox6 == vId || ResourceIds4.id.rl_reason6 == vId) {
            current = this.checkBoxes.get(5);
            if (ResourceIds4.id.rl_reason6 == vId) {
                current.setChecked(!current.isChecked());
            }
            this.selectedReason = current.isChecked() ? 25 : 0;
        } else if (ResourceIds4.id.checkbox7 == vId || ResourceIds4.id.rl_reason7 == vId) {
            current = this.checkBoxes.get(6);
            if (ResourceIds4.id.rl_reason7 == vId) {
                current.setChecked(!current.isChecked());
            }
            this.selectedReason = current.isChecked() ? 26 : 0;
        }
        // A view id matching no reason leaves current null, so the method returns with all state
        // unchanged.
        if (current == null || !current.isChecked()) {
            if (current != null) {
                this.selectedReason = 0;
                this.okButton.setEnabled(false);
            }
            return;
        }
        // Keeps the choice single: every other box is cleared, so selectedReason always matches
        // the one checked box.
        for (CheckBox box : this.checkBoxes) {
            if (box.getId() != current.getId()) {
                box.setChecked(false);
            }
        }
        this.okButton.setEnabled(true);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds menu item id 1 whose action view is the inflated OK button; 2 is
     * MenuItem.SHOW_AS_ACTION_ALWAYS, so the button stays in the action bar.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        if (this.actionBarButtonView != null) {
            MenuItem menuItem = menu.add(0, 1, 0, ResourceIds4.string.sure);
            menuItem.setActionView(this.actionBarButtonView);
            menuItem.setShowAsAction(2);
        }
        return super.onCreateOptionsMenu(menu);
    }
}
