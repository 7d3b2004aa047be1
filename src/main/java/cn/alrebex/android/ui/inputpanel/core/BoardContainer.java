/*
 * Extends ViewContainer for board elements so that showing one element hides all the others.
 * Hiding the container first hides every element, and every call passes on the caller's id.
 */
package cn.alrebex.android.ui.inputpanel.core;

import androidx.annotation.NonNull;

public class BoardContainer extends ViewContainer<BoardElement> {



    public void hideAllElement(@NonNull String id) {
        for (BoardElement element : mElementList) {
            element.hideById(id);
        }
    }

    @Override
    public void hideById(@NonNull String id) {
        hideAllElement(id);
        super.hideById(id);
    }

    public void showElement(@NonNull BoardElement element, @NonNull String id) {
        for (BoardElement ele : mElementList) {
            // Matches by reference, so an element missing from mElementList gets no show call
            // while every listed element is hidden.
            if (ele == element) {
                ele.showById(id);
            } else {
                ele.hideById(id);
            }
        }
        super.showById(id);
    }
}
