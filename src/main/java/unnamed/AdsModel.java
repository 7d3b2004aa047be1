package unnamed;

import java.io.Serializable;

/**
 * What an ads widget (red dot, bubble) shows: whether it is on, its text and count.
 */
public class AdsModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String widgetId;
    public boolean show;
    public String text;
    public String iconUrl;
    public int count;

    public AdsModel() {
    }

    public AdsModel(String widgetId, boolean show) {
        this.widgetId = widgetId;
        this.show = show;
    }
}
