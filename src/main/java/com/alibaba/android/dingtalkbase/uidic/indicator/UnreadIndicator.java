package com.alibaba.android.dingtalkbase.uidic.indicator;

/**
 * What a cell's unread indicator shows: a red dot, a count, "new" or a short text in red, and
 * whether it shows at all.
 */
public class UnreadIndicator {

    /** The int values are what the indicator_type layout attribute stores. */
    public enum IndicatorType {
        RED_DOT(1), NUMBER(2), NEW(3), TEXT(4);

        private final int value;

        IndicatorType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /** Unknown values fall back to a red dot. */
        public static IndicatorType fromValue(int value) {
            for (IndicatorType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return RED_DOT;
        }
    }

    private IndicatorType type = IndicatorType.RED_DOT;
    private boolean visible;
    private int count;
    private String text;

    public static UnreadIndicator build(IndicatorType type, boolean visible, int count, String text) {
        UnreadIndicator indicator = new UnreadIndicator();
        indicator.type = type != null ? type : IndicatorType.RED_DOT;
        indicator.visible = visible;
        indicator.count = count;
        indicator.text = text;
        return indicator;
    }

    public IndicatorType getType() {
        return type;
    }

    /** A count indicator with nothing unread is hidden. */
    public boolean isVisible() {
        return visible && (type != IndicatorType.NUMBER || count > 0);
    }

    public int getCount() {
        return count;
    }

    public String getText() {
        return text;
    }
}
