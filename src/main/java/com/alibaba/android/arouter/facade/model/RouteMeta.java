/*
 * Holds the description of one route as plain mutable fields; route tables create entries through
 * build, and Postcard reuses the same fields while it is filled in during navigation.
 */
package com.alibaba.android.arouter.facade.model;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

/**
 * One route: its type, destination class, path, group, parameter types, priority and extra flags.
 */
public class RouteMeta {
    private RouteType type;
    private Class<?> destination;
    private String path;
    private String group;
    /**
     * Starts at -1, the same value as the priority default of the Route annotation, when the
     * no-argument constructor is used.
     */
    private int priority = -1;
    private int extra;
    /**
     * Kept as the caller's map itself, with no copy, so later changes to that map show through
     * getParamsType.
     */
    private Map<String, Integer> paramsType;

    public RouteMeta() {
    }

    public RouteMeta(RouteType type, Class<?> destination, String path, String group,
                     Map<String, Integer> paramsType, int priority, int extra) {
        this.type = type;
        this.destination = destination;
        this.path = path;
        this.group = group;
        this.paramsType = paramsType;
        this.priority = priority;
        this.extra = extra;
    }

    public static RouteMeta build(RouteType type, Class<?> destination, String path, String group,
                                  Map<String, Integer> paramsType, int priority, int extra) {
        return new RouteMeta(type, destination, path, group, paramsType, priority, extra);
    }

    public RouteType getType() {
        return type;
    }

    /**
     * Setters return this so calls chain; Postcard overrides setGroup to return Postcard and keep
     * the chain typed.
     */
    public RouteMeta setType(RouteType type) {
        this.type = type;
        return this;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public RouteMeta setDestination(Class<?> destination) {
        this.destination = destination;
        return this;
    }

    public String getPath() {
        return path;
    }

    public RouteMeta setPath(String path) {
        this.path = path;
        return this;
    }

    public String getGroup() {
        return group;
    }

    public RouteMeta setGroup(String group) {
        this.group = group;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public int getExtra() {
        return extra;
    }

    public Map<String, Integer> getParamsType() {
        return paramsType;
    }

    @Override
    public String toString() {
        // Lists only type, destination, path and group; priority, extra and parameter types are
        // left out.
        return "RouteMeta{type=" + type + ", destination=" + destination + ", path=" + path + ", group=" + group + "}";
    }
}
