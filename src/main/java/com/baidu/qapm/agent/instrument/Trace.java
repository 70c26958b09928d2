package com.baidu.qapm.agent.instrument;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * No element has a default, so every use must set all three; class-file retention applies.
 */
@Target(ElementType.METHOD)
public @interface Trace {
    public static final String NULL = "";

    /**
     * the metric name of the trace
     *
     */
    String metricName();

    /**
     * the category for the traced object
     *
     */
    MetricCategory category();

    /**
     * whether to skip transaction trace for a certain trace
     *
     */
    boolean skipTransactionTrace();
}
