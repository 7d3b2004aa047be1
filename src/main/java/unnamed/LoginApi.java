/*
 * Both calls go through the LoginIService IDL proxy and answer on the given callback, passing an
 * error's code and reason on and dropping its Throwable. submitVerify chains a second step: the
 * temporary token the server returns is handed to the app's LoginService, whose profile result or
 * error reaches the same callback.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;
import com.alibaba.android.dingtalk.userbase.service.LoginIService;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.selrovel.idl.client.ServiceFactory;

import java.util.List;

/**
 * The new-device contact check of the log-in: the contacts to pick from
 * (LoginI/getVerifyContacts), and the picked ones (LoginI/submitVerifyContacts), which log the
 * device in with the temporary token the server answers.
 */
public class LoginApi {

    public void verifyContact(String loginId, String tempCode, final DataCallback<ContactListResponse> callback) {
        ServiceFactory.get(LoginIService.class).getVerifyContacts(loginId, tempCode, new RequestCallback<ContactListResponse>() {
            @Override
            public void onLoadSuccess(ContactListResponse data) {
                // The contact list is handed on as received, null included.
                callback.onDataReceived(data);
            }

            @Override
            public void onException(String code, String reason, Throwable t) {
                callback.onException(code, reason);
            }
        });
    }

    public void submitVerify(final PersonalDeviceModel device, final String loginId, String tempCode, String token,
                             List<String> uids, String simulatorFlag, final DataCallback callback) {
        ServiceFactory.get(LoginIService.class).submitVerifyContacts(device, loginId, tempCode, token, uids, simulatorFlag,
                new RequestCallback<String>() {
                    @Override
                    public void onLoadSuccess(String tempToken) {
                        // The account given to the log-in is the part of loginId after the last
                        // '-', e.g. "86-123" gives "123"; a loginId with no '-' is used whole,
                        // since lastIndexOf returns -1 and the substring starts at 0.
                        LoginServiceProvider.getLoginService().loginWithTempToken(device,
                                loginId.substring(loginId.lastIndexOf('-') + 1), tempToken, null, 0, "", callback);
                    }

                    @Override
                    public void onException(String code, String reason, Throwable t) {
                        callback.onException(code, reason);
                    }
                });
    }
}
