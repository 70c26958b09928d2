package com.baidu.sowhat.comment;

import java.io.Serializable;

/**
 * 动态（帖子）下的一条评论
 */
public class TrendComment implements Serializable {
    /** 所属动态 id */
    public String trendId;
    /**
     * trendId is the key for local counts; threadId and commentId are what the like and delete
     * requests send.
     */
    public String commentId;
    /** 提交时的评论内容 */
    public String content;
    public String fromParam;

    public String threadId;
    public String forumId;
    public String avatar;
    public String userName;
    public long time;
    public String text;
    /** 折叠显示时的文字 */
    public String extra;
    public boolean hidden;
    public int supportNum;
    public boolean liked;
    /** 是否自己发的评论 */
    public boolean mine;
}
