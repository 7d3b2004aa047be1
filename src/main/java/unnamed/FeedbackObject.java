package unnamed;

import com.alibaba.android.user.idl.models.FeedBackModel;

import java.util.List;

/**
 * A piece of user feedback from the settings screen: the text, the web user agent of the client
 * and the media ids of the uploaded screenshots.
 */
public class FeedbackObject {

    public String content;

    public String userAgent;

    public List<String> mediaIds;

    /** The server model of this feedback. */
    public FeedBackModel toIDLModel() {
        FeedBackModel model = new FeedBackModel();
        model.content = content;
        model.systemInfo = userAgent;
        model.mediaIds = mediaIds;
        return model;
    }
}
