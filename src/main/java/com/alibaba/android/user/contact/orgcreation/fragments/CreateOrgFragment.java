/*
 * Base for the screens of an organization-creation flow that all edit one shared draft. onCreate
 * takes the draft from OrgCreationDraftHolder, or starts an empty one there for the current user.
 * Subclasses implement saveDraft and loadDraft, which this class calls as the fragment starts,
 * stops, hides or shows. nextDeptId hands out increasing department ids kept in the draft, and
 * hideKeyboard closes the soft keyboard.
 */
package com.alibaba.android.user.contact.orgcreation.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.user.contact.orgcreation.models.OrgCreation;
import com.pnf.dex2jar7;

import java.util.ArrayList;

import unnamed.AppContextHolder;
import unnamed.OrgCreationDraftHolder;

public abstract class CreateOrgFragment  extends DingtalkBaseFragment{
    private OrgCreation orgCreation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar7.record(dex2jar7.isActive() ? 1 : 0);
        super.onCreate(savedInstanceState);
        // Reusing the holder's draft means each screen edits the same object, so input from one
        // screen is seen by the next.
        orgCreation = OrgCreationDraftHolder.getInstance().getDraft();
        if (orgCreation == null) {
            orgCreation = new OrgCreation();
            // An empty list lets subclasses add departments without a null check.
            orgCreation.setOrgDeptList(new ArrayList<>());
            // Start a new draft owned by the current user
            OrgCreationDraftHolder holder = OrgCreationDraftHolder.getInstance();
            holder.draft = orgCreation;
            holder.ownerUid = AppContextHolder.getInstance().getUserContext().getCurrentUid();
        }
    }

    public boolean allowsBack() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        loadDraft(orgCreation);
    }

    @Override
    public void onStop() {
        super.onStop();
        saveDraft(orgCreation);
    }

    boolean pendingSave = false;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding saves and showing reloads, as in onStop and onStart, so the draft stays
            // current even when a fragment is hidden rather than stopped.
            saveDraft(orgCreation);
        } else {
            pendingSave = false;
            loadDraft(orgCreation);
        }
    }

    public abstract void saveDraft(OrgCreation orgCreation);
    public abstract void loadDraft(OrgCreation orgCreation);

    public final long nextDeptId() {
        dex2jar7.record(dex2jar7.isActive() ? 1 : 0);
        // The counter lives in the shared draft, so ids stay unique across screens: a stored
        // maximum of 3 returns 4 and stores 4.
        long maxDeptId = orgCreation.getMaxDeptId();
        maxDeptId += 1;
        orgCreation.setMaxDeptId(maxDeptId);
        return maxDeptId;
    }

    public final void hideKeyboard() {
        dex2jar7.record(dex2jar7.isActive() ? 1 : 0);
        final Activity parent = getActivity();
        // A detached or destroyed fragment has no window whose keyboard could be closed.
        if (parent == null || isDestroyed() || !isAdded()) {
            return;
        }
      
        View v = parent.getCurrentFocus();
        if (v != null) {
            InputMethodManager manager = (InputMethodManager) parent
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(
                        v.getWindowToken(), 0);
            }
        }

    }
}
