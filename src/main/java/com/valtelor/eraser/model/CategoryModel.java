/*
 * A serializable bean with four string fields and plain getters and setters, used either for a
 * sticker category (cat_id, title, url) or for a single sticker (id, url). Fields that the chosen
 * role does not use are left as they are, null unless set.
 */
package com.valtelor.eraser.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * A sticker category (cat_id, title, url) or one sticker of a category (id, url).
 */
@Keep
public class CategoryModel implements Serializable {

    private String id;
    private String url;
    private String cat_id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
