/*
 * Annotation type holding card source codes; list sources use 1.
 */
package com.calteno.open.feeds.model.api.bean.template;

public @interface CardSourceType {
    int SOURCE_TYPE_LIST = 1;

}
