package com.alibaba.bee;

/**
 * Listens to data manipulation on a database
 */
public abstract class DataManipulationListener {
    /**
     * Both hooks do nothing by default; override only the ones needed.
     */
    public void afterProcess(String pDBName, String pTableName, int pAction) {
    }

    public void beforeProcess(String pDBName, String pTableName, int pAction) {
    }
}
