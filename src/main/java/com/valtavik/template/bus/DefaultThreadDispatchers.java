/*
 * Maps each ThreadType to a dispatcher that runs a Runnable in a different place: at once on the
 * caller's thread, posted to a Handler's looper, or handed to a supplied executor. The three
 * dispatchers are built once in the constructor and shared by every get call.
 */
package com.valtavik.template.bus;

import android.os.Handler;

import com.cylanix.android.core.ThreadDispatcher;
import com.cylanix.android.core.ThreadDispatchers;
import com.cylanix.android.core.ThreadType;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public class DefaultThreadDispatchers implements ThreadDispatchers {

    private final Map<ThreadType, ThreadDispatcher> map = Maps.newEnumMap(ThreadType.class);

    public DefaultThreadDispatchers(ExecutorService executor) {
        map.put(ThreadType.Current, new CurrentThreadDispatcher());
        // The no-argument Handler binds to the looper of the thread running this constructor, so
        // Main work reaches the main thread only when the object is built there.
        map.put(ThreadType.Main, new MainThreadDispatcher(new Handler()));
        map.put(ThreadType.Background, new BackgroundThreadDispatcher(executor));
    }

    @Override
    public ThreadDispatcher get(ThreadType threadType) {
        // A type with no entry returns null.
        return map.get(threadType);
    }

    private static class MainThreadDispatcher implements ThreadDispatcher {
        private final Handler handler;

        MainThreadDispatcher(Handler handler) {

            this.handler = handler;
        }

        @Override
        public void execute(Runnable command) {

            handler.post(command);
        }
    }

    private static class BackgroundThreadDispatcher implements ThreadDispatcher {

        private final ExecutorService executorService;

        BackgroundThreadDispatcher(ExecutorService executorService) {
            this.executorService = executorService;
        }

        @Override
        public void execute(Runnable command) {
            executorService.execute(command);
        }
    }

    private static class CurrentThreadDispatcher implements ThreadDispatcher {

        @Override
        public void execute(Runnable command) {
            // Runs synchronously, so any exception reaches the caller.
            command.run();
        }

    }
}
