// Stand-in for com.shizhefei's FixedIndicatorView: a row of tabs.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FixedIndicatorView extends LinearLayout implements Indicator {
	private OnIndicatorItemClickListener listener;

	public FixedIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener) {
		// Only stored here; the library's FixedIndicatorView calls it from its own tab clicks.
		this.listener = listener;
	}

	@Override
	public OnIndicatorItemClickListener getOnIndicatorItemClickListener() {
		return listener;
	}
}
