/*
 * Holds a ding's body as a text content and/or an audio content. decode assigns whichever field
 * number arrives, so both fields can end up set. The nested text model decodes its single field
 * the same way.
 */
package unnamed;

import com.alibaba.android.ding.base.objects.idl.AudioContentModel;
import com.selrovel.idl.FieldId;

/** Body of a ding entity payload: a text or an audio content. */
public final class DingContentModel implements WireMessage {
    @FieldId(1)
    public TextContentModel textContent;
    @FieldId(2)
    public AudioContentModel audioContent;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                // Field 1 must already be decoded into a TextContentModel; any other type throws
                // ClassCastException.
                this.textContent = (TextContentModel) fieldValue;
                return;
            case 2:
                this.audioContent = (AudioContentModel) fieldValue;
                return;
            default:
                return;
        }
    }

    /** Plain text of a ding. */
    public static final class TextContentModel implements WireMessage {
        @FieldId(1)
        public String text;

        @Override
        public final void decode(int fieldId, Object fieldValue) {
            // Every other field number is ignored without error.
            if (fieldId == 1) {
                this.text = (String) fieldValue;
            }
        }
    }
}
