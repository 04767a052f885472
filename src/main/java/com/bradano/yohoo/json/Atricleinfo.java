/*
 * Article record for the home list that Gson fills by field name. type holds the list layout and
 * is set by callers; this class has no getter for it.
 */
package com.bradano.yohoo.json;

import java.util.List;

/**
 * 首页文章列表条目
 */
public class Atricleinfo {

    /** 文章ID */
    private String article_id;

    /** 文章标题 */
    private String title;

    /** 文章内容 */
    private String content;

    /** 文章来源 */
    private String source;

    /** 文章地址 */
    private String url;

    /** 推广文章为 "1" */
    private String isTuiGuang;

    /** 文章配图 */
    private List<banner> images;

    /** 列表样式: 3 为三图, 1 为单图 */
    private int type;

    public String getArticle_id() {
        return article_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    public String getIsTuiGuang() {
        return isTuiGuang;
    }

    /**
     * images has no initializer, so this returns null when the JSON leaves images out.
     */
    public List<banner> getImages() {
        return images;
    }

    public void setType(int type) {
        this.type = type;
    }
}
