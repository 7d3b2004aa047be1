/*
 * Picks a VideoDefinition from a list by its default flag, by type, or by the definition number
 * stored in the current media source's extras. The user's selected definition is kept in static
 * state shared across the process. The finders return null or DEFINITION_ERROR_INDEX (-1) instead
 * of throwing on empty input.
 */
package com.calteno.open.video.util;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IVideoEnv;

import java.util.List;

public class DefinitionUtil {
    private static int defaultDefinition = -1;
    public static final int DEFINITION_ERROR_INDEX = -1;
    private static int selectedDefinition = -1;

    /**
     * Falls back to index 0 when no entry is marked default.
     */
    private static int findDefaultIndex(List<VideoDefinition> definitions) {
        for (int i = 0; i < definitions.size(); i++) {
            if (definitions.get(i).isDefault()) {
                return i;
            }
        }

        return 0;
    }

    @Nullable
    public static VideoDefinition findDefaultDefinition(final List<VideoDefinition> definitions) {
        if (CollectionUtil.isEmpty(definitions)) {
            return null;
        }

        int index = 0;
        for (int i = 0; i < definitions.size(); i++) {
            if (definitions.get(i) != null && definitions.get(i).isDefault()) {
                index = i;
                break;
            }
        }

        return definitions.get(index);
    }

    @Nullable
    public static VideoDefinition findDefinitionByType(final List<VideoDefinition> definitions,
                                                       final int type) {
        if (CollectionUtil.isEmpty(definitions)) {
            return null;
        }

        int index = DEFINITION_ERROR_INDEX;
        for (int i = 0; i < definitions.size(); i++) {
            if (definitions.get(i) != null && definitions.get(i).getType() == type) {
                index = i;
                break;
            }
        }

        return index == DEFINITION_ERROR_INDEX ? null : definitions.get(index);
    }

    /**
     * Looks up a VideoDefinition built from the stored number, so the match depends on
     * VideoDefinition.equals. If none matches, the first default entry (or 0) is used; -1 comes
     * back when the list is empty, env is null, or the source or its extra is missing.
     */
    public static int findDefinitionIndex(final List<VideoDefinition> definitions,
                                           final IVideoEnv env) {
        if (definitions == null || definitions.size() == 0 || env == null) {
            return DEFINITION_ERROR_INDEX;
        }

        VideoSource source = env.getMediaSource_2();
        if (source == null || source.getExtra().get("video_definition_extra_int") == null) {
            return DEFINITION_ERROR_INDEX;
        }

        // The extra must hold an Integer; any other type fails this cast.
        int mediaSourceDefinition = (Integer) source.getExtra().get("video_definition_extra_int");

        int index = definitions.indexOf(new VideoDefinition(mediaSourceDefinition));
        if (index < 0) {
            index = findDefaultIndex(definitions);
        }

        return index >= definitions.size() ? DEFINITION_ERROR_INDEX : index;
    }

    public static int getSelectedDefinition() {
        return selectedDefinition;
    }

    /**
     * Both selectedDefinition and defaultDefinition start at -1, so this is true before any
     * selection is set.
     */
    public static boolean isDefaultDefinition() {
        return selectedDefinition == defaultDefinition;
    }

    public static void setSelectedDefinition(int definition) {
        selectedDefinition = definition;
    }
}
