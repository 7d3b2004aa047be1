/*
 * Names one native library and lists its per-ABI builds as TOCSoAbiInfo entries. Both fields are
 * set through setters and stay null until then.
 */
package com.calteno.open.so.dynamic.sdk.model;

import com.calteno.open.so.dynamic.sdk.api.ITOCModel;

import java.util.List;

/**
 * TOC so 动态库信息。
 */
public class TOCSoInfo implements ITOCModel {
    /**
     * so 名称。
     */
    private String name;
    /**
     * so abi 信息。
     */
    private List<TOCSoAbiInfo> abiList;

    /**
     * Returns the stored list reference unchanged, so changes made to it through this getter
     * affect this object.
     */
    public List<TOCSoAbiInfo> getAbiList() {
        return abiList;
    }

    public String getName() {
        return name;
    }

    public void setAbiList(List<TOCSoAbiInfo> abiList) {
        this.abiList = abiList;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "TOCSoInfo{" +
                "name='" + name + '\'' +
                ", abiList=" + abiList +
                '}';
    }
}
