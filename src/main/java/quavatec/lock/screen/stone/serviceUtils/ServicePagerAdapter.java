/*
 * Serves views that were built elsewhere: the pager asks for the count, attaches the view stored
 * at a position when it needs that page, and detaches it when the page leaves its range.
 */
package quavatec.lock.screen.stone.serviceUtils;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter over ready-made views: page i shows the view added at position i.
 */
public class ServicePagerAdapter extends PagerAdapter {

    private ArrayList<View> pages = new ArrayList<View>();

    public void addPage(View view, int position) {
        // Inserts, shifting later pages up by one; position must be from 0 to the current count or
        // the list throws.
        pages.add(position, view);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
