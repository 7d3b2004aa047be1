package unnamed;

import java.io.Serializable;

/**
 * Base of list data that a screen reader announces: subclasses say what to read for the item.
 */
public abstract class TalkBackObject implements TalkBackInfo, Serializable {

    private static final long serialVersionUID = 2419635302871544108L;

    @Override
    public abstract String getTalkBackDescription();
}
