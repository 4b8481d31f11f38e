/*
 * Builds a full-size ViewPager of image slides with a translucent bottom strip holding the current
 * slide's title and one dot per slide, all created in code. setImageResources rebuilds the slides,
 * dots and adapter together, and every page change goes through showSelected to refresh the title
 * and dots. Auto-advance is one Runnable on a main-thread Handler that reposts itself. The cycling
 * flag records whether it should run, while touch events and window attach/detach only remove or
 * repost the pending Runnable.
 */
package com.jallanor.circlelibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: one slide per picture, with the slide's title and a row of dots along the
 * bottom. Once started it moves to the next slide every few seconds (after the last comes the
 * first again), and pauses while a finger is on it. How a picture is loaded is up to the caller
 * (ImageCycleViewListener.displayImage).
 */
public class ImageCycleView extends FrameLayout {

    /**
     * Time each slide stays on screen, in milliseconds.
     */
    private static final long CYCLE_DELAY = 3000;

    private ViewPager viewPager;
    private TextView titleView;
    private LinearLayout dotsLayout;

    /**
     * Slides and titles are matched by position. titles may be shorter than slides; the slides
     * without a title then show an empty title.
     */
    private final List<ImageView> slides = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    /**
     * True between startImageCycle and stopImageCycle.
     */
    private boolean cycling;
    /**
     * Bound to the main looper, so cycleTask runs on the UI thread, where the ViewPager may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Moves one slide on and wraps with modulo: with 3 slides, position 2 gives (2+1)%3 = 0. It
     * reposts itself every time, so with zero or one slide it keeps ticking without moving
     * anything until it is removed.
     */
    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            if (slides.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % slides.size());
            }
            handler.postDelayed(this, CYCLE_DELAY);
        }
    };

    /**
     * The same listener loads every slide's picture and receives every slide's clicks, for as long
     * as those slides are in use.
     */
    public interface ImageCycleViewListener {
        /**
         * A slide was tapped; position is the index in the lists given to setImageResources.
         */
        void onImageClick(int position, View imageView);

        /**
         * Load imageURL into imageView. 注意：这个接口中加载Image的过程需自己实现
         */
        void displayImage(String imageURL, ImageView imageView);
    }

    public ImageCycleView(Context context) {
        super(context);
        init(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each constructor calls this after super, so all three ways of creating the view build the
     * same children.
     */
    private void init(Context context) {
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Bottom strip: title on the left, dots on the right, over a dark translucent band.
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x66000000);
        int padding = dp(8);
        bottom.setPadding(padding, dp(4), padding, dp(4));
        // Added after the pager, so FrameLayout draws the strip over the bottom of the slides.
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 gives the title whatever width the dots leave. The single line
        // with an end ellipsis cuts long titles instead of wrapping them.
        bottom.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        dotsLayout = new LinearLayout(context);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottom.addView(dotsLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Every page change, from a swipe or from cycleTask, refreshes the title and dots.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelected(position);
            }
        });
    }

    /**
     * Replaces the slides: one per entry of imageUrls, titled by the entry of titles at the same
     * index, and shows the first one.
     */
    public void setImageResources(ArrayList<String> titles, ArrayList<String> imageUrls,
                                  final ImageCycleViewListener listener) {
        // The titles are copied into this view's own list, so later changes to the caller's list
        // do not reach it.
        this.titles.clear();
        this.titles.addAll(titles);
        slides.clear();
        dotsLayout.removeAllViews();
        // One slide and one dot per URL. The count comes only from imageUrls, so extra titles are
        // never shown.
        for (int i = 0; i < imageUrls.size(); i++) {
            // Captured per iteration so each click reports its own index.
            final int position = i;
            ClickableImageView slide = new ClickableImageView(getContext());
            slide.setScaleType(ImageView.ScaleType.CENTER_CROP);
            slide.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(position, v);
                }
            });
            // The picture is requested while the slide is still detached; how and when it arrives
            // is up to the listener.
            listener.displayImage(imageUrls.get(i), slide);
            slides.add(slide);

            View dot = new View(getContext());
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(6), dp(6));
            dotParams.leftMargin = dp(3);
            dotParams.rightMargin = dp(3);
            dotsLayout.addView(dot, dotParams);
        }
        // The adapter gets its own copy of the list, so the slides.clear() at the start of a later
        // call does not change the count of the adapter still attached to the pager. showSelected
        // is called directly because the pager may not report a page change when it is already at
        // position 0, which would leave the title and dots unset.
        viewPager.setAdapter(new SlideAdapter(new ArrayList<>(slides)));
        viewPager.setCurrentItem(0, false);
        showSelected(0);
    }

    /**
     * Starts (or restarts) moving to the next slide every few seconds.
     */
    public void startImageCycle() {
        // Removing before posting keeps at most one pending cycleTask, so repeated calls restart
        // the delay instead of speeding up the cycle.
        cycling = true;
        handler.removeCallbacks(cycleTask);
        handler.postDelayed(cycleTask, CYCLE_DELAY);
    }

    /**
     * Stops the automatic moving; the current slide stays.
     */
    public void stopImageCycle() {
        cycling = false;
        handler.removeCallbacks(cycleTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No automatic move while the user holds or drags a slide.
        if (cycling) {
            // The masked action is used so that a second finger's pointer-down and pointer-up
            // events do not count as down or up.
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(cycleTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // On release or cancel the full delay starts again, so the next move comes 3000 ms
                // after the finger lifts.
                handler.removeCallbacks(cycleTask);
                handler.postDelayed(cycleTask, CYCLE_DELAY);
            }
        }
        // The event is always passed on, so the pager still receives the swipe.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if startImageCycle was called and stopImageCycle has not been called since.
        // Detaching leaves the flag set so that this works.
        if (cycling) {
            handler.removeCallbacks(cycleTask);
            handler.postDelayed(cycleTask, CYCLE_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending task is removed; cycling stays true, so a later reattach resumes the
        // cycle.
        handler.removeCallbacks(cycleTask);
        super.onDetachedFromWindow();
    }

    private void showSelected(int position) {
        // For example, with three URLs and two titles, position 2 shows an empty title.
        titleView.setText(position < titles.size() ? titles.get(position) : "");
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white and the others are half-transparent gray. A new
            // oval drawable is made for each dot on every call.
            shape.setColor(i == position ? Color.WHITE : 0x80CCCCCC);
            dotsLayout.getChildAt(i).setBackground(shape);
        }
    }

    /**
     * Converts dp to pixels by the screen density and truncates the result: at density 1.5, dp(3)
     * is 4.5 and becomes 4.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Serves prebuilt ImageViews. Each position maps to the same view instance every time, which
     * is added in instantiateItem and removed in destroyItem.
     */
    private static class SlideAdapter extends PagerAdapter {

        private final List<ImageView> slides;

        SlideAdapter(List<ImageView> slides) {
            this.slides = slides;
        }

        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView slide = slides.get(position);
            container.addView(slide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return slide;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
