package unnamed;

import java.util.Map;

/**
 * Says which business a file download is for (e.g. "CUSTOM_EMOTION"), with the business's own id,
 * the file's name and extra values, so downloads can be told apart in the traces.
 */
public final class DownloadBizInfo {

    public final String bizType;
    public final String bizId;
    public final String fileName;
    public final Map<String, String> extras;

    private DownloadBizInfo(String bizType, String bizId, String fileName, Map<String, String> extras) {
        this.bizType = bizType;
        this.bizId = bizId;
        this.fileName = fileName;
        this.extras = extras;
    }

    public static DownloadBizInfo create(String bizType, String bizId, String fileName, Map<String, String> extras) {
        return new DownloadBizInfo(bizType, bizId, fileName, extras);
    }

    @Override
    public String toString() {
        return "DownloadBizInfo{bizType=" + bizType + ", bizId=" + bizId + ", fileName=" + fileName
                + ", extras=" + extras + "}";
    }
}
