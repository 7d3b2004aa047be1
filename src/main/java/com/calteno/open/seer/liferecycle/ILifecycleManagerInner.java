/*
 * Combines event broadcasting and observer registration in one type.
 */
package com.calteno.open.seer.liferecycle;

public interface ILifecycleManagerInner extends ILifecycleManager,ILifecycleRegisterManager {
}
