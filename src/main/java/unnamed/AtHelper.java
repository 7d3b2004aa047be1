package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The @-mentions of a text field: typing "@" asks the listener for people; the chosen users are
 * written into the text as "@name" and a BEL mark (the form AtTextFormatter reads) and kept by uid.
 */
public class AtHelper implements TextWatcher {

    public interface Listener {
        void onAtRequested();

        void onAtTextChanged(EditText editText, Map<Long, String> atUsers);
    }

    public final Map<Long, String> atUsers = new LinkedHashMap<>();
    public final EditText editText;
    private final Listener listener;

    public AtHelper(Context context, EditText editText, Listener listener) {
        this.editText = editText;
        this.listener = listener;
        editText.addTextChangedListener(this);
    }

    /** Writes each user not yet mentioned into the text and tells the listener. */
    public void setSelectedUsers(List<UserIdentityObject> users) {
        if (users == null) {
            return;
        }
        editText.removeTextChangedListener(this);
        for (UserIdentityObject user : users) {
            if (user != null && !atUsers.containsKey(user.uid)) {
                String name = user.displayName != null ? user.displayName : user.nick;
                atUsers.put(user.uid, name);
                editText.getText().append("@").append(name).append('\u0007');
            }
        }
        editText.addTextChangedListener(this);
        listener.onAtTextChanged(editText, atUsers);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count == 1 && s.charAt(start) == '@') {
            listener.onAtRequested();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
