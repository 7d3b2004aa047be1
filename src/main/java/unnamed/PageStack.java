/*
 * Keeps the pages of a mini app in a list used as a stack. push adds at the end, while pop and
 * getCurrent work on the last entry and return null when the stack is empty. getEntries hands out
 * a copy, so changing it does not change the stack.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages a mini app has open, oldest first.
 */
public class PageStack {

    public static class Entry {
        public final String url;
        public final String pageName;

        public Entry(String url, String pageName) {
            this.url = url;
            this.pageName = pageName;
        }

        @Override
        public String toString() {
            return url;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public void push(Entry entry) {
        entries.add(entry);
    }

    public Entry pop() {
        return entries.isEmpty() ? null : entries.remove(entries.size() - 1);
    }

    public Entry getCurrent() {
        return entries.isEmpty() ? null : entries.get(entries.size() - 1);
    }

    public int size() {
        return entries.size();
    }

    public void clear() {
        entries.clear();
    }

    public List<Entry> getEntries() {
        return new ArrayList<>(entries);
    }

    /** The page urls as a JSON array text, oldest first. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < entries.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            // Backslashes are escaped before quotes so that the backslash added before a quote is
            // not doubled; a"b becomes "a\"b". Only these two characters are escaped.
            sb.append('"').append(entries.get(i).url.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return sb.append(']').toString();
    }
}
