// Stand-in for the Indicator interface of com.shizhefei's ViewPagerIndicator library, which no registry serves.
package com.shizhefei.view.indicator;

import android.view.View;

public interface Indicator {

	void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener);

	OnIndicatorItemClickListener getOnIndicatorItemClickListener();

	interface OnIndicatorItemClickListener {
		/** @return true when the click is handled, false to show that page */
		boolean onItemClick(View v, int position);
	}
}
