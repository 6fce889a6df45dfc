/*
 * Shows a full-screen splash with three images in an auto-playing banner and a skip label that
 * counts down. A handler message 0 fires once a second and calls getCount, which lowers the
 * counter and, when it reaches zero, opens MainWebActivity and finishes. Tapping the label does
 * the same at once and cancels pending ticks. Banner auto-play follows onStart and onStop, and
 * onDestroy drops any tick still queued.
 */
package io.dcloud.H50D8112A.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.shizhefei.view.indicator.BannerComponent;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

import io.dcloud.H50D8112A.R;

/**
 * 用于实现 splash加载页面
 */
public class WelcomeActivity extends AppCompatActivity {

    TextView skip;
    private BannerComponent indicatorViewPager;
    /**
     * Assigned in onCreate before the adapter is attached, because getViewForTab inflates with it.
     */
    private LayoutInflater inflate;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                skip.setText("跳过 (" + getCount() +")");
                // 倒计时结束后不再继续计时
                if (count > 0) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    /**
     * One banner page per entry, so the pager shows three pages.
     */
    private int[] images = {
            R.drawable.adv_1,
            R.drawable.adv_2,
            R.drawable.adv_3,
    };
    private IndicatorViewPager.IndicatorPagerAdapter adapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_guide, container, false);
            }
            return convertView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // Each page is a bare View whose background is the image; the background is reset
                // on every call because a reused view may have shown another position.
                convertView = new View(WelcomeActivity.this.getApplicationContext());
                convertView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            convertView.setBackgroundResource(images[position]);

            return convertView;
        }

        @Override
        public int getCount() {
            return images.length;
        }

        /**
         * 返回 POSITION_NONE，使页面在刷新时重新创建
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    };
    /**
     * Seconds left before leaving: ticks at 1 to 5 s show 4, 3, 2, 1, 0, and the fifth tick opens
     * the next screen.
     */
    int count = 5;

    @Override
    protected void onStart() {
        super.onStart();
        indicatorViewPager.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        indicatorViewPager.stopAutoPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this a tick queued before destruction could still call getCount and start
        // MainWebActivity again.
        handler.removeMessages(0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        skip = findViewById(R.id.skip_txt);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, MainWebActivity.class));
                // Cancels the countdown so a later tick cannot open MainWebActivity a second time.
                handler.removeMessages(0);
                finish();
            }
        });
        ViewPager viewPager = findViewById(R.id.guide_viewPager);
        Indicator indicator = findViewById(R.id.guide_indicator);
        indicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View v, int position) {
                Toast.makeText(WelcomeActivity.this, "click position " + position, Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
        });

        indicatorViewPager = new BannerComponent(indicator, viewPager, true);
        inflate = LayoutInflater.from(getApplicationContext());

        indicatorViewPager.setAdapter(adapter);
        // Starts the countdown; the first tick arrives after one second.
        handler.sendEmptyMessageDelayed(0, 1000);

        // The banner advances every 1500 ms while started.
        indicatorViewPager.setAutoPlayTime(1500);
    }

    /**
     * Called from the handler, not the adapter, whose getCount is its own; besides returning the
     * new value, it switches screens when the count reaches zero.
     */
    public int getCount() {
        count--;
        if (count == 0){
            startActivity(new Intent(WelcomeActivity.this, MainWebActivity.class));
            finish();
        }
        return count;
    }
}
