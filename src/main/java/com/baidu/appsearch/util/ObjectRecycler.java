/*
 * Keeps weak references to registered Recyclable objects and, on each add, may call kill on one
 * older object to release its resources when the heap looks tight or too many are registered. refs
 * keeps insertion order for choosing a victim, while refMap keys the same references by hashCode
 * for duplicate checks and removal; add, remove and evictOne keep the two in step.
 */
package com.baidu.appsearch.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 对象管理器，外部调用方为界面级别，class需要在{@code Activity#onDestroy()}里调用{@code #remove}方法。
 * <p>
 * 加入该类管理器的对象可以被动的在kill()时释放其占用的资源比如关闭数据库文件、集合等
 * </p>
 *
 * @e.g.
 * </p>
 * public class A(){
 * C mC;
 * @Override
 * protected void onCreate(final Bundle b) {
 * super.onCreate(b);
 * mC = new C();
 * ObjectRecycler.getInstance().add(mC);
 * }
 * @Override
 * protected void onDestroy() {
 * super.onDestroy();
 * ObjectRecycler.getInstance().remove(mC);
 * }
 * }
 * </p>
 */
public final class ObjectRecycler {

    private static ObjectRecycler instance;

    private ArrayList<WeakReference<Recyclable>> refs;

    private HashMap<Integer, WeakReference<Recyclable>> refMap;

    private long maxMemory;

    private long highThreshold;

    private long lowThreshold;

    private long criticalThreshold;

    private ObjectRecycler() {
        this.refs = new ArrayList<WeakReference<Recyclable>>();
        this.refMap = new HashMap<Integer, WeakReference<Recyclable>>();

        this.maxMemory = Runtime.getRuntime().maxMemory();
        // Fractions of the heap ceiling: with a 256 MB maxMemory, high is 192 MB, low about 38 MB
        // and critical about 77 MB.
        this.highThreshold = (long) (maxMemory * 0.75f);
        this.lowThreshold = (long) (maxMemory * 0.15f);
        this.criticalThreshold = (long) (maxMemory * 0.3f);

    }

    /**
     * Lazy singleton created under double-checked locking on the class.
     */
    public static ObjectRecycler getInstance() {
        if (instance == null) {
            synchronized (ObjectRecycler.class) {
                if (instance == null) {
                    instance = new ObjectRecycler();
                }
            }
        }

        return instance;
    }

    private void evictOne() {
        // Three or fewer entries are never trimmed.
        if (refs.size() <= 3) {
            return;
        }

        // 仅当超出规定threshold或数量达到6个时才进行回收
        final long freeMemory = Runtime.getRuntime().freeMemory();
        final long totalMemory = Runtime.getRuntime().totalMemory();

        // Eviction proceeds if the heap has grown to its ceiling with free memory at most 30% of
        // it, or has passed 75% of the ceiling with at most 15% free; otherwise only once six or
        // more entries are registered.
        if (totalMemory == maxMemory && freeMemory <= criticalThreshold) {
            // do nothing
        } else if (totalMemory >= highThreshold && freeMemory <= lowThreshold) {
            // do nothing
        } else if (refs.size() < 6) {
            return;
        }

        // The two newest entries are never candidates; with six entries only indices 0 to 3 are
        // scanned. At most one object, the first live one still reporting isTarget, is killed per
        // call, and cleared references are skipped and stay in the list.
        for (int i = 0; i < refs.size() - 2; ++i) {
            WeakReference<Recyclable> ref = refs.get(i);
            Recyclable r = ref.get();

            if (r != null && r.isTarget()) {
                refs.remove(i); // 从列表中移除
                refMap.remove(r.hashCode()); // 从映射中移除
                r.kill();
                return;
            }

        }
    }

    public void add(Recyclable o) {
        // Identity is by hashCode, so a second object with an equal hash is ignored as a
        // duplicate; objects not reporting isTarget are never registered, and o must be non-null.
        if (refMap.containsKey(o.hashCode()) || !o.isTarget()) {
            return;
        }

        WeakReference<Recyclable> wo = new WeakReference<Recyclable>(o);
        refs.add(wo);
        refMap.put(o.hashCode(), wo);
        evictOne();
    }

    public void remove(Recyclable o) {
        WeakReference<Recyclable> wo = refMap.get(o.hashCode());
        if (wo != null) {
            // Reference does not override equals, so this removes the exact reference object
            // stored by add.
            refs.remove(wo); // 从列表中移除
            refMap.remove(o.hashCode()); // 从映射中移除
        }
    }

    /**
     * 自循环释放
     */
    public interface Recyclable {
        /**
         * 释放方法，由对象管理类控制调用时机
         */
        void kill();

        /**
         * 是否为可以kill的对象
         */
        boolean isTarget();
    }
}
