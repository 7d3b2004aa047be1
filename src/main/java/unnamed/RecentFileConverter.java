package unnamed;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceRecentFileModel;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.selrovel.photokit.browser.PhotoObject;

/**
 * A recent drive file as the app's space entry and as a picture of the photo browser.
 */
public final class RecentFileConverter {

    private RecentFileConverter() {
    }

    public static SpaceDo convert(CSpaceRecentFileModel model) {
        return ModelConvertTools.getSpaceDo(model);
    }

    public static PhotoObject convert(CSpaceRecentFileModel model, String enterSource) {
        return ModelConvertTools.getPhotoFromRecentOperation(model, enterSource);
    }
}
