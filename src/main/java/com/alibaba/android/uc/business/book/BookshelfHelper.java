/*
 * Sets up the shared bookshelf model from a remote config string and resets it on logout.
 * initBookshelf must run before the model is used, because configureModel is what initializes the
 * singleton with the parsed config and a BookshelfUtils instance.
 */
package com.alibaba.android.uc.business.book;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.uc.utils.GsonUtil;
import com.calteno.open.book.bookshelf.model.BookshelfModelBuilder;
import com.calteno.open.book.bookshelf.model.bean.BookshelfConfig;
import com.calteno.open.book.bookshelf.model.datasource.BookshelfModel;

public class BookshelfHelper {
    private static void configureModel() {
        String config = AguaEntry.getInstance().getValue("bookshelf_config");
        BookshelfModel.instance().initialize(BookshelfModelBuilder.newBuilder()
                                                    .setConfig(GsonUtil.parse(config, BookshelfConfig.class))
                                                    .setUtils(new BookshelfUtils())
                                                    .build());
    }

    public static void initBookshelf() {
        configureModel();

        //初始化时拉一次sdk数据
        if (UserEngine.getInstance().getCurrentUid() > 0) {
            if (AguaEntry.getInstance().getDictValue("bookshelf_config", "request_listUserAllBookItemIds_when_init",
                                                     false)) {
                BookshelfModel.instance().updateAllBookshelfItems();
            }
        }
    }

    public static void onLogout() {
        BookshelfModel.instance().switchUser();
    }

}
