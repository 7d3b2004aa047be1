package unnamed;

import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.audio.utils.AudioMemoryHelper;
import com.calteno.open.audio.model.PlayItem;

/**
 * Work a floating media service does before it is released: the item the player holds keeps its
 * play position, so playback can go on from there later.
 */
public final class ServiceSaveHelper {

    private ServiceSaveHelper() {
    }

    public static void save(Object service) {
        PlayItem playItem = AudioHelper.getCurPlayItemFromPlayer();
        if (playItem != null) {
            AudioMemoryHelper.saveProgress(playItem);
        }
    }
}
