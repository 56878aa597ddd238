package com.renvonor.jysstore;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;

import java.lang.reflect.Method;

/**
 * Robolectric, with the app's queue dropped after each test so that no answer still due to one
 * test's screens lands in the next.
 */
public class StoreTestRunner extends RobolectricTestRunner {

    public StoreTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            StandIn.dropQueue();
            super.afterTest(method);
        }
    }
}
