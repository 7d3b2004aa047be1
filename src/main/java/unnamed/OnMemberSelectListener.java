package unnamed;

/** Told when a member row of a ding member list is selected or unselected. */
public interface OnMemberSelectListener {

    void onSelectChanged();
}
