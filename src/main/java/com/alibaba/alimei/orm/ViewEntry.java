package com.alibaba.alimei.orm;

/**
 * A row of a view declared with the View annotation.
 */
public abstract class ViewEntry extends SelectableEntry {
}
