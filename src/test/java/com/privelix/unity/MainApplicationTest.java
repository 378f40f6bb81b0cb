/*
 * Robolectric test checking that the running application is a MainApplication and that its start
 * ran Listed's onCreate but not that of Ignored, a subclass.
 */
package com.privelix.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privelix.application.delegate.IAppDelegateOnCreate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    public static class Listed implements IAppDelegateOnCreate {
        static int runs;

        @Override
        public void onCreate() {
            runs++;
        }
    }

    /**
     * Its own static counter hides Listed.runs, so runs of Ignored count only here and zero shows
     * it was never run.
     */
    public static class Ignored extends Listed {
        static int runs;

        @Override
        public void onCreate() {
            runs++;
        }
    }

    @Test
    public void startRunsTheDelegatesListedForOnCreate() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertTrue(Listed.runs > 0);
        assertEquals(0, Ignored.runs);
    }
}
