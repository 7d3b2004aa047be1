package com.alibaba.lightapp.runtime.activity.toolbar;

/**
 * The page host the web toolbar drives (back button of the bottom toolbar).
 */
public interface IToolBarControler {

    void goBack();
}
