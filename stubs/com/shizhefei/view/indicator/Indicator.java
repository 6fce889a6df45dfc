// Stand-in for com.shizhefei's Indicator (ViewPagerIndicator, which no registry serves).
package com.shizhefei.view.indicator;

import android.view.View;

public interface Indicator {

	void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener);

	OnIndicatorItemClickListener getOnIndicatorItemClickListener();

	interface OnIndicatorItemClickListener {
		boolean onItemClick(View v, int position);
	}
}
