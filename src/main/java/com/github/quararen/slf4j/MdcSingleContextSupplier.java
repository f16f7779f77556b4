/*
 * Works like a whole-map swap, but for one MDC key only: get reads the caller's value for key, and
 * the context's setup step puts it in place. The setup step returns an undo step that restores the
 * value found there, and other keys stay as they were.
 */
package com.github.quararen.slf4j;

import com.github.quararen.Context;
import com.github.quararen.control.TryFinallyContext;

import java.util.function.Supplier;

import org.slf4j.MDC;

public class MdcSingleContextSupplier implements Supplier<Context>
{
    private final String key;

    public MdcSingleContextSupplier(String key)
    {
        this.key = key;
    }

    @Override
    public Context get()
    {
        String originalValue = MDC.get(key);
        return new TryFinallyContext(() ->
        {
            String currentValue = MDC.get(key);
            // Null stands for an absent key, so the key is removed instead of put.
            if (originalValue == null)
                MDC.remove(key);
            else
                MDC.put(key, originalValue);

            return () ->
            {
                if (currentValue == null)
                    MDC.remove(key);
                else
                    MDC.put(key, currentValue);
            };
        });
    }
}
