/*
 * An executable, cancellable unit of work; NONE does nothing on either call.
 */
package com.calteno.open.oss;

interface InternalTask {

    InternalTask NONE = new InternalTask() {
        @Override
        public void execute() {
        }

        @Override
        public void cancel() {
        }
    };

    void execute();

    void cancel();
}
