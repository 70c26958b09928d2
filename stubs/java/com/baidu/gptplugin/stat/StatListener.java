// Stands for the plugin runtime's (GPT) statistics listener contract that a host may hand to the runtime.
package com.baidu.gptplugin.stat;

public interface StatListener {
}
