package unnamed;

/**
 * One occurrence of a calendar event in the time line: the span from begin to end in epoch
 * milliseconds.
 */
public abstract class InstanceItem {

    protected long begin;
    protected long end;

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
