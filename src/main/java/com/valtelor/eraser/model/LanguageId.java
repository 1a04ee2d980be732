package com.valtelor.eraser.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The translations of an image category's name: languageId.lang holds one key per language code,
 * the same keys CategoryBackground has.
 */
@Keep
public class LanguageId implements Serializable {

    private CategoryBackground lang;

    public CategoryBackground getLang() {
        return lang;
    }
}
