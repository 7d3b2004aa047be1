package com.alibaba.alimei.orm;

/**
 * A trigger declared with the Trigger annotation.
 */
public abstract class TriggerEntry {
}
