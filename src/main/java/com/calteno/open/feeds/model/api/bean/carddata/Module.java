/*
 * A module card whose ModuleItem bean holds a list of child items. The accessors read and replace
 * that list directly on the bean, and setOnTop copies the flag onto every child item.
 */
package com.calteno.open.feeds.model.api.bean.carddata;

import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ModuleItem;

import java.util.Iterator;
import java.util.List;

public class Module extends AbstractCardData<ModuleItem> {

    public Module() {
        this(new ModuleItem());
    }

    public Module(ModuleItem bean) {
        super(bean);
    }

    public List<AbstractItem> getItems() {
        return getBean().items;
    }

    /**
     * False for both a null list and an empty list.
     */
    public boolean hasItems() {
        return getBean().items != null && getBean().items.size() > 0;
    }

    public void setItems(List<AbstractItem> items) {
        getBean().items = items;
    }

    @Override
    public void setOnTop(boolean ontop) {
        super.setOnTop(ontop);

        if (getBean().items != null) {
            Iterator<AbstractItem> iterator = getBean().items.iterator();
            while (iterator.hasNext()) {
                iterator.next().onTop = ontop;
            }
        }
    }
}
