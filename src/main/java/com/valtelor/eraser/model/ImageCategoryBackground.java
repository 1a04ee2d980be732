/*
 * Mutable serializable holder of string, int and boolean values, a list of hash_tag strings, a
 * LanguageId and a boxed Boolean, accessed through plain getters and setters.
 */
package com.valtelor.eraser.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization writes every field, so serializing an instance also needs its LanguageId
 * value to be Serializable or null; otherwise NotSerializableException is thrown.
 */
@Keep
public class ImageCategoryBackground implements Serializable {

    private String cate_type;
    private String country;
    private int imageCount;
    /**
     * Exposed as isActive() and setActive(boolean), so the bean-style property is named active
     * rather than isActive.
     */
    private boolean isActive;
    /**
     * The list is stored and returned by reference, so callers that edit it change this object's
     * hash_tag values.
     */
    private ArrayList<String> hash_tag;
    private String icon;
    private LanguageId languageId;
    private String name;
    private int order;
    private String type;
    private String _id;
    /**
     * This is the only field with an initializer: other references start null and numbers start at
     * 0. This boxed Boolean starts false but accepts null through setaBoolean.
     */
    private Boolean aBoolean = false;

    public String getCate_type() {
        return cate_type;
    }

    public String getCountry() {
        return country;
    }

    public ArrayList<String> getHash_tag() {
        return hash_tag;
    }

    public String getIcon() {
        return icon;
    }

    public int getImageCount() {
        return imageCount;
    }

    public LanguageId getLanguageId() {
        return languageId;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getType() {
        return type;
    }

    public String get_id() {
        return _id;
    }

    public Boolean getaBoolean() {
        return aBoolean;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setCate_type(String cate_type) {
        this.cate_type = cate_type;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setHash_tag(ArrayList<String> hash_tag) {
        this.hash_tag = hash_tag;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setLanguageId(LanguageId languageId) {
        this.languageId = languageId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setaBoolean(Boolean aBoolean) {
        this.aBoolean = aBoolean;
    }
}
