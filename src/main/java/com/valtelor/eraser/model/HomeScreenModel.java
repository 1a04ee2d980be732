/*
 * Mutable serializable holder that pairs an id, name, cat_name and order with two lists, one of
 * BackgroundModel and one of CategoryBackground. Both lists are stored and returned as the same
 * references.
 */
package com.valtelor.eraser.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ArrayList and both element classes are Serializable, so serializing an instance carries the
 * lists and their entries with it.
 */
@Keep
public class HomeScreenModel implements Serializable {

    /**
     * Every reference field starts null, unlike BackgroundModel's empty-string defaults, and order
     * starts at 0. Callers will see null lists until the setters run.
     */
    private ArrayList<BackgroundModel> backgroundModels;
    private ArrayList<CategoryBackground> categoryBackgrounds;
    private String id;
    private String name;
    private String cat_name;
    private long order;

    public ArrayList<BackgroundModel> getBackgroundModels() {
        return backgroundModels;
    }

    public String getCat_name() {
        return cat_name;
    }

    public ArrayList<CategoryBackground> getCategoryBackgrounds() {
        return categoryBackgrounds;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getOrder() {
        return order;
    }

    public void setBackgroundModels(ArrayList<BackgroundModel> backgroundModels) {
        this.backgroundModels = backgroundModels;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setCategoryBackgrounds(ArrayList<CategoryBackground> categoryBackgrounds) {
        this.categoryBackgrounds = categoryBackgrounds;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(long order) {
        this.order = order;
    }
}
