/*
 * Holds the fields shared by article list items and fills them from a JSON object through the
 * static fillFromJson, which copies each key into the given instance with the matching setter.
 * Subclasses such as VideoArticle call fillFromJson on their own instance and then add their own
 * fields. The fields are protected, so subclasses can also reach them directly.
 */
package com.baidu.sowhat.community;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 列表项基础文章类
 */
public class ArticleBase implements Serializable {
    protected String title;            // 标题
    protected String source;           // 来源
    protected String date;             // 时间
    protected String threadId;
    protected String newsTime;
    protected String from;             // 统计参数 f
    protected boolean feedback = false;      // 是否可以反馈,默认是false
    protected String articleId;        // 文章ID
    protected RoutInfo linkInfo;       // 连接信息
    protected String articleTag;
    /**
     * Not read by fillFromJson; only the setter or a subclass parser such as parseFeedArticle
     * fills it.
     */
    protected String advItem;            //推广 item
    protected int viewCount;         // 浏览数
    protected int commentCount;     // 评论数量
    protected String tagUrl;
    /**
     * Read from is_count_gone, and false when that key is absent.
     */
    private boolean countGone;

    public boolean isCountGone() {
        return countGone;
    }

    public void setCountGone(boolean countGone) {
        this.countGone = countGone;
    }

    public String getAdvItem() {
        return advItem;
    }

    public void setAdvItem(String advItem) {
        this.advItem = advItem;
    }

    public String getNewsTime() {
        return newsTime;
    }

    public void setNewsTime(String newsTime) {
        this.newsTime = newsTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int count) {
        this.commentCount = count;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int count) {
        this.viewCount = count;
    }

    public String getTagUrl() {
        return tagUrl;
    }

    public void setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getArticleTag() {
        return articleTag;
    }

    public void setArticleTag(String articleTag) {
        this.articleTag = articleTag;
    }

    public boolean isFeedback() {
        return feedback;
    }

    public void setFeedback(boolean feedback) {
        this.feedback = feedback;
    }

    public RoutInfo getLinkInfo() {
        return linkInfo;
    }

    public void setLinkInfo(RoutInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * threadId has no getter in this class; other code can reach it only as the protected field.
     */
    public void setThreadId(String id) {
        threadId = id;
    }

    /**
     * Both arguments must be non-null. Keys missing from jsonObj get the org.json opt defaults:
     * empty string for text, 0 for counts and false for the flags. So a bare {} yields an article
     * with title "" and viewCount 0 rather than nulls. Each call overwrites every field it sets,
     * including values the caller set earlier.
     */
    public static void fillFromJson(ArticleBase articleBase, JSONObject jsonObj) {
        // A missing link_info object reaches RouteInfoParser as null, with null as its second
        // argument.
        articleBase.setLinkInfo(RouteInfoParser.parseRouteInfo(jsonObj.optJSONObject("link_info"), null));
        articleBase.setTagUrl(jsonObj.optString("tag_url"));
        articleBase.setCommentCount(jsonObj.optInt("comment_count"));
        articleBase.setFeedback(jsonObj.optBoolean("is_feedback", false));
        articleBase.setArticleId(jsonObj.optString("article_id"));
        articleBase.setSource(jsonObj.optString("source"));
        // newstime and date are kept as separate raw strings, and neither is parsed or formatted
        // here.
        articleBase.setNewsTime(jsonObj.optString("newstime"));
        articleBase.setViewCount(jsonObj.optInt("view_count"));
        articleBase.setTitle(jsonObj.optString("title"));
        articleBase.setDate(jsonObj.optString("date"));
        articleBase.setFrom(jsonObj.optString("f"));
        articleBase.setArticleTag(jsonObj.optString("article_tag"));
        articleBase.setThreadId(jsonObj.optString("thread_id"));
        articleBase.setCountGone(jsonObj.optBoolean("is_count_gone", false));
    }
}
