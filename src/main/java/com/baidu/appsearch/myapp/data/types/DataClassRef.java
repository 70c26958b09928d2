package com.baidu.appsearch.myapp.data.types;

/**
 * Holds a class reference to the app database.
 */
public interface DataClassRef {
  /**
   * Holds the AppDatabase class object itself, not an instance.
   */
  Object targetClass =  com.baidu.appsearch.myapp.data.AppDatabase.class;
}
