/*
 * Receives the clicked row's item and its adapter position.
 */
package com.calteno.open.video.controller.view.panel;

public interface PanelClickListener {

    void onItemClick(PanelBean panelBean, int i);
}
