package com.github.quararen;

public interface Context
{
    /** Runs the task inside this context, and leaves the context afterwards. */
    void run(Runnable task);
}
