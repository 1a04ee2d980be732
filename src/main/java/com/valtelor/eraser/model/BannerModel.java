package com.valtelor.eraser.model;

import androidx.annotation.Keep;

/**
 * One entry of the RMB_banners remote-config list: {"url": "..."}.
 */
@Keep
public class BannerModel {

    private String url = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
