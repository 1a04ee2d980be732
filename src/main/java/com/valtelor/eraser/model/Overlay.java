package com.valtelor.eraser.model;

import androidx.annotation.Keep;

/**
 * The overlay of a template layer (Foreground); nothing reads its members.
 */
@Keep
public class Overlay {
}
