/*
 * Static hooks that forward player type and event strings to a_2, each with the constant 1.
 */
package com.baidu.qapm.agent.instrument;

import com.baidu.qapm.agent.g.a_2;

public class QapmBdplayerInstrument {
    public static void typeInfo(String typeInfo) {
        a_2.a(typeInfo, 1);
    }

    public static void eventInfo(String eventInfo) {
        a_2.b(eventInfo, 1);
    }

}
