package unnamed;

import com.alibaba.android.dingtalkbase.utils.IconTools;

/** Icon drawable of a file by its type (extension); see {@link IconTools#getFileImageIconResource}. */
public final class FileIconResolver {

    private FileIconResolver() {
    }

    public static int getIconRes(String fileType) {
        return IconTools.getFileImageIconResource(fileType);
    }

    public static int getIconResId(String fileType) {
        return IconTools.getFileImageIconResource(fileType);
    }

    public static int resolveIcon(String fileType) {
        return IconTools.getFileImageIconResource(fileType);
    }
}
