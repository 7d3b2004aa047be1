package unnamed;

import java.util.List;

/**
 * Supplies the three wheels of a PickerView: the titles of each wheel and the row each wheel
 * starts on.
 */
public interface PickerDataSource {

    List<String> getData(int wheelIndex);

    int getSelectedPosition(int wheelIndex);
}
