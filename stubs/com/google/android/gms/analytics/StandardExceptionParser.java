// Stand-in for the outside analytics SDK: only the members this project calls.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

/** Describes an exception in one short line. */
public class StandardExceptionParser {
    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    /** The exception's class and message (or "null"), then the thread name. */
    public String getDescription(String threadName, Throwable t) {
        return t + " (thread: " + threadName + ")";
    }
}
