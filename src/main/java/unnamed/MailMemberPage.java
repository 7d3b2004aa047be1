package unnamed;

import com.alibaba.alimei.sdk.model.MailParticipantsModel;

import java.util.List;
import java.util.Map;

/**
 * One page of the members of a mail list (group address) or of a mail's participants: the
 * members grouped under a key ("data" for a plain member page, the read-status groups for
 * participants) and whether another page can be loaded.
 */
public class MailMemberPage {

    public Map<String, List<MailParticipantsModel>> participantsMap;

    public boolean hasMore;
}
