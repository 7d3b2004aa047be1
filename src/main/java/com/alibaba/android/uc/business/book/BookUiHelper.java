/*
 * Shows a bottom popup with a book's title and cover. It builds the popup, fills a data holder,
 * binds it and then shows it; that order matters because showing checks the bound title.
 */
package com.alibaba.android.uc.business.book;

import com.alibaba.android.uc.business.book.dialog.BookIntroductionPopupWindow;

public class BookUiHelper {

    public static void showTitleDialog(String title, String coverUrl) {
        BookIntroductionPopupWindow popupWindow = new BookIntroductionPopupWindow();
        final BookIntroductionPopupWindow.BookIntroductionData introductionData = new BookIntroductionPopupWindow.BookIntroductionData();
        introductionData.title = title;
        introductionData.coverUrl = coverUrl;
        popupWindow.bindDisplayData(introductionData);
        popupWindow.showAtBottom();
    }
}
