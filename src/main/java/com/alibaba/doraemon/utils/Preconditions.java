/*
 * Argument, state, null and index guards that throw IllegalArgumentException,
 * IllegalStateException, NullPointerException or IndexOutOfBoundsException when a condition fails,
 * and otherwise return quietly or hand back the checked value. Error text is built only on
 * failure. The index checks call the bad* helpers, which pick the violated bound and render it
 * through format, a small %s-only templater that the template overloads also use. Element indexes
 * must lie in [0, size) and position indexes in [0, size].
 */
package com.alibaba.doraemon.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public final class Preconditions {
    /**
     * Hook read at the top of every static method; when AndroidInstantRuntime.support accepts the
     * id, the call goes to ipc$dispatch instead of the check below.
     */
    private static transient IpChange $ipChange;

    /**
     * The private constructor blocks instantiation; every member is static.
     */
    private Preconditions() {
    }

    /**
     * Called only after an element check has failed, so exactly one message applies: index -1
     * gives "index (-1) must not be negative", and index 5 with size 5 gives "index (5) must be
     * less than size (5)".
     */
    private static String badElementIndex(int index, int size, String desc) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13505")) {
            return (String) ipChange.ipc$dispatch("13505", new Object[]{Integer.valueOf(index), Integer.valueOf(size), desc});
        } else if (index < 0) {
            return format("%s (%s) must not be negative", desc, Integer.valueOf(index));
        } else {
            // A nonnegative index can fail only against a negative size, which is reported as a
            // bad argument rather than as an index error.
            if (size < 0) {
                throw new IllegalArgumentException("negative size: " + size);
            }
            return format("%s (%s) must be less than size (%s)", desc, Integer.valueOf(index), Integer.valueOf(size));
        }
    }

    /**
     * Position counterpart of badElementIndex: an index equal to size is valid, so index 6 with
     * size 5 gives "index (6) must not be greater than size (5)".
     */
    private static String badPositionIndex(int index, int size, String desc) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13595")) {
            return (String) ipChange.ipc$dispatch("13595", new Object[]{Integer.valueOf(index), Integer.valueOf(size), desc});
        } else if (index < 0) {
            return format("%s (%s) must not be negative", desc, Integer.valueOf(index));
        } else {
            if (size < 0) {
                throw new IllegalArgumentException("negative size: " + size);
            }
            return format("%s (%s) must not be greater than size (%s)", desc, Integer.valueOf(index), Integer.valueOf(size));
        }
    }

    /**
     * Reports the first violated condition in order: start out of range, then end out of range,
     * otherwise end before start. For example, (2, 1, 5) gives "end index (1) must not be less
     * than start index (2)".
     */
    private static String badPositionIndexes(int start, int end, int size) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13659")) {
            return (String) ipChange.ipc$dispatch("13659", new Object[]{Integer.valueOf(start), Integer.valueOf(end), Integer.valueOf(size)});
        } else if (start < 0 || start > size) {
            return badPositionIndex(start, size, "start index");
        } else {
            return (end < 0 || end > size) ? badPositionIndex(end, size, "end index") : format("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start));
        }
    }

    public static void checkArgument(boolean expression) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13753")) {
            ipChange.ipc$dispatch("13753", new Object[]{Boolean.valueOf(expression)});
        } else if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static int checkElementIndex(int index, int size) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13827")) {
            return (Integer) ipChange.ipc$dispatch("13827", new Object[]{Integer.valueOf(index), Integer.valueOf(size)});
        }
        return checkElementIndex(index, size, "index");
    }

    /**
     * Returns the reference so that the check can wrap an assignment or an argument.
     */
    public static <T> T checkNotNull(T reference) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13973")) {
            return (T) ipChange.ipc$dispatch("13973", new Object[]{reference});
        } else if (reference != null) {
            return reference;
        } else {
            throw new NullPointerException();
        }
    }

    public static int checkPositionIndex(int index, int size) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14119")) {
            return (Integer) ipChange.ipc$dispatch("14119", new Object[]{Integer.valueOf(index), Integer.valueOf(size)});
        }
        return checkPositionIndex(index, size, "index");
    }

    public static void checkPositionIndexes(int start, int end, int size) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14200")) {
            ipChange.ipc$dispatch("14200", new Object[]{Integer.valueOf(start), Integer.valueOf(end), Integer.valueOf(size)});
        } else if (start < 0 || end < start || end > size) {
            // A start beyond size is caught too, because it forces either end > size or end <
            // start.
            throw new IndexOutOfBoundsException(badPositionIndexes(start, end, size));
        }
    }

    public static void checkState(boolean expression) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14229")) {
            ipChange.ipc$dispatch("14229", new Object[]{Boolean.valueOf(expression)});
        } else if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * Only %s is recognised; other specifiers such as %d are copied literally.
     */
    static String format(String template, Object... args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14302")) {
            return (String) ipChange.ipc$dispatch("14302", new Object[]{template, args});
        }
        // A null template is rendered as "null" rather than throwing.
        template = String.valueOf(template);
        // The capacity estimate allows 16 characters per argument beyond the template length.
        StringBuilder builder = new StringBuilder(template.length() + (args.length << 4));
        int templateStart = 0;
        int i = 0;
        while (i < args.length) {
            // Placeholders are filled left to right, and scanning resumes after each %s, so
            // inserted text is never rescanned. The loop stops when placeholders run out, and
            // surplus placeholders stay: format("a %s b %s", 1) gives "a 1 b %s".
            int nextPlaceholder = template.indexOf("%s", templateStart);
            if (nextPlaceholder == -1) {
                break;
            }
            builder.append(template.substring(templateStart, nextPlaceholder));
            int next = i + 1;
            // StringBuilder.append renders each argument with String.valueOf, so a null argument
            // becomes "null".
            builder.append(args[i]);
            templateStart = nextPlaceholder + 2;
            i = next;
        }
        builder.append(template.substring(templateStart));
        // Arguments without a placeholder are appended in brackets
        if (i < args.length) {
            // For example, format("x %s", 1, 2, 3) gives "x 1 [2, 3]".
            builder.append(" [");
            int next = i + 1;
            builder.append(args[i]);
            while (next < args.length) {
                builder.append(", ");
                i = next + 1;
                builder.append(args[next]);
                next = i;
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * The message is converted with String.valueOf only on failure, so a null message becomes
     * "null".
     */
    public static void checkArgument(boolean expression, Object errorMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13788")) {
            ipChange.ipc$dispatch("13788", new Object[]{Boolean.valueOf(expression), errorMessage});
        } else if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static int checkElementIndex(int index, int size, String desc) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13875")) {
            return (Integer) ipChange.ipc$dispatch("13875", new Object[]{Integer.valueOf(index), Integer.valueOf(size), desc});
        } else if (index < 0 || index >= size) {
            // Fails on index < 0 or index >= size. checkElementIndex(0, -1) fails, and
            // badElementIndex then throws IllegalArgumentException instead of building a message.
            throw new IndexOutOfBoundsException(badElementIndex(index, size, desc));
        } else {
            return index;
        }
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14021")) {
            return (T) ipChange.ipc$dispatch("14021", new Object[]{reference, errorMessage});
        } else if (reference != null) {
            return reference;
        } else {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
    }

    public static int checkPositionIndex(int index, int size, String desc) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14142")) {
            return (Integer) ipChange.ipc$dispatch("14142", new Object[]{Integer.valueOf(index), Integer.valueOf(size), desc});
        } else if (index < 0 || index > size) {
            // An index equal to size passes, such as an insertion point at the end.
            throw new IndexOutOfBoundsException(badPositionIndex(index, size, desc));
        } else {
            return index;
        }
    }

    public static void checkState(boolean expression, Object errorMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14247")) {
            ipChange.ipc$dispatch("14247", new Object[]{Boolean.valueOf(expression), errorMessage});
        } else if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static void checkArgument(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13819")) {
            ipChange.ipc$dispatch("13819", new Object[]{Boolean.valueOf(expression), errorMessageTemplate, errorMessageArgs});
        } else if (!expression) {
            // format runs only when the check fails, so the arguments are not converted to strings
            // when the check passes.
            throw new IllegalArgumentException(format(errorMessageTemplate, errorMessageArgs));
        }
    }

    public static <T> T checkNotNull(T reference, String errorMessageTemplate, Object... errorMessageArgs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14060")) {
            return (T) ipChange.ipc$dispatch("14060", new Object[]{reference, errorMessageTemplate, errorMessageArgs});
        } else if (reference != null) {
            return reference;
        } else {
            throw new NullPointerException(format(errorMessageTemplate, errorMessageArgs));
        }
    }

    public static void checkState(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14282")) {
            ipChange.ipc$dispatch("14282", new Object[]{Boolean.valueOf(expression), errorMessageTemplate, errorMessageArgs});
        } else if (!expression) {
            throw new IllegalStateException(format(errorMessageTemplate, errorMessageArgs));
        }
    }
}
