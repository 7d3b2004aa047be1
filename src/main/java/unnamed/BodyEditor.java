package unnamed;

import com.alibaba.alimei.sdk.model.AddressModel;

import java.util.List;

/**
 * The body editor of the compose page (plain text or rich text): its content and the people
 * mentioned with "@" in it.
 */
public interface BodyEditor {

    String getContent();

    void setContent(String content);

    /** Mentions the people at the cursor. */
    void insertAtAddresses(List<AddressModel> addresses);

    /** The people mentioned, in order. */
    List<AddressModel> getAtList();

    void clearAtList();

    boolean isAtListEmpty();

    void destroy();
}
