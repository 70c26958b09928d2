package com.baidu.appsearch.coreservice.interfaces.i;

public interface DataService {

    /**
     * Save a DataBean to database and local file.
     */
    void saveData(Object context, Object dataModel);

    /**
     * MAX_COUNTS and TIMESTAMP_FIELD name the table's cap and the column that records are dated
     * by.
     */
    void saveRecord(
            Object context,
            Object timestampModel,
            Object priorityModel,
            String TABLE,
            String TIMESTAMP_FIELD,
            int MAX_COUNTS,
            boolean hasExpired,
            String LOG_TAG);

    /**
     * Load a DataBean from local database.
     */
    void loadData(Object context, DataBean dataModel);

}
