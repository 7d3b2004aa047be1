/*
 * Maps integer menu codes to menu constants and, for some of them, a fragment class. containType
 * and getMenuType scan values() linearly, and getFragmentType uses getMenuType's result. Known
 * codes are 1 and 3 through 7; getFragmentType(5) gives SpeechRoomFragment, while
 * getFragmentType(1) and getFragmentType(2) both give null.
 */
package com.alibaba.android.uc.business.liveroom.helper;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.liveroom.tabcontent.base.BaseLiveFragment;
import com.alibaba.android.uc.business.liveroom.tabcontent.program.ProgramFragment;
import com.alibaba.android.uc.business.liveroom.tabcontent.speech.SpeechRoomFragment;

public enum LiveMenuType {
    CommentMenu(1, null),
    LinkMenu(3, null),
    IntroductionMenu(4, null),
    SpeechMenu(5, SpeechRoomFragment.class),
    IntroductionMenuText(6, null),
    Program(7, ProgramFragment.class);

    /**
     * The code that containType and getMenuType compare against. Every constant has a distinct
     * value, so at most one constant matches a given code.
     */
    public final int menu;
    @Nullable
    public final Class<? extends BaseLiveFragment<?>> fragmentType;

    LiveMenuType(int menu, @Nullable Class<? extends BaseLiveFragment<?>> fragmentType) {
        this.menu = menu;
        this.fragmentType = fragmentType;
    }

    /**
     * 判断菜单是否存在
     *
     * @param menu 菜单类型值
     * @return true：能匹配到已定义的菜单类型，false：没有匹配到
     */
    public static boolean containType(int menu) {
        LiveMenuType[] menuTypes = LiveMenuType.values();
        for (LiveMenuType type : menuTypes) {
            if (type.menu == menu) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取菜单对应的fragment
     *
     * @param menu 菜单类型值
     * @return fragment 类型，未匹配或无对应 fragment 时为 null
     */
    @Nullable
    public static Class<? extends BaseLiveFragment<?>> getFragmentType(int menu) {
        LiveMenuType menuType = getMenuType(menu);
        return menuType == null ? null : menuType.fragmentType;
    }

    @Nullable
    public static LiveMenuType getMenuType(int menu) {
        // Returns the first constant whose code matches, or null when none does.
        LiveMenuType[] menuTypes = LiveMenuType.values();
        for (LiveMenuType type : menuTypes) {
            if (type.menu == menu) {
                return type;
            }
        }
        return null;
    }
}
