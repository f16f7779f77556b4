/*
 * Copies the calling thread's MDC map when get runs, and builds a context whose setup step
 * installs that copy in the MDC of whichever thread runs it. The setup step returns an undo step
 * that puts back the map the thread had before.
 */
package com.github.quararen.slf4j;

import com.github.quararen.Context;
import com.github.quararen.control.TryFinallyContext;

import java.util.Map;
import java.util.function.Supplier;

import org.slf4j.MDC;

public class MdcContextSupplier implements Supplier<Context>
{
    @Override
    public Context get()
    {
        /* We make sure copies are made when we capture the context. */
        Map<String, String> callerContextMap = MDC.getCopyOfContextMap();
        return new TryFinallyContext(() -> 
        {
            Map<String, String> currentContextMap = MDC.getCopyOfContextMap();
            // A null copy means the caller had no MDC map, so the MDC is cleared instead of being
            // set.
            if (callerContextMap == null)
                MDC.clear();
            else
                MDC.setContextMap(callerContextMap);

            return () ->
            {
                if (currentContextMap == null)
                    MDC.clear();
                else
                    MDC.setContextMap(currentContextMap);
            };
        });
    }
}
