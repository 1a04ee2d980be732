package com.valtelor.eraser.model;

import androidx.annotation.Keep;

/**
 * A category list stored in the same shape as the server's reply: success, message and the
 * encrypted data.
 */
@Keep
public class ImageCategoryStoreModel {

    private boolean success;
    private String message;
    private String data;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(String data) {
        this.data = data;
    }
}
