/*
 * A capped list keeps its elements in one array of length maxSize, allocated at construction, and
 * size counts the filled prefix. Every append or insert checks the room left. What does not fit is
 * dropped, and the method reports it by returning false or by inserting fewer elements; the array
 * never grows. Removals slide the tail left with System.arraycopy and null the slots they free.
 * Each method first asks AndroidInstantRuntime whether a replacement is registered for its id, and
 * if so returns what change.ipc$dispatch yields instead of running its own body.
 */
package com.calteno.open.foundation.utils.lang;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

/**
 * A list backed by a fixed-size array whose size never exceeds the maximum
 * given at construction. Elements that do not fit are dropped.
 */
public class LimitedArrayList<E> extends AbstractList<E> {

    /**
     * Hook read at the start of every method except the constructor. While
     * AndroidInstantRuntime.support reports no handler for a method's id string, that method runs
     * its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Backing array of the elements.
     */
    private transient final Object[] elements;

    /**
     * The maximum capacity of the list.
     */
    private final int maxSize;

    /**
     * The size of the list.
     */
    private int size;

    /**
     * Constructs a new list with the given maximum size.
     */
    public LimitedArrayList(int maxSize) {
        // Zero and negative caps are rejected before allocation; for example, maxSize 3 gives a
        // three-slot array that is used for the list's whole life.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize must >0,input is " + maxSize);
        }
        this.maxSize = maxSize;
        elements = new Object[maxSize];
    }

    /**
     * Keeps only the elements whose presence in {@code collection} equals {@code complement}.
     */
    private boolean batchRemove(Collection<?> collection, boolean complement) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29869")) {
            return (Boolean) change.ipc$dispatch("29869", new Object[]{this, collection, complement});
        }
        // Compacts in place with two cursors. read visits every live slot, and write marks where
        // the next kept element goes, so kept elements stay in order. Example: [a,b,c,d],
        // collection {b,d}, complement false. a and c are copied to slots 0 and 1, write ends at
        // 2, slots 2 and 3 are nulled, and size becomes 2.
        Object[] elements = this.elements;
        boolean modified = false;
        int read = 0;
        int write = 0;
        try {
            for (; read < this.size; ++read) {
                // complement true keeps the elements the collection contains, as retainAll needs;
                // false keeps those it lacks, as removeAll needs.
                if (collection.contains(elements[read]) == complement) {
                    elements[write++] = elements[read];
                }
            }
        } finally {
            // if contains() threw, keep the elements that were not examined yet
            if (read != this.size) {
                System.arraycopy(elements, read, elements, write, this.size - read);
                write += this.size - read;
            }

            // Runs only when something was dropped: the vacated slots are nulled so the array
            // stops referencing them, and modCount grows by the number removed rather than by one.
            if (write != this.size) {
                for (int i = write; i < this.size; ++i) {
                    elements[i] = null;
                }

                this.modCount += this.size - write;
                this.size = write;
                modified = true;
            }
        }
        return modified;
    }

    /**
     * Removes the element at an index the caller already found below size by sliding later
     * elements one slot left; it returns nothing and, unlike remove(int), leaves modCount as it
     * is.
     */
    private void removeAt(int index) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29934")) {
            change.ipc$dispatch("29934", new Object[]{this, index});
        } else {
            // Count of elements after index: for index 1 in a list of size 4 this is 2, and
            // removing the last element moves nothing.
            int moved = this.size - index - 1;
            if (moved > 0) {
                Object[] elements = this.elements;
                System.arraycopy(elements, index + 1, elements, index, moved);
            }

            Object[] elements = this.elements;
            int last = this.size - 1;
            this.size = last;
            // The old last slot is nulled so the array no longer references the element that slid
            // down from it.
            elements[last] = null;
        }
    }

    /**
     * Builds the message that get, set and remove(int) throw with; add(int, E) and addAll(int,
     * ...) build the same text inline.
     */
    private String outOfBoundsMessage(int index) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30106")) {
            return (String) change.ipc$dispatch("30106", new Object[]{this, index});
        } else {
            return "Index: " + index + ", Size: " + this.size;
        }
    }

    /**
     * Objects.requireNonNull throws NullPointerException for null, so removeAll and retainAll fail
     * before batchRemove touches the array.
     */
    private static <T> void checkNotNull(T object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30273")) {
            change.ipc$dispatch("30273", new Object[]{object});
        } else {
            Objects.requireNonNull(object);
        }
    }

    @Override
    public boolean add(E element) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29760")) {
            return (Boolean) change.ipc$dispatch("29760", new Object[]{this, element});
        } else {
            // Stores into the next free slot while there is room. Once size reaches maxSize the
            // element is discarded and false is returned, so callers must check the result to know
            // whether it was kept.
            int currentSize = this.size;
            if (currentSize < this.maxSize) {
                Object[] elements = this.elements;
                this.size = currentSize + 1;
                elements[currentSize] = element;
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29828")) {
            return (Boolean) change.ipc$dispatch("29828", new Object[]{this, collection});
        } else {
            // The collection is turned into an array first, and only its leading count elements
            // are taken. Example: maxSize 5, size 3 and a four-element collection give count
            // min(4, 2) = 2, so the first two are appended and the last two dropped.
            Object[] added = collection.toArray();
            int count = Math.min(added.length, this.maxSize - this.size);
            // False when the collection is empty or the list is already full, because nothing was
            // stored.
            if (count > 0) {
                System.arraycopy(added, 0, this.elements, this.size, count);
                this.size += count;
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void clear() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29903")) {
            change.ipc$dispatch("29903", new Object[]{this});
        } else {
            // Only slots below size can hold references, so nulling those releases everything
            // before size is reset.
            for (int i = 0; i < this.size; ++i) {
                this.elements[i] = null;
            }

            this.size = 0;
        }
    }

    @Override
    public boolean contains(Object object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29907")) {
            return (Boolean) change.ipc$dispatch("29907", new Object[]{this, object});
        } else {
            // Shares indexOf's matching rules, so a null element can be found too.
            return this.indexOf(object) >= 0;
        }
    }

    @Override
    public E get(int index) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29998")) {
            return (E) change.ipc$dispatch("29998", new Object[]{this, index});
        } else {
            // An index at or past size throws even though the array is longer, so the empty slots
            // are never returned.
            if (index >= this.size) {
                throw new IndexOutOfBoundsException(this.outOfBoundsMessage(index));
            } else {
                return (E) this.elements[index];
            }
        }
    }

    @Override
    public int indexOf(Object object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30019")) {
            return (Integer) change.ipc$dispatch("30019", new Object[]{this, object});
        } else if (object == null) {
            for (int i = 0; i < this.size; ++i) {
                if (this.elements[i] == null) {
                    return i;
                }
            }

            return -1;
        } else {
            for (int i = 0; i < this.size; ++i) {
                if (object.equals(this.elements[i])) {
                    return i;
                }
            }
            return -1;
        }
    }

    @Override
    public boolean isEmpty() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30047")) {
            return (Boolean) change.ipc$dispatch("30047", new Object[]{this});
        }
        return this.size == 0;
    }

    @Override
    public int lastIndexOf(Object object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30083")) {
            return (Integer) change.ipc$dispatch("30083", new Object[]{this, object});
        } else if (object == null) {
            for (int i = this.size - 1; i >= 0; --i) {
                if (this.elements[i] == null) {
                    return i;
                }
            }

            return -1;
        } else {
            for (int i = this.size - 1; i >= 0; --i) {
                if (object.equals(this.elements[i])) {
                    return i;
                }
            }

            return -1;
        }
    }

    @Override
    public boolean remove(Object object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30168")) {
            return (Boolean) change.ipc$dispatch("30168", new Object[]{this, object});
        } else {
            int i;
            // Only the first match is removed, found with indexOf's null-aware rules, and the
            // method returns as soon as removeAt has shifted the rest.
            if (object == null) {
                for (i = 0; i < this.size; ++i) {
                    if (this.elements[i] == null) {
                        this.removeAt(i);
                        return true;
                    }
                }
            } else {
                for (i = 0; i < this.size; ++i) {
                    if (object.equals(this.elements[i])) {
                        this.removeAt(i);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30255")) {
            return (Boolean) change.ipc$dispatch("30255", new Object[]{this, collection});
        } else {
            checkNotNull(collection);
            // complement false makes batchRemove keep the elements the collection does not
            // contain.
            return this.batchRemove(collection, false);
        }
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30285")) {
            return (Boolean) change.ipc$dispatch("30285", new Object[]{this, collection});
        } else {
            checkNotNull(collection);
            // complement true makes batchRemove keep only the elements the collection contains.
            return this.batchRemove(collection, true);
        }
    }

    @Override
    public E set(int index, E element) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30301")) {
            return (E) change.ipc$dispatch("30301", new Object[]{this, index, element});
        } else if (index >= this.size) {
            throw new IndexOutOfBoundsException(this.outOfBoundsMessage(index));
        } else {
            Object previous = this.elements[index];
            this.elements[index] = element;
            return (E) previous;
        }
    }

    @Override
    public int size() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30320")) {
            return (Integer) change.ipc$dispatch("30320", new Object[]{this});
        }
        return this.size;
    }

    @Override
    @NonNull
    public Object[] toArray() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30329")) {
            return (Object[]) change.ipc$dispatch("30329", new Object[]{this});
        }
        // Copies only the live prefix, so the result's length equals size rather than maxSize.
        return Arrays.copyOf(this.elements, this.size);
    }

    @Override
    @NonNull
    public <T> T[] toArray(@NonNull T[] array) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30357")) {
            return (T[]) change.ipc$dispatch("30357", new Object[]{this, array});
        } else {
            // Follows the Collection.toArray(T[]) contract: an array that is too small is replaced
            // by a new one of the same runtime type holding exactly size elements.
            if (array.length < this.size) {
                return (T[]) Arrays.copyOf(this.elements, this.size, array.getClass());
            } else {
                System.arraycopy(this.elements, 0, array, 0, this.size);
                // In a larger array, the slot right after the last element is set to null as an
                // end marker; slots beyond it keep their old values.
                if (array.length > this.size) {
                    array[this.size] = null;
                }

                return array;
            }
        }
    }

    /**
     * Inserts the element at the given index; when the list is full the last element is dropped.
     */
    @Override
    public void add(int index, E element) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29784")) {
            change.ipc$dispatch("29784", new Object[]{this, index, element});
        } else {
            int currentSize = this.size;
            // An index equal to size is accepted and means append.
            if (index <= currentSize && index >= 0) {
                // Example with maxSize 3 and [a,b,c]: add(0, x) lowers size to 2, so only a and b
                // shift, giving [x,a,b]. add(3, x) on the same full list returns without storing
                // x.
                if (currentSize == this.maxSize) {
                    if (index == currentSize) {
                        return;
                    }
                    this.size = currentSize - 1;
                }

                Object[] elements = this.elements;
                // Shifts elements from index one slot right. When the list was full, the lowered
                // size makes the old last element be overwritten rather than copied past the end
                // of the array.
                System.arraycopy(elements, index, elements, index + 1, this.size - index);
                this.elements[index] = element;
                ++this.size;
            } else {
                throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + this.size);
            }
        }
    }

    @Override
    public boolean addAll(int index, @NonNull Collection<? extends E> collection) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29835")) {
            return (Boolean) change.ipc$dispatch("29835", new Object[]{this, index, collection});
        } else {
            int currentSize = this.size;
            if (index <= currentSize && index >= 0) {
                Object[] added = collection.toArray();

                // insertEnd is where the old tail would start after the insert. end caps it at
                // maxSize, inserted counts the new elements that fit, and shifted counts the old
                // tail elements that still fit after them.
                int insertEnd = added.length + index;
                int end = Math.min(insertEnd, this.maxSize);
                int inserted = end - index;
                // Example: maxSize 5, [a,b,c,d], index 1, inserting [x,y]. insertEnd is 3, end is
                // 3, inserted is 2 and shifted is min(3, 2) = 2. b and c move to slots 3 and 4, d
                // is dropped, and the list becomes [a,x,y,b,c].
                int shifted = Math.min(this.size - index, this.maxSize - end);

                // When the new elements alone reach maxSize, shifted is zero and the whole old
                // tail is overwritten.
                if (shifted > 0) {
                    Object[] elements = this.elements;
                    // The tail must move before the new elements are copied in, because both use
                    // the same slots.
                    System.arraycopy(elements, index, elements, insertEnd, shifted);
                }

                System.arraycopy(added, 0, this.elements, index, inserted);
                // The new size is never below the old one, so no stale references are left above
                // it.
                this.size = index + inserted + shifted;
                // False only when nothing fit, for example an empty collection or an insert at
                // index size into a full list.
                return inserted != 0;
            } else {
                throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + this.size);
            }
        }
    }

    @Override
    public E remove(int index) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30194")) {
            return (E) change.ipc$dispatch("30194", new Object[]{this, index});
        } else {
            int currentSize = this.size;
            if (index >= currentSize) {
                throw new IndexOutOfBoundsException(this.outOfBoundsMessage(index));
            } else {
                // Same shifting as removeAt, but this path also raises modCount by one and returns
                // the removed element.
                ++this.modCount;
                Object[] elements = this.elements;
                Object removed = elements[index];
                int moved = currentSize - index - 1;
                if (moved > 0) {
                    System.arraycopy(elements, index + 1, elements, index, moved);
                }

                Object[] array = this.elements;
                int last = this.size - 1;
                this.size = last;
                array[last] = null;
                return (E) removed;
            }
        }
    }
}
