/*
 * Holds the corp, micro app agent, content, message template and target user id of a send-message
 * request. decode assigns each field from the IDL value of its field number and skips numbers it
 * does not know.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL request that sends a message template from a micro app to a contact through the Dido device service.
 */
public class DidoSendMessageRequest implements Marshal {

    @FieldId(1)
    public String corpId;

    @FieldId(2)
    public Integer microAppAgentId;

    @FieldId(3)
    public String content;

    @FieldId(4)
    public String messageTemplate;

    @FieldId(5)
    public String userId;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.corpId = (String) val;
                break;
            case 2:
                // Any Number is narrowed with intValue, so a Long beyond int range keeps only its
                // low 32 bits. Anything else, null included, sets the agent id to null.
                this.microAppAgentId = val instanceof Number ? ((Number) val).intValue() : null;
                break;
            case 3:
                this.content = (String) val;
                break;
            case 4:
                this.messageTemplate = (String) val;
                break;
            case 5:
                this.userId = (String) val;
                break;
            default:
                break;
        }
    }
}
