package unnamed;

/** Told when the rows of a member list change their selection. */
public interface AdapterListener {

    void onDataChanged();
}
