/*
 * Replacement for the auto image slider library, which no registry serves: a ViewPager over the
 * adapter's pages with a row of indicator dots, cycling the pages on its own once started.
 * Cycle direction 0 goes forward, 1 backward, 2 back and forth.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;

public class SliderView extends FrameLayout {

    private static final long CYCLE_MS = 4000;

    private final ViewPager pager;
    private final LinearLayout dots;
    private SliderViewAdapter<SliderViewAdapter.ViewHolder> adapter;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    private int direction;
    private int step = 1;
    private DrawController.ClickListener indicatorListener;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = pager.getCurrentItem() + (direction == 1 ? -1 : direction == 2 ? step : 1);
                if (direction == 2 && (next < 0 || next >= count)) {
                    step = -step;
                    next = pager.getCurrentItem() + step;
                }
                pager.setCurrentItem((next + count) % count, true);
            }
            postDelayed(this, CYCLE_MS);
        }
    };

    /**
     * Custom slider attributes in attrs, such as indicator or auto-cycle settings, go only to
     * FrameLayout and are not read here, unlike the library's SliderView, which applies them from
     * XML.
     */
    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                colorDots();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setSliderAdapter(SliderViewAdapter<?> sliderAdapter) {
        adapter = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) sliderAdapter;
        adapter.setObserver(this::refresh);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(container);
                adapter.onBindViewHolder(holder, position);
                container.addView(holder.itemView);
                return holder.itemView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        });
        refresh();
    }

    private void refresh() {
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
        dots.removeAllViews();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            dot.setOnClickListener(v -> {
                if (indicatorListener != null) {
                    indicatorListener.onIndicatorClicked(position);
                }
            });
            dots.addView(dot, params);
        }
        colorDots();
    }

    private void colorDots() {
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setBackgroundColor(i == pager.getCurrentItem() ? selectedColor : unselectedColor);
        }
    }

    /**
     * The empty body ignores the animation, whereas the library's SliderView passes it on to its
     * page indicator, which then animates the change of the selected dot.
     */
    public void setIndicatorAnimation(IndicatorAnimations animation) {
    }

    /**
     * The empty body ignores the animation and installs no page transformer, whereas the library's
     * SliderView sets one for the chosen transformation.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
        colorDots();
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        colorDots();
    }

    public void startAutoCycle() {
        removeCallbacks(cycle);
        postDelayed(cycle, CYCLE_MS);
    }

    public void setOnIndicatorClickListener(DrawController.ClickListener listener) {
        indicatorListener = listener;
    }

    public void setCurrentPagePosition(int position) {
        pager.setCurrentItem(position, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
