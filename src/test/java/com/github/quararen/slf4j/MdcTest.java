/*
 * Checks MDC-capturing contexts and a saver against SLF4J's per-thread MDC: each test sets the
 * live MDC, captures it, changes it, then asserts what a task sees inside and what the thread
 * holds afterwards.
 */
package com.github.quararen.slf4j;

import static org.junit.Assert.assertEquals;

import com.github.quararen.Context;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.slf4j.MDC;

public class MdcTest
{
    private static Map<String, String> mdc(String... pairs)
    {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    private static Map<String, String> current()
    {
        Map<String, String> map = MDC.getCopyOfContextMap();
        // With no MDC set the copy can be null; an empty map keeps equality checks with mdc()
        // working.
        return map == null ? mdc() : map;
    }

    // Runs a task in the context on a thread whose MDC is threadMdc; returns what the task saw.
    private static Map<String, String> seenIn(Context context, Map<String, String> threadMdc)
    {
        MDC.setContextMap(threadMdc);
        Map<String, String> seen = new HashMap<>();
        // Copied inside the task, since the context restores the thread's MDC when run returns.
        context.run(() -> seen.putAll(current()));
        return seen;
    }

    @Test
    public void contextCarriesCapturedMdc()
    {
        MDC.setContextMap(mdc("user", "alice", "req", "1"));
        Context context = new MdcContextSupplier().get();
        MDC.put("req", "2");
        // The task sees only the map captured at get(): req 1, and no job.
        assertEquals(mdc("user", "alice", "req", "1"), seenIn(context, mdc("job", "7")));
        assertEquals(mdc("job", "7"), current());
        MDC.clear();
        // The task's put is dropped on leaving.
        context.run(() -> MDC.put("job", "8"));
        assertEquals(mdc(), current());
    }

    @Test(expected = IllegalStateException.class)
    public void contextFromEmptyMdcRestoresWhenTaskThrows()
    {
        MDC.clear();
        Context context = new MdcContextSupplier().get();
        MDC.setContextMap(mdc("job", "7"));
        try
        {
            context.run(() ->
            {
                assertEquals(mdc(), current());
                throw new IllegalStateException();
            });
        }
        finally
        {
            // Restored to job 7 although the task threw.
            assertEquals(mdc("job", "7"), current());
        }
    }

    @Test
    public void singleContextCarriesOnlyItsKey()
    {
        MDC.setContextMap(mdc("user", "alice"));
        Context context = new MdcSingleContextSupplier("user").get();
        Map<String, String> bob = mdc("user", "bob", "job", "7");
        // Only user is replaced, so job 7 survives and alice hides bob.
        assertEquals(mdc("user", "alice", "job", "7"), seenIn(context, bob));
        assertEquals(bob, current());
        seenIn(context, mdc("job", "7"));
        // An absent user is not left behind.
        assertEquals(mdc("job", "7"), current());
        MDC.clear();
        // Captured without user, it removes bob's user.
        assertEquals(mdc("job", "7"), seenIn(new MdcSingleContextSupplier("user").get(), bob));
    }

    @Test
    public void saverRestoresSavedMdc()
    {
        MDC.setContextMap(mdc("a", "1"));
        Runnable restore = new MdcSaver().save();
        MDC.put("b", "2");
        MDC.put("a", "3");
        restore.run();
        // Restore drops the added b and reverts a from 3 to 1.
        assertEquals(mdc("a", "1"), current());
        MDC.clear();
        restore = new MdcSaver().save();
        MDC.put("b", "2");
        restore.run();
        // An empty save restores to empty.
        assertEquals(mdc(), current());
    }
}
