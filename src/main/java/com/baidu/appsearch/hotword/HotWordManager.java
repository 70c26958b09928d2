/*
 * Singleton that fetches hot words in the background and hands them out in weight order.
 * getInstance creates the instance once and starts a thread that builds the queue and issues the
 * request. takeHotWords waits on a latch until that thread has run. It then takes the top words,
 * lowers each weight by 1 and puts them back, so repeated calls rotate through the words. An empty
 * queue starts a background reload and returns null. A successful response stores hotWordData,
 * refills the queue in random order and notifies the optional callback listener.
 */
package com.baidu.appsearch.hotword;

import android.content.Context;

import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.AbstractRequestor.OnRequestListener;
import com.baidu.appsearch.util.SettingsHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

/**
 * 负责维护所有的热词
 */
public final class HotWordManager {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static HotWordManager instance = null;
    private HotWordRequestor requestor;
    private Context appContext;
    public HotWordData hotWordData;

    /**
     * Created on the init thread; readers wait on initLatch before using it.
     */
    private PriorityQueue<HotWordInfo> pendingQueue;

    // 初始化线程完成前阻塞取词
    private CountDownLatch initLatch;

    private OnRequestListener initListener = null;

    private OnRequestListener callbackListener = null;

    /**
     * Only the application context is kept, so a passed Activity is not retained.
     */
    private HotWordManager(Context context) {
        if (context != null) {
            this.appContext = context.getApplicationContext();
        } else {
            this.appContext = null;
        }
    }

    public HotWordData getHotWordData() {
        return hotWordData;
    }

    public static synchronized HotWordManager getInstance(Context context) {
        if (instance == null) {
            instance = new HotWordManager(context);
            instance.initAsync();
        }
        return instance;
    }

    private void initAsync() {
        this.initLatch = new CountDownLatch(1);
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The comparator puts the highest weight at the head; 100 is only the initial
                // capacity.
                pendingQueue = new PriorityQueue<HotWordInfo>(100, weightComparator);
                loadData();
                initLatch.countDown();
            }
        }, "hotwordmanagerinit");
        thread.start();
    }

    /**
     * @return 热词PriorityQueue中weight最大的热词
     */
    public HotWordInfo getTopHotWord() {
        ArrayList<HotWordInfo> list = takeHotWords(1);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    /**
     * @return 热词PriorityQueue中weight最大并且数量是vCount的热词列表
     */
    @SuppressWarnings("unchecked")
    public ArrayList<HotWordInfo> takeHotWords(final int vCount) {
        try {
            // Blocks the caller until the init thread counts down. An interrupt returns null.
            initLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
        int count = vCount;
        int size = pendingQueue.size();
        if (size == 0) {
            reloadAsync();
            return null;
        }
        // Asks for more words than are queued are cut down to the queue size; for example, asking
        // for 5 with 3 queued returns 3.
        if (count > size) {
            count = size;
        }

        ArrayList<HotWordInfo> result = new ArrayList<HotWordInfo>();
        HotWordInfo[] tmpArray = new HotWordInfo[count];

        // All words are polled before any is re-added, so the same word cannot be returned twice
        // in one call. Example: with three words at weight 0, taking 2 drops two of them to -1, so
        // the next call starts with the untouched word.
        synchronized (pendingQueue) {
            for (int i = 0; i < count; i++) {
                final HotWordInfo hotword = pendingQueue.poll();
                hotword.reduceWeight(1);
                tmpArray[i] = hotword;
                result.add(hotword);
            }
            for (int i = 0; i < count; i++) {
                pendingQueue.add(tmpArray[i]);
            }
        }
        return result;
    }

    private void reloadAsync() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                loadData();
            }
        }, "hotwordmanagerreload");
        thread.start();
    }

    private void loadData() {
        // Created once and reused by every later reload.
        if (initListener == null) {
            initListener = new OnRequestListener() {

                @Override
                public void onSuccess(AbstractRequestor vRequestor) {
                    SettingsHelper.recordHotwordGrabTime(appContext);
                    HotWordRequestor requestor = (HotWordRequestor) vRequestor;
                    hotWordData = requestor.getHotWordData();
                    // The queue is refilled even when hotWordData is null. The callback runs only
                    // when the data is non-null.
                    fillQueue(requestor);
                    if (callbackListener != null && hotWordData != null) {
                        callbackListener.onSuccess(requestor);
                    }
                }

                @Override
                public void onFailed(AbstractRequestor vRequestor, int httpStatusCode) {
                }

                /**
                 * 把热词列表随机插入到Queue中
                 */
                private void fillQueue(HotWordRequestor vRequestor) {
                    final Random rand = new Random();

                    List<HotWordInfo> hotwords = vRequestor.getHotWords();
                    // An empty response keeps the old queue.
                    if (hotwords.size() <= 0) {
                        return;
                    }
                    // Copies and then empties the requestor's list, so the same response cannot be
                    // queued twice.
                    List<HotWordInfo> list = new ArrayList<HotWordInfo>(hotwords);
                    hotwords.clear();

                    synchronized (pendingQueue) {

                        if (list.size() <= 0) {
                            return;
                        }

                        // Old words and their lowered weights are dropped. New words start at
                        // weight 0 and are added in random order.
                        pendingQueue.clear();

                        while (list.size() > 0) {
                            int index = rand.nextInt(list.size());
                            HotWordInfo data = list.remove(index);
                            pendingQueue.add(data);
                        }
                        list.clear();
                    }
                }
            };
        }

        if (this.requestor == null) {
            this.requestor = new HotWordRequestor(this.appContext);
        }

        // Skips the request while one is already running.
        if (!this.requestor.isRequesting()) {
            this.requestor.request(initListener);
        }
    }

    public void setCallbackListener(OnRequestListener listener) {
        this.callbackListener = listener;
    }


    private Comparator<HotWordInfo> weightComparator = new Comparator<HotWordInfo>() {
        @Override
        public int compare(HotWordInfo lhs, HotWordInfo rhs) {
            return compareWeight(lhs, rhs);
        }

        public int compareWeight(HotWordInfo lhs, HotWordInfo rhs) {
            // rhs minus lhs puts the higher weight first: for weights 0 and -2 it returns -2, so
            // the word at 0 comes first.
            return rhs.getWeight() - lhs.getWeight();
        }
    }; // weightComparator
}
