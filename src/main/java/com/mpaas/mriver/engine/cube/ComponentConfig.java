/*
 * Pairs a component tag name with a class name and, optionally, an array of method names.
 */
package com.mpaas.mriver.engine.cube;

public class ComponentConfig {
    private String className;
    private String[] methods;
    private String tagName;

    public ComponentConfig(String tagName, String className) {
        this.tagName = tagName;
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Gives the stored array itself. It is null when the two-argument constructor was used.
     */
    public String[] getMethods() {
        return methods;
    }

    public String getTagName() {
        return tagName;
    }

    public ComponentConfig(String tagName, String className, String[] methods) {
        this.tagName = tagName;
        this.className = className;
        this.methods = methods;
    }
}
