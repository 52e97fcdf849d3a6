package com.a.b;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Stand-in for a page transformer from a library that can't be named: the page moving out fades
 * as it leaves, the page moving in fades in.
 */
public class r implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
