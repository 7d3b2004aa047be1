/*
 * Stand-in for com.amap.location.collection.AmapCell (AMap location SDK, a host; not used from a registry).
 * Host stand-in: the cell towers the phone sees.
 */
package com.amap.location.collection;

import java.util.ArrayList;
import java.util.List;

public class AmapCell {
    public int radioType;
    public String operator = "";
    public List<CellPart> cellParts = new ArrayList<>();

    public List<CellPart> getCellParts() {
        return cellParts;
    }
}
