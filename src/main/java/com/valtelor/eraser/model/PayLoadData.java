package com.valtelor.eraser.model;

import androidx.annotation.Keep;

/**
 * Request body of the REST API: Gson writes it as {"payLoad": "<AES text>"}.
 */
@Keep
public class PayLoadData {

    private String payLoad = "";

    public String getPayLoad() {
        return payLoad;
    }

    public void setPayLoad(String payLoad) {
        this.payLoad = payLoad;
    }
}
