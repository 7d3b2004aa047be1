package com.calteno.open.tracker;

/**
 * tracker type
 */
public enum TOCTrackerType {
    /**
     * 【代码追踪】code trace
     */
    CODE("C"),
    /**
     * 【错误追踪】error trace
     */
    ERROR("E"),
    /**
     * 【系统追踪】system trace
     */
    SYSTEM("S"),
    /**
     * 【页面追踪】page trace
     */
    PAGE("P"),
    /**
     * 【指标追踪】metric trace
     */
    METRIC("M");

    private String definition;

    /**
     * The definition is a one-letter code for the type, such as "E" for ERROR.
     */
    TOCTrackerType(String definition) {
        this.definition = definition;
    }

    public String definition() {
        return definition;
    }
}
