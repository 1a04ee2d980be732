/*
 * Page-change listener attached to the banner ViewPager; all three callbacks are empty, so
 * scrolling or selecting a page triggers nothing.
 */
package com.valtelor.eraser;

import androidx.viewpager.widget.ViewPager;

public final class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
