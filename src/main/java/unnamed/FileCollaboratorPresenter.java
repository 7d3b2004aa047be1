package unnamed;

import android.app.Activity;

/** The co-editors of a chat's file (the file named with its message in the chat). */
public class FileCollaboratorPresenter extends CollaboratorPresenter {

    public FileCollaboratorPresenter(SpaceMembersContract.View view, Activity activity, String spaceId, String fileId,
                                     int spaceType, String fileName, String convId, String msgId) {
        super(view, spaceId, fileId, msgId);
    }
}
