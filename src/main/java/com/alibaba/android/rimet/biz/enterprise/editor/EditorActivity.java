package com.alibaba.android.rimet.biz.enterprise.editor;

/**
 * What the editor fragment uses of its page: the local broadcast it sends when the user is done.
 * The page itself is not in the tree.
 */
public class EditorActivity {
    public static final String ACTION_EDITOR_DONE = "com.alibaba.android.rimet.biz.enterprise.editor.ACTION_EDITOR_DONE";
}
