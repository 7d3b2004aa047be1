package com.alibaba.android.stream;

import com.alibaba.android.stream.action.AsyncAction;
import com.alibaba.android.stream.subscribe.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a built chain of sprays: starting from the input of the first one, each action gets the
 * output of the one before; an on(scheduler) node moves the rest of the chain onto that
 * scheduler; an async action continues the chain when it delivers its result. The subscriber gets
 * the output of the last node, on the thread the last step ran on.
 */
class AbsConfigDelegate<T> {

    @SuppressWarnings({"rawtypes", "unchecked"})
    <O> void execute(final Subscriber<O> subscriber, Stream stream, Spray<?, O> last) {
        final List<Spray> chain = new ArrayList<Spray>();
        for (Spray s = last; s != null; s = s.parent) {
            chain.add(0, s);
        }
        Object input = chain.isEmpty() ? null : chain.get(0).input;
        run(chain, 0, input, subscriber);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private <O> void run(final List<Spray> chain, final int index, final Object value, final Subscriber<O> subscriber) {
        if (index >= chain.size()) {
            subscriber.subscribe((O) value);
            return;
        }
        Spray node = chain.get(index);
        if (node.scheduler != null) {
            node.scheduler.execute(new Runnable() {
                @Override
                public void run() {
                    AbsConfigDelegate.this.run(chain, index + 1, value, subscriber);
                }
            });
        } else if (node.action != null) {
            run(chain, index + 1, node.action.action(value), subscriber);
        } else if (node.asyncAction != null) {
            node.asyncAction.action(value, new AsyncAction.Result() {
                @Override
                public void result(Object output) {
                    AbsConfigDelegate.this.run(chain, index + 1, output, subscriber);
                }
            });
        } else {
            run(chain, index + 1, value, subscriber);
        }
    }
}
