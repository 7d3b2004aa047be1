/* Stand-in for the Honor ID / Honor Health kit SDK (vendor sign-in and health host, not served by any registry). Success callback of a Task. */
package com.hihonor.cloudservice.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
