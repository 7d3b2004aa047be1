/*
 * Trigger callback whose event value is the uploader action, Start or Stop.
 */
package com.calteno.open.seer.trigger.interfaces.trigger;

public interface IUploaderEngineTrigger extends IBaseTrigger<IUploaderEngineTrigger.UploaderAction> {

    enum UploaderAction {

        Start, Stop
    }
}
