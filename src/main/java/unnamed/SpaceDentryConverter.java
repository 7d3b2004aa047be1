package unnamed;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.selrovel.photokit.browser.PhotoObject;

/**
 * Turns a space file as the mail pages hold it into the drive's file model and into a photo of
 * the photo browser (the drive's own conversions, {@link ModelConvertTools}).
 */
public final class SpaceDentryConverter {

    private SpaceDentryConverter() {
    }

    public static DentryModel toDentry(SpaceDo spaceDo) {
        return ModelConvertTools.getDentryFromSpaceDo(spaceDo);
    }

    public static PhotoObject toPhotoObject(DentryModel dentry, String source) {
        return ModelConvertTools.getPhotoFromDentryModel(dentry, source);
    }
}
