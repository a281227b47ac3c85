package com.valtavik.template.bus;

import com.cylanix.android.core.StickyAdapter;
import com.cylanix.android.core.StickyEventBus;

import java.util.concurrent.Executor;

/**
 * Posts on the given executor, so that a poster never waits for the handlers.
 */
public class DispatchPostsToBackground extends StickyAdapter {

    private final Executor executor;

    public DispatchPostsToBackground(StickyEventBus parent, Executor executor) {
        super(parent);
        this.executor = executor;
    }

    @Override
    public void post(Object event) {
        executor.execute(() -> getParent().post(event));
    }

    @Override
    public void postSticky(Object event) {
        executor.execute(() -> getParent().postSticky(event));
    }
}
