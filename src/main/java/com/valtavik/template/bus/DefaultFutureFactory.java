package com.valtavik.template.bus;

import com.cylanix.android.core.CoreFutureEventBus;
import com.cylanix.android.core.FuturePost;

import java.util.concurrent.ScheduledFuture;

/**
 * Makes FuturePosts that cancel the scheduled post unless it is already running.
 */
public class DefaultFutureFactory implements CoreFutureEventBus.FutureFactory {

    @Override
    public FuturePost create(ScheduledFuture<?> future) {
        return () -> future.cancel(false);
    }
}
