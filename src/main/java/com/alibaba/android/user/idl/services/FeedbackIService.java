package com.alibaba.android.user.idl.services;

import com.alibaba.android.user.idl.models.FeedBackModel;
import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlService;

/**
 * Server service that takes the feedback users send from the settings screen.
 */
@AppName("DD")
public interface FeedbackIService extends IdlService {

    void submitFeedback(FeedBackModel feedback, IdlCallback<Void> callback);
}
