package com.github.quararen;

public interface Saver
{
    /** Captures the state now; the returned Runnable puts it back. */
    Runnable save();
}
