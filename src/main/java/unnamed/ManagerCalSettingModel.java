package unnamed;

/**
 * Attendance calendar settings of an organisation for the signed-in manager, copied from
 * {@link ManageCalSettingModel}: what the calendar shows and pushes, and (inherited) the
 * employee's boss/admin standing and subscriptions. A setting the server left out stays null.
 */
public final class ManagerCalSettingModel extends CalendarAdminInfo {

    public Boolean isShowVisitor;
    public Boolean isShowDept;
    public Boolean push;
    public Boolean dingPush;
}
