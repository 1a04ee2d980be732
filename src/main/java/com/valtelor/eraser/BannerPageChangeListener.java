package com.valtelor.eraser;

import androidx.viewpager.widget.ViewPager;

/**
 * Every callback is empty: page changes trigger nothing, and the rotation is driven only by the
 * timer.
 */
public final class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageSelected(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }
}
