/*
 * A write-only request bean: it has only setters, so its values leave the object only through
 * something that reads the fields directly, such as a JSON serializer keyed on the field names.
 * Unset strings and lists stay null, and unset limit and page stay 0. @Keep stops shrinking from
 * removing or renaming the fields.
 */
package com.valtelor.eraser.model;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * The image-page request sent (encrypted) to the server; the field names are the wire keys.
 */
@Keep
public class ImageRequestModel {

    private String categoryId;
    private String cate_type;
    private String type;
    private int limit;
    private int page;
    private ArrayList<String> hash_tag;
    private ArrayList<String> ids;

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCate_type(String cate_type) {
        this.cate_type = cate_type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setHash_tag(ArrayList<String> hash_tag) {
        this.hash_tag = hash_tag;
    }

    public void setIds(ArrayList<String> ids) {
        this.ids = ids;
    }
}
