/*
 * Queues user-experience statistic events through CoreInterface's factory. Each method passes its
 * own fixed id string, the one in its name, to the UE statistic processor's value-list cache. The
 * methods read no fields and can be called in any order.
 */
package com.baidu.sowhat.plugin.intro;

import android.content.Context;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;

public class UEStatisticReporter {

    private Context context;

    public UEStatisticReporter(Context context){
        this.context = context;
    }

    /**
     * Nothing is sent here directly; the id is only added to the processor's cache.
     */
    public void reportStat1000006() {
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("1000006");
    }

    public void reportStat1000007() {
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("1000007");
    }

    public void reportStat1000008() {
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("1000008");
    }

    public void reportStat1000009() {
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("1000009");
    }

    public void reportStat1000010() {
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("1000010");
    }

    public void reportStat1000012() {
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("1000012");
    }

    public void reportStat1000013() {
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("1000013");
    }

    public void reportStat1000015() {
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("1000015");
    }

    public void reportStat1000016() {
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("1000016");
    }
}
