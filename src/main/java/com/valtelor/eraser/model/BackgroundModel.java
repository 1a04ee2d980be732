/*
 * Mutable serializable holder for one background entry: five strings and six long values, each
 * with a non-null starting value, read and written through plain getters and setters.
 */
package com.valtelor.eraser.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class BackgroundModel implements Serializable {

    /**
     * Strings start as empty strings rather than null. A setter given null still stores null.
     */
    private String id = "";
    private String align = "";
    private String url = "";
    private String turl = "";
    private String size = "";
    /**
     * The longs start at 1, 1, 2, 2, 0 and 0 in declaration order, so never-set instances report
     * these values.
     */
    private long isads = 1;
    private long isedit = 1;
    private long color = 2;
    private long mode = 2;
    private long iscut = 0;
    private long png = 0;

    public String getAlign() {
        return align;
    }

    public long getColor() {
        return color;
    }

    public String getId() {
        return id;
    }

    public long getIsads() {
        return isads;
    }

    public long getIscut() {
        return iscut;
    }

    public long getIsedit() {
        return isedit;
    }

    public long getMode() {
        return mode;
    }

    public long getPng() {
        return png;
    }

    public String getSize() {
        return size;
    }

    public String getTurl() {
        return turl;
    }

    public String getUrl() {
        return url;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public void setColor(long color) {
        this.color = color;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsads(long isads) {
        this.isads = isads;
    }

    public void setIscut(long iscut) {
        this.iscut = iscut;
    }

    public void setIsedit(long isedit) {
        this.isedit = isedit;
    }

    public void setMode(long mode) {
        this.mode = mode;
    }

    public void setPng(long png) {
        this.png = png;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTurl(String turl) {
        this.turl = turl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
