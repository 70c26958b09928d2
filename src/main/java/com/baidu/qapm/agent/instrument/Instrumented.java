/*
 * Empty marker annotation; it declares no members and no retention.
 */
package com.baidu.qapm.agent.instrument;

public @interface Instrumented {
}
