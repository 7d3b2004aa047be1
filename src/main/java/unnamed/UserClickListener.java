package unnamed;

import com.alibaba.android.userkit.usermanager.model.BaseUserManagerModel;

/**
 * Told which cell of the user manager grid was tapped; the model's click type says whether it was
 * a user, a department, or the add or delete button.
 */
public interface UserClickListener {
    void onClick(BaseUserManagerModel model);
}
