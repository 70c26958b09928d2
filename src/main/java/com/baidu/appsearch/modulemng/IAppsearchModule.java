/*
 * Contract a module implements to receive app lifecycle callbacks from the module manager, each
 * with a non-null context, plus a removability query.
 */
package com.baidu.appsearch.modulemng;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

@Keep
public interface IAppsearchModule {

    public void onApplicationCreate(@NonNull Context ctx);

    public void onApplicationClose(@NonNull Context ctx);

    public void onHomePageLoadOver(@NonNull Context ctx);

    public void onApplicationUpgrade(@NonNull Context ctx);

    public boolean isCanRemove();
}
