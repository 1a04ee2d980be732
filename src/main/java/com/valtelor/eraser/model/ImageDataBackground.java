package com.valtelor.eraser.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One image of a background category page, as the server's decrypted "data" array holds it
 * (keys _id, url, thumbUrl, isPremium).
 */
@Keep
public class ImageDataBackground implements Serializable {

    private String _id;
    private String url;
    private String thumbUrl;
    private boolean isPremium;

    public String get_id() {
        return _id;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public boolean isPremium() {
        return isPremium;
    }
}
