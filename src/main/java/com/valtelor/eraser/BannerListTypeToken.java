/*
 * Gson type token that carries the full generic type ArrayList<BannerModel>, so the banner JSON
 * list parses into BannerModel objects.
 */
package com.valtelor.eraser;

import com.valtelor.eraser.model.BannerModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class BannerListTypeToken extends TypeToken<ArrayList<BannerModel>> {
    public BannerListTypeToken() {
    }
}
