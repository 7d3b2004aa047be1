package unnamed;

/**
 * Receives the choices made on a PickerView and, when set, fixes the width of each wheel.
 */
public interface PickerDelegate {

    int getItemWidth(int wheelIndex);

    void onItemSelected(int position, int wheelIndex);
}
