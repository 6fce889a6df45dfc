/*
 * Tests WelcomeActivity's countdown, skip button and auto-playing banner by moving the main
 * looper's clock forward. The skip label counts 4 down to 1 once per second, and the fifth second
 * opens MainWebActivity and finishes the splash. Tapping skip does this at once, resets the label
 * to "跳过" and starts nothing more. The banner has three pages with matching dots and wraps back to
 * the first page.
 */
package io.dcloud.H50D8112A.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.dcloud.H50D8112A.R;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	/**
	 * JUnit makes a new test instance for each test, so every test gets a freshly set-up activity.
	 */
	private final WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);

	/**
	 * Moves the main looper's clock forward by millis, running every task that falls due.
	 */
	private void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void assertMainScreenOpened() {
		assertEquals(MainWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void countdownOpensMainScreenAtZero() {
		// Each second passed lowers the label by one, 4 then 3, 2 and 1, and starts nothing before
		// the end.
		for (int i = 4; i >= 1; i--) {
			wait(1000);
			assertEquals("跳过 (" + i + ")", activity.skip.getText().toString());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
		wait(1000);
		assertMainScreenOpened();
	}

	@Test
	public void skipOpensMainScreenAndStopsCountdown() {
		activity.skip.performClick();
		assertMainScreenOpened();
		wait(6000);
		assertEquals("跳过", activity.skip.getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void bannerPlaysAndDotsFollow() {
		ViewPager pager = activity.findViewById(R.id.guide_viewPager);
		ViewGroup dots = activity.findViewById(R.id.guide_indicator);
		assertEquals(3, dots.getChildCount());
		wait(1500);
		// After 1500 ms the banner is on page 1 and dot 1 alone is selected.
		assertEquals(1, pager.getCurrentItem());
		assertTrue(dots.getChildAt(1).isSelected());
		assertFalse(dots.getChildAt(0).isSelected());
		wait(3000);
		// 3000 ms more moves it to page 2 and then wraps to page 0.
		assertEquals(0, pager.getCurrentItem());
		dots.getChildAt(2).performClick();
		assertEquals("click position 2", ShadowToast.getTextOfLatestToast());
		// The dot click shows the listener's toast and still moves the pager, which with the
		// IndicatorViewPager stub means the listener returned false.
		assertEquals(2, pager.getCurrentItem());
	}
}
