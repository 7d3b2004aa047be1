package com.calteno.open.ugc.editor.ext;

/**
 * Receives the action tapped on the extension bar as an ExtActionType value.
 */
public interface OnExtActionClickListener {

    /**
     * 操作点击回调
     *
     * @param type 类型
     */
    void onClick(@ExtActionType int type);

}
