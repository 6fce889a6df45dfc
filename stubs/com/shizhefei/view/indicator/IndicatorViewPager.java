// Stand-in for com.shizhefei's IndicatorViewPager: one tab per page, the current one selected.
package com.shizhefei.view.indicator;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {
	protected final ViewPager viewPager;
	private final ViewGroup tabs;

	public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
		this.viewPager = viewPager;
		this.tabs = (ViewGroup) indicator;
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < tabs.getChildCount(); i++) {
					tabs.getChildAt(i).setSelected(i == position);
				}
			}
		});
	}

	public void setAdapter(final IndicatorPagerAdapter adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View tab = adapter.getViewForTab(i, null, tabs);
			tab.setSelected(i == 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Indicator.OnIndicatorItemClickListener l = ((Indicator) tabs).getOnIndicatorItemClickListener();
					if (l == null || !l.onItemClick(v, position)) {
						viewPager.setCurrentItem(position);
					}
				}
			});
			tabs.addView(tab);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The stub always passes a null convertView, so each page view is built anew,
				// whereas the library hands back recycled views.
				View page = adapter.getViewForPage(position, null, container);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				return adapter.getItemPosition(object);
			}
		});
	}

	public interface IndicatorPagerAdapter {
		View getViewForTab(int position, View convertView, ViewGroup container);

		View getViewForPage(int position, View convertView, ViewGroup container);

		int getCount();

		int getItemPosition(Object object);
	}

	public static abstract class IndicatorViewPagerAdapter implements IndicatorPagerAdapter {
	}
}
