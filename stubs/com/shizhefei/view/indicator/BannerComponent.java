// Stand-in for com.shizhefei's BannerComponent: moves to the next page every autoPlayTime ms,
// wrapping round when looping.
package com.shizhefei.view.indicator;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;

public class BannerComponent extends IndicatorViewPager {
	private final boolean loop;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long autoPlayTime = 3000;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			int item = viewPager.getCurrentItem() + 1;
			if (item >= viewPager.getAdapter().getCount()) {
				if (!loop) {
					return;
				}
				// The stub jumps back to page 0 after the last page, whereas the library's looping
				// adapter keeps scrolling forward.
				item = 0;
			}
			viewPager.setCurrentItem(item);
			handler.postDelayed(this, autoPlayTime);
		}
	};

	public BannerComponent(Indicator indicator, ViewPager viewPager, boolean loop) {
		super(indicator, viewPager);
		this.loop = loop;
	}

	public void setAutoPlayTime(long autoPlayTime) {
		this.autoPlayTime = autoPlayTime;
	}

	public void startAutoPlay() {
		handler.removeCallbacks(next);
		handler.postDelayed(next, autoPlayTime);
	}

	public void stopAutoPlay() {
		handler.removeCallbacks(next);
	}
}
