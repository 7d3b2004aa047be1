/* Stand-in for the Honor ID / Honor Health kit SDK (vendor sign-in and health host, not served by any registry). Entry of the Honor Health data store. The data live in the Honor Health app; on a device
 * without it (package com.hihonor.health) every query fails with HealthKitException 21
 * ("health app not available"), which is the SDK's answer there. */
package com.hihonor.mcs.fitness.health;

import android.content.Context;
import android.content.pm.PackageManager;

import com.hihonor.mcs.fitness.health.data.HonorSignInAccount;
import com.hihonor.mcs.fitness.health.data.SampleData;
import com.hihonor.mcs.fitness.health.datastore.QueryRequest;
import com.hihonor.mcs.fitness.health.datastore.QueryResponse;
import com.hihonor.mcs.fitness.health.exception.HealthKitException;
import com.hihonor.mcs.fitness.health.task.Task;

public class HealthKit {
    static final int ERROR_HEALTH_APP_NOT_AVAILABLE = 21;

    public static DataStoreClient getDataStoreClient(Context context) {
        return new DataStoreClient(context);
    }

    public static class DataStoreClient {
        private final Context context;

        DataStoreClient(Context context) {
            this.context = context;
        }

        public Task<QueryResponse<SampleData>> querySampleData(HonorSignInAccount account, QueryRequest request) {
            boolean installed;
            try {
                context.getPackageManager().getPackageInfo("com.hihonor.health", 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            if (!installed || account == null || account.accessToken == null) {
                return Task.forException(new HealthKitException(ERROR_HEALTH_APP_NOT_AVAILABLE, "health app not available"));
            }
            return Task.forException(new HealthKitException(ERROR_HEALTH_APP_NOT_AVAILABLE, "health data service not reachable"));
        }
    }
}
