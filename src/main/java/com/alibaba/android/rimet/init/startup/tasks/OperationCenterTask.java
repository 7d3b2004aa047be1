/*
 * At the first-activity-create stage, looks up the operation-center service and requests its
 * content with the cold argument. If the hub returns no service, the task ends without a request.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.calteno.open.base.service.IOperationCenterService;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;
import com.calteno.open.service.hub.ServiceHub;

/**
 * 运营内容请求
 */
@STInitDesc(name = "operation_center",
        stages = InitStage.MAIN_FIRST_ACT_CREATE
)
public class OperationCenterTask extends  STInitTask{
    @Override
    public void runTask() {
        IOperationCenterService service = ServiceHub.getService(IOperationCenterService.class);
        if (service == null) {
            return;
        }
        service.requestOperationCenterData("cold");
    }
}
