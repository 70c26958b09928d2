/*
 * Marker annotation for method declarations only, with no members; without @Retention it stays in
 * class files and is invisible to runtime reflection.
 */
package com.baidu.qapm.agent.instrument;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface SkipTrace {
}
