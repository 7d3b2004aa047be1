/*
 * Sends a statistics event with a fixed type and a caller-given source and sub-source. It also
 * exposes the schema data service's common parameter string.
 */
package com.alibaba.android.uc.business.webmedia.schma;

import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.statistics.port.IStatistics;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.schma.ISchemaDataService;

public class SchemaDotUpload {
    public static final String SCHMA_TYPE = "2";

    public static String getBaseCallUrl() {
        return Services.get(ISchemaDataService.class).creatCommonParams();
    }

    public static void schmaXuexi(String screnn, String label) {
        // extraArgs is left unset. The event is handed to the statistics interface, which
        // serializes it by its field names.
        SchemaEvent schemaEvent = new SchemaEvent();
        schemaEvent.source = screnn;
        schemaEvent.subSource = label;
        schemaEvent.type = SchemaDotUpload.SCHMA_TYPE;
        //打点流程
        InterfaceFactory.getInstance().getInterface(IStatistics.class).statCommonEvent(schemaEvent);
    }

}
