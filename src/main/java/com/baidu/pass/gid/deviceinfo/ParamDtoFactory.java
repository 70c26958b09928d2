/*
 * Builds the PassHttpParamDTO used for the config, report and stat requests. It copies in the
 * given URL, parameters, cookies, user agent and connect timeout, and adds the async cookie kept
 * in DeviceStore.
 */
package com.baidu.pass.gid.deviceinfo;

import android.content.Context;

import com.baidu.pass.gid.DeviceStore;
import com.baidu.pass.http.HttpHashMap;
import com.baidu.pass.http.PassHttpParamDTO;

import java.net.HttpCookie;
import java.util.List;

/**
 * 发送http时需要的http共同的http头信息
 *
 */
public class ParamDtoFactory {

    public static PassHttpParamDTO buildParams(Context context, String url, HttpHashMap paramsMap,
            List<HttpCookie> cookie, String uaInfo, int connectTimeOut){
        PassHttpParamDTO httpParamDTO = new PassHttpParamDTO();
        httpParamDTO.url = url;
        httpParamDTO.paramsMap = paramsMap;
        httpParamDTO.cookie = cookie;
        httpParamDTO.userAgent = uaInfo;
        httpParamDTO.connectTimeout = connectTimeOut;
        // The async cookie is always read from DeviceStore and is never supplied by the caller.
        httpParamDTO.asyncCookie = DeviceStore.getInstance(context).getAsyncCookie();

        return httpParamDTO;
    }// 构建PassHttpParamDTO对象.
}
