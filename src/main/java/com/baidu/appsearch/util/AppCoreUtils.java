package com.baidu.appsearch.util;

public class AppCoreUtils {
}
