package unnamed;

/**
 * Attendance calendar settings of an organisation for managers, copied from
 * {@link ManageCalSettingModel}; a field the server left out stays null.
 */
public final class ManagerCalSettingModel {

    public Boolean isShowVisitor;
    public Boolean isShowDept;
    public Boolean push;
    public Boolean dingPush;
}
