/*
 * Groups SportInput values into the three categories that SportMachine switches on, and the static
 * block builds an EnumMap from each input to its category so categorize is a single lookup. Every
 * current input is listed; an input left out would map to null, and switching on that null in
 * SportMachine throws a NullPointerException.
 */
package com.alibaba.android.qgsport.state;

import java.util.EnumMap;

public enum SportCategory {
    CATEGORY_LOAD_RESTING(SportInput.INIT_MANAGER, SportInput.INIT_SETTINGS, SportInput.INIT_ORGANIZATION, SportInput.INIT_PERMISSON, SportInput.INIT_STEPS, SportInput.INIT_SCORE, SportInput.INIT_RANK_LIST_DATA),
    //初始化finish
    CATEGORY_INIT_FINISH(SportInput.INIT_END, SportInput.CHANGE_SETTINGS, SportInput.CHANGE_PERMISSION),
    //退出
    CATEGORY_QUIT_TRANSACTION(SportInput.ABORT);

    private SportInput[] values;

    public static EnumMap<SportInput, SportCategory> categories = new EnumMap<>(SportInput.class);

    static {
        // If an input were listed in two categories, the later category would overwrite the
        // earlier mapping.
        for (SportCategory category : SportCategory.class.getEnumConstants()) {
            for (SportInput value : category.values) {
                categories.put(value, category);
            }
        }
    }

    SportCategory(SportInput... values) {
        this.values = values;
    }

    public static SportCategory categorize(SportInput input) {
        return categories.get(input);
    }

    public SportInput[] getValues() {
        return this.values;
    }
}
