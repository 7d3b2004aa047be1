package unnamed;

import java.io.Serializable;

/**
 * Section title row of the channel session list ("followed" or "own" channels), with the number of
 * entries under it.
 */
public class ChannelSessionTitleModel implements Serializable {

    private static final long serialVersionUID = 3170451122586401297L;

    public String title;

    public int count;

    public ChannelSessionTitleModel() {
    }

    public ChannelSessionTitleModel(String title, int count) {
        this.title = title;
        this.count = count;
    }
}
