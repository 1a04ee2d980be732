/*
 * Mutable holder of a cat_name string and two long values, isads and ispro, which start at 1 until
 * set. @Keep keeps its members as declared during code shrinking.
 */
package com.valtelor.eraser.filters;

import androidx.annotation.Keep;

@Keep
public class FilterModel {

    private long isads = 1;
    private long ispro = 1;
    private String cat_name;

    public String getCat_name() {
        return cat_name;
    }

    public long getIsads() {
        return isads;
    }

    public long getIspro() {
        return ispro;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setIsads(long isads) {
        this.isads = isads;
    }

    public void setIspro(long ispro) {
        this.ispro = ispro;
    }
}
