/*
 * Contract for a panel that shows a titled list of items with one selected index, reports item
 * clicks, and accepts width and row-count settings.
 */
package com.calteno.open.video.controller.view.panel;

import android.view.View;

import java.util.List;

public interface ISlideControlPanel<T> {

    View getView();

    void setTitle(String title);

    void setSubTitle(String subTitle);

    void setItemCountsInRow(int itemCounts);

    void setPanelData(List<T> panelBeanList, int index);

    void setItemClickListener(PanelClickListener listener);

    void setContainerLayoutWidth(int transView);

    void setLayoutWidth(int includeTransView);
}
