package com.baidu.appsearch.coreservice.interfaces.app;

/**
 * Cursor-style source of items; reset presumably restarts the walk that hasNext tracks.
 */
public interface DataProvider {

    public boolean isEmpty();

    public int getCount();

    public Object getItem();

    public Object getValue();

    public boolean hasNext();

    public void reset();
}
