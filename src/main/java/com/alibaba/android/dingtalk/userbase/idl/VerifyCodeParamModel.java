package com.alibaba.android.dingtalk.userbase.idl;

import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Contains parameters for generating a new verify code.
 */
public class VerifyCodeParamModel implements Marshal {
    /** User's id, set if the verification code is for this user. */
    @FieldId(1) public Long uid;

    /** The source where the verification code is from. */
    @FieldId(2) public Integer source;

    /**
     * generate the name card params
     * @param uid the uid of the user whose name card is generated
     * @return name card params
     */
    public static VerifyCodeParamModel generateNameCard(long uid) {
        VerifyCodeParamModel param = new VerifyCodeParamModel();
        // The primitive uid is autoboxed here, so a name-card request always carries a uid.
        param.uid = uid;
        // source takes the enum's integer value. Every name-card request therefore carries the
        // same source code.
        param.source = FriendRequestObject.FriendRequestSource.NAME_CARD.getValue();
        return param;
    }

    /**
     * generate the QR code params
     * @return QR code params
     */
    public static VerifyCodeParamModel generateQrCode() {
        VerifyCodeParamModel param = new VerifyCodeParamModel();
        // uid is left null, so a QR code request carries only the source.
        param.source = FriendRequestObject.FriendRequestSource.SCAN_QRCODE.getValue();
        return param;
    }

    @Override public void decode(int index, Object value) {
        switch (index) {
            case 1:
                uid = (Long)value;
                break;
            case 2:
                source = (Integer)value;
                break;
        }
    }
}
