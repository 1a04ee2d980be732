package com.valtelor.eraser.model;

import androidx.annotation.Keep;

/**
 * The background part of a saved template (Data); nothing reads its members.
 */
@Keep
public class Background {
}
