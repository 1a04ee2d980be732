/*
 * Mutable serializable holder with an id, a cat_name, twenty-five two-letter String fields and
 * five long values. Its plain getters and setters store and return values exactly as given.
 */
package com.valtelor.eraser.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CategoryBackground implements Serializable {

    /**
     * opacity is the only numeric field with a non-zero start, 100; h, count, order and w start at
     * 0.
     */
    private long opacity = 100;
    private String id = "";
    /**
     * cat_name is the one String without an initializer, so getCat_name returns null until set,
     * while every other String starts empty.
     */
    private String cat_name;
    /**
     * The two-letter String fields each start empty and differ only in name. Adding one means a
     * field plus its own getter and setter.
     */
    private String th = "";
    private String ms = "";
    private String en = "";
    private String ar = "";
    private String da = "";
    private String de = "";
    private String el = "";
    private String es = "";
    private String fa = "";
    private String fr = "";
    private long h;
    private String hi = "";
    private String in = "";
    private String it = "";
    private String iw = "";
    private String ja = "";
    private String ko = "";
    private long count;
    private String nl = "";
    private String pl = "";
    private String pt = "";
    private String ro = "";
    private String ru = "";
    private String sv = "";
    private String sk = "";
    private long order;
    private String tr = "";
    private long w;
    private String zh = "";

    /**
     * Getters return fields directly. Every field is an immutable String or a primitive, so
     * callers cannot change this object through a returned value.
     */
    public String getAr() {
        return ar;
    }

    public String getCat_name() {
        return cat_name;
    }

    public long getCount() {
        return count;
    }

    public String getDa() {
        return da;
    }

    public String getDe() {
        return de;
    }

    public String getEl() {
        return el;
    }

    public String getEn() {
        return en;
    }

    public String getEs() {
        return es;
    }

    public String getFa() {
        return fa;
    }

    public String getFr() {
        return fr;
    }

    public long getH() {
        return h;
    }

    public String getHi() {
        return hi;
    }

    public String getId() {
        return id;
    }

    public String getIn() {
        return in;
    }

    public String getIt() {
        return it;
    }

    public String getIw() {
        return iw;
    }

    public String getJa() {
        return ja;
    }

    public String getKo() {
        return ko;
    }

    public String getMs() {
        return ms;
    }

    public String getNl() {
        return nl;
    }

    public long getOpacity() {
        return opacity;
    }

    public long getOrder() {
        return order;
    }

    public String getPl() {
        return pl;
    }

    public String getPt() {
        return pt;
    }

    public String getRo() {
        return ro;
    }

    public String getRu() {
        return ru;
    }

    public String getSk() {
        return sk;
    }

    public String getSv() {
        return sv;
    }

    public String getTh() {
        return th;
    }

    public String getTr() {
        return tr;
    }

    public long getW() {
        return w;
    }

    public String getZh() {
        return zh;
    }

    /**
     * Setters check nothing: null strings and any long value, negative included, are stored as
     * given.
     */
    public void setAr(String ar) {
        this.ar = ar;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setDa(String da) {
        this.da = da;
    }

    public void setDe(String de) {
        this.de = de;
    }

    public void setEl(String el) {
        this.el = el;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setEs(String es) {
        this.es = es;
    }

    public void setFa(String fa) {
        this.fa = fa;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public void setH(long h) {
        this.h = h;
    }

    public void setHi(String hi) {
        this.hi = hi;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIn(String in) {
        this.in = in;
    }

    public void setIt(String it) {
        this.it = it;
    }

    public void setIw(String iw) {
        this.iw = iw;
    }

    public void setJa(String ja) {
        this.ja = ja;
    }

    public void setKo(String ko) {
        this.ko = ko;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public void setNl(String nl) {
        this.nl = nl;
    }

    /**
     * setOpacity accepts any long, and nothing here limits its range.
     */
    public void setOpacity(long opacity) {
        this.opacity = opacity;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public void setPl(String pl) {
        this.pl = pl;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public void setRo(String ro) {
        this.ro = ro;
    }

    public void setRu(String ru) {
        this.ru = ru;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }

    public void setTh(String th) {
        this.th = th;
    }

    public void setTr(String tr) {
        this.tr = tr;
    }

    public void setW(long w) {
        this.w = w;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }
}
