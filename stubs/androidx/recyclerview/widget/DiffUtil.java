/*
 * Stand-in for androidx.recyclerview.widget.DiffUtil (AndroidX RecyclerView library).
 * Computes the difference of two lists through a Callback (longest common subsequence of "same items",
 * after trimming the common head and tail) and dispatches removals, insertions and changes from the
 * end of the list backwards so each reported position is valid when it is applied. Moves are reported
 * as a removal plus an insertion.
 */
package androidx.recyclerview.widget;

import java.util.ArrayList;
import java.util.List;

public class DiffUtil {

    private DiffUtil() {
    }

    public static DiffResult calculateDiff(Callback cb) {
        return calculateDiff(cb, true);
    }

    /**
     * detectMoves is ignored in this stub: a moved item always comes out as a removal and an
     * insertion, while the library reports onMoved when detectMoves is true.
     */
    public static DiffResult calculateDiff(Callback cb, boolean detectMoves) {
        int oldSize = cb.getOldListSize();
        int newSize = cb.getNewListSize();
        List<int[]> matches = new ArrayList<>();
        int head = 0;
        while (head < oldSize && head < newSize && cb.areItemsTheSame(head, head)) {
            matches.add(new int[] {head, head});
            head++;
        }
        int tail = 0;
        while (tail < oldSize - head && tail < newSize - head
                && cb.areItemsTheSame(oldSize - 1 - tail, newSize - 1 - tail)) {
            tail++;
        }
        int n = oldSize - head - tail;
        int m = newSize - head - tail;
        // Above four million old-by-new pairs no middle item is matched, so all of them are
        // reported as removed and inserted; the library has no such limit.
        if (n > 0 && m > 0 && (long) n * m <= 4_000_000L) {
            int[][] lcs = new int[n + 1][m + 1];
            for (int i = n - 1; i >= 0; i--) {
                for (int j = m - 1; j >= 0; j--) {
                    if (cb.areItemsTheSame(head + i, head + j)) {
                        lcs[i][j] = lcs[i + 1][j + 1] + 1;
                    } else {
                        lcs[i][j] = Math.max(lcs[i + 1][j], lcs[i][j + 1]);
                    }
                }
            }
            int i = 0;
            int j = 0;
            while (i < n && j < m) {
                if (lcs[i][j] == lcs[i + 1][j + 1] + 1 && cb.areItemsTheSame(head + i, head + j)) {
                    matches.add(new int[] {head + i, head + j});
                    i++;
                    j++;
                } else if (lcs[i + 1][j] >= lcs[i][j + 1]) {
                    i++;
                } else {
                    j++;
                }
            }
        }
        for (int k = tail; k > 0; k--) {
            matches.add(new int[] {oldSize - k, newSize - k});
        }
        return new DiffResult(cb, matches, oldSize, newSize);
    }

    public abstract static class Callback {
        public abstract int getOldListSize();

        public abstract int getNewListSize();

        public abstract boolean areItemsTheSame(int oldItemPosition, int newItemPosition);

        public abstract boolean areContentsTheSame(int oldItemPosition, int newItemPosition);

        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            return null;
        }
    }

    public abstract static class ItemCallback<T> {
        public abstract boolean areItemsTheSame(T oldItem, T newItem);

        public abstract boolean areContentsTheSame(T oldItem, T newItem);

        public Object getChangePayload(T oldItem, T newItem) {
            return null;
        }
    }

    public static class DiffResult {
        public static final int NO_POSITION = -1;
        private final Callback mCallback;
        private final List<int[]> mMatches;
        private final int[] mOldToNew;
        private final int[] mNewToOld;

        DiffResult(Callback callback, List<int[]> matches, int oldSize, int newSize) {
            mCallback = callback;
            mMatches = matches;
            mOldToNew = new int[oldSize];
            mNewToOld = new int[newSize];
            java.util.Arrays.fill(mOldToNew, NO_POSITION);
            java.util.Arrays.fill(mNewToOld, NO_POSITION);
            for (int[] p : matches) {
                mOldToNew[p[0]] = p[1];
                mNewToOld[p[1]] = p[0];
            }
        }

        public int convertOldPositionToNew(int oldListPosition) {
            if (oldListPosition < 0 || oldListPosition >= mOldToNew.length) {
                throw new IndexOutOfBoundsException("Index out of bounds - passed position = " + oldListPosition
                        + ", old list size = " + mOldToNew.length);
            }
            return mOldToNew[oldListPosition];
        }

        public int convertNewPositionToOld(int newListPosition) {
            if (newListPosition < 0 || newListPosition >= mNewToOld.length) {
                throw new IndexOutOfBoundsException("Index out of bounds - passed position = " + newListPosition
                        + ", new list size = " + mNewToOld.length);
            }
            return mNewToOld[newListPosition];
        }

        public void dispatchUpdatesTo(RecyclerView.Adapter adapter) {
            dispatchUpdatesTo(new AdapterListUpdateCallback(adapter));
        }

        public void dispatchUpdatesTo(ListUpdateCallback updateCallback) {
            int oldEnd = mOldToNew.length;
            int newEnd = mNewToOld.length;
            for (int k = mMatches.size(); k >= 0; k--) {
                int oldPos = k > 0 ? mMatches.get(k - 1)[0] : -1;
                int newPos = k > 0 ? mMatches.get(k - 1)[1] : -1;
                int removed = oldEnd - oldPos - 1;
                int inserted = newEnd - newPos - 1;
                if (removed > 0) {
                    updateCallback.onRemoved(oldPos + 1, removed);
                }
                if (inserted > 0) {
                    updateCallback.onInserted(oldPos + 1, inserted);
                }
                if (k > 0 && !mCallback.areContentsTheSame(oldPos, newPos)) {
                    // Each changed item gets its own onChanged call with count 1; the library
                    // batches adjacent updates of one kind into a single call.
                    updateCallback.onChanged(oldPos, 1, mCallback.getChangePayload(oldPos, newPos));
                }
                oldEnd = oldPos;
                newEnd = newPos;
            }
        }
    }
}
