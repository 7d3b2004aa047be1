/* Stand-in for the Honor ID / Honor Health kit SDK (vendor sign-in and health host, not served by any registry). Success callback of a health-kit Task. */
package com.hihonor.mcs.fitness.health.task;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
