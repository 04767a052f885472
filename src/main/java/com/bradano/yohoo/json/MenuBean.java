/*
 * Article category with an id and a name, filled by Gson by field name. It also has setters, so
 * callers can build entries themselves.
 */
package com.bradano.yohoo.json;

/**
 * 文章分类
 */
public class MenuBean {

    /** 分类ID */
    private String cat_id;

    /** 分类名称 */
    private String cat_name;

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }
}
