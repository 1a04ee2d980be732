package com.valtelor.eraser.model;

import androidx.annotation.Keep;

/**
 * The category-list request sent (encrypted) to the server; the field names are the wire keys.
 */
@Keep
public class ImageCategoryRequest {

    private String country;
    private String type;

    public void setCountry(String country) {
        this.country = country;
    }

    public void setType(String type) {
        this.type = type;
    }
}
