/*
 * Runs a task after an enter step, then the leave action that step returned, even when the task
 * throws.
 */
package com.github.quararen.control;

import com.github.quararen.Context;

import java.util.function.Supplier;

public class TryFinallyContext implements Context
{
    private final Supplier<Runnable> enter;

    public TryFinallyContext(Supplier<Runnable> enter)
    {
        this.enter = enter;
    }

    @Override
    public void run(Runnable task)
    {
        // Enter is outside the try, so a failing enter skips leave.
        Runnable leave = enter.get();
        try
        {
            task.run();
        }
        finally
        {
            leave.run();
        }
    }
}
