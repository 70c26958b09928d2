/*
 * Contract for objects that expose, replace and report the latest TransactionState and a state
 * time.
 */
package com.baidu.xray.agent.socket;

public interface TransactionStateHolder {

    public long getStateTime();
    public TransactionState getCurrentState();
    public void setCurrentState(TransactionState currentState);

    TransactionState getLatestState();
}
