/*
 * Edits a group description of at most MAX_LENGTH characters in a multi-line field filled from the
 * intent. On "Done" the trimmed text goes to a GroupDescEditActionCallback taken from the intent
 * when one is there, which decides whether the page stays open. Otherwise the text is returned as
 * the activity result. Back tells the callback about the cancel before the page closes.
 */
package com.alibaba.android.dingtalkim.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkim.IMBaseActivity;

import java.io.Serializable;

/**
 * Edits the description of a group. Extras: "intent_key_group_desc" (current text) and
 * optionally "intent_key_group_desc_edit_action" (a GroupDescEditActionCallback that saves the
 * text itself). "Done" hands the text to the callback, or returns it as RESULT_OK with
 * "intent_key_group_desc"; back calls the callback's onCancel.
 */
public class GroupDescEditActivity extends IMBaseActivity {
    public static final String EXTRA_DESC = "intent_key_group_desc";
    public static final String EXTRA_ACTION = "intent_key_group_desc_edit_action";
    /**
     * Enforced by the LengthFilter in onCreate, which cuts typed or pasted text at 500 characters.
     */
    private static final int MAX_LENGTH = 500;
    private static final int MENU_DONE = 1;

    /** saves the edited description; travels in the intent, so it must be Serializable */
    public interface GroupDescEditActionCallback extends Serializable {
        /** @return true when the page should stay open (e.g. waiting for the server) */
        boolean onComplete(Activity activity, String content);

        void onCancel(Activity activity);
    }

    private EditText editText;
    private GroupDescEditActionCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(this);
        editText.setMinLines(5);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        root.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        Intent intent = getIntent();
        if (intent != null) {
            String desc = intent.getStringExtra(EXTRA_DESC);
            if (desc != null) {
                editText.setText(desc);
                // Puts the cursor after the existing text so typing continues at its end.
                editText.setSelection(desc.length());
            }
            Serializable action = intent.getSerializableExtra(EXTRA_ACTION);
            // An extra of any other type, or none, leaves callback null, and "Done" then falls
            // back to returning the text as the result.
            if (action instanceof GroupDescEditActionCallback) {
                callback = (GroupDescEditActionCallback) action;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem done = menu.add(Menu.NONE, MENU_DONE, Menu.NONE, android.R.string.ok);
        done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_DONE) {
            // Whitespace is trimmed at both ends; an empty field yields "" rather than null.
            String content = editText.getText() == null ? "" : editText.getText().toString().trim();
            if (callback != null) {
                // When onComplete returns true the page stays open and no result is set, so the
                // callback must finish it.
                if (!callback.onComplete(this, content)) {
                    finish();
                }
            } else {
                // The text goes back under EXTRA_DESC, the key the current text arrived under.
                Intent data = new Intent();
                data.putExtra(EXTRA_DESC, content);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (callback != null) {
            // onCancel runs before super.onBackPressed, which finishes the activity, so the
            // callback still sees a live activity.
            callback.onCancel(this);
        }
        super.onBackPressed();
    }
}
