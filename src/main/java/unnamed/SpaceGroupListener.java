package unnamed;

import com.alibaba.dingtalk.cspace.model.CSpaceGroupModel;

/**
 * What the group list fragment asks of the page that holds it: load the groups, open a clicked
 * one, rebuild the menu.
 */
public interface SpaceGroupListener {

    void loadGroups();

    void onGroupClicked(CSpaceGroupModel model);

    void refreshMenu();
}
