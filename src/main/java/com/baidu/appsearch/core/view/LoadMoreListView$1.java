package com.baidu.appsearch.core.view;

class LoadMoreListView$1 implements Runnable
{
  LoadMoreListView listView;

  /**
   * Calls loadMore at most 3 times in a row while the last visible row is the first or the last
   * one. Any other case resets the count.
   */
  public void run()
  {
    int i = this.listView.getLastVisiblePosition();
    if (((i == 0) || ((i > 0) && (i == this.listView.getCount() - 1))) && (this.listView.retryCount < 3))
    {
      this.listView.loadMore();
      this.listView.retryCount += 1;
    }
    else {
      this.listView.retryCount = 0;
    }
  }
}
