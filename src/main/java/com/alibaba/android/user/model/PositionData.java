package com.alibaba.android.user.model;

import java.io.Serializable;

/**
 * A job position offered when creating an org: its display name and code. A custom position
 * (typed by the user) keeps its text in code.
 */
public class PositionData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String code;
    public boolean custom;
    /** Marked in a picker list; not part of equality. */
    public boolean checked;

    public PositionData() {
    }

    public PositionData(String name, String code) {
        this.name = name;
        this.code = code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PositionData)) {
            return false;
        }
        PositionData other = (PositionData) o;
        return custom == other.custom && (code == null ? other.code == null : code.equals(other.code));
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
