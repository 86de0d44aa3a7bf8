// Stand-in for the outside Chartboost SDK: only the members this project calls.
package com.chartboost.sdk.Model;

/** Error kinds passed to a ChartboostDelegate. */
public class CBError {
    public enum CBImpressionError {
        INTERNAL
    }

    public enum CBClickError {
        INTERNAL
    }
}
