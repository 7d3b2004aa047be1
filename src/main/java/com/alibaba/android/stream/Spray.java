/*
 * Builds a processing chain in which each Spray links back to its parent. Stream.from creates the
 * root holding the input. to adds a link carrying an Action or an AsyncAction, and on adds a link
 * carrying a Scheduler. All links share one Stream, and subscribe hands the last link to
 * AbsConfigDelegate.
 */
package com.alibaba.android.stream;

import com.alibaba.android.stream.action.Action;
import com.alibaba.android.stream.action.AsyncAction;
import com.alibaba.android.stream.schedule.Scheduler;
import com.alibaba.android.stream.subscribe.Subscriber;

public class Spray<Input, Output> {

    Input input;

    Stream stream;

    Scheduler scheduler;

    Spray parent;

    Action<Input, Output> action;

    AsyncAction<Input, Output> asyncAction;

    Spray(Stream stream) {
        this.stream = stream;
    }

    /**
     * Leaves this link unchanged, returning a new link that has only a scheduler and flagging the
     * shared stream as scheduled.
     */
    public Spray<Input, Output> on(Scheduler scheduler) {
        Spray<Input, Output> spray = new Spray<Input, Output>(stream);
        spray.scheduler = scheduler;
        spray.parent = this;
        stream.scheduled = true;
        return spray;
    }

    public void subscribe(Subscriber<Output> subscriber) {

        // Fall back to a no-op subscriber.
        if (subscriber == null) {
            subscriber = new Subscriber<Output>() {

                @Override
                public void subscribe(Output outputData) {

                }
            };
        }

        // to and on only link objects, so the chain is handed to the delegate here, with this
        // final link and its stream.
        new AbsConfigDelegate<>().execute(subscriber, stream, this);

    }

    public <C> Spray<Output, C> to(Action<Output, C> action) {
        Spray<Output, C> spray = new Spray<Output, C>(this.stream);
        spray.action = action;
        spray.parent = this;
        return spray;
    }

    public <C> Spray<Output, C> to(AsyncAction<Output, C> action) {
        Spray<Output, C> spray = new Spray<Output, C>(this.stream);
        spray.asyncAction = action;
        spray.parent = this;
        return spray;
    }
}
