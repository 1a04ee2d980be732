/*
 * Pairs one Background with an ArrayList of Foreground entries. Both start null until set, and the
 * getter returns the stored list itself, so callers share it.
 */
package com.valtelor.eraser.model;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class Data {

    private ArrayList<Foreground> foreground;
    private Background background;

    public Background getBackground() {
        return background;
    }

    public ArrayList<Foreground> getForeground() {
        return foreground;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public void setForeground(ArrayList<Foreground> foreground) {
        this.foreground = foreground;
    }

}
