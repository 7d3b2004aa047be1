package com.mpaas.mriver.uc.webview;

/**
 * What the number keyboard's keys ask of the page.
 */
interface H5InputOperator {
    void onKeyboardConfirm();

    void resizeAndHideKeyboard();
}
