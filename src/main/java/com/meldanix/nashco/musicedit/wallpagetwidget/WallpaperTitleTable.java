/*
 * Draws a horizontally scrolling row of text tabs, one per page of a ViewPager, and keeps it in
 * step with that pager. setViewPager needs the pager's adapter to be set already. It attaches a
 * listener and calls buildTabs, which makes one TabView per page title and colours the current
 * one. During drags the listener scrolls the row so the active tab stays near the left edge, and
 * it recolours tabs when a page is selected. Every event is also passed to pageChangeListener when
 * one is set, and tapping a tab moves the pager to that page.
 */
package com.meldanix.nashco.musicedit.wallpagetwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class WallpaperTitleTable extends HorizontalScrollView {


    private ViewPager viewPager;

    private int tabCount;

    /**
     * Optional extra listener that gets all three pager events after the strip has handled them.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;

    private LinearLayout tabContainer;

    /**
     * ARGB colours for the selected title and for the other titles.
     */
    private int selectedTextColor = 0xffff4400;
    private int normalTextColor = 0xff4f5960;

    /**
     * When true, tabs share the width by weight 1 with no side padding. Otherwise each tab wraps
     * its title and is padded by tabPaddingHorizontal.
     */
    private boolean equalWidth = false;
    private boolean smoothScroll = true;

    /**
     * Title size in sp, divided by the font scale in TabView so that user font scaling does not
     * enlarge the tabs.
     */
    private int textSize = 18;

    /**
     * Starts as dp and is converted to pixels in the constructor. It is the gap kept left of the
     * active tab while scrolling.
     */
    private int scrollOffset = 52;

    private int tabPadding = 12;
    private int tabPaddingHorizontal = 20;
    private int dividerSize = 1;

    /**
     * Last scroll position requested, used to skip repeated scrollTo calls with the same value.
     */
    private int lastScrollX = 0;


    public WallpaperTitleTable(Context context) {
        this(context, null);
    }

    public WallpaperTitleTable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each call adds another pager listener, and then the tabs are rebuilt from the adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager.addOnPageChangeListener(new PageChangeListener());
        buildTabs();
    }

    public WallpaperTitleTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // fillViewport lets the tab row stretch to at least the view's width, which the
        // equal-width layout needs.
        setFillViewport(true);
        setWillNotDraw(false);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The tab row is fixed at 50 dp high.
        lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm);
        tabContainer.setLayoutParams(lp);
        addView(tabContainer);
        // The dp fields are turned into pixels once, here. Converting again would scale them
        // twice.
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
        tabPadding = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
        tabPaddingHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingHorizontal, dm);
        dividerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerSize, dm);
        dividerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
        dividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerHeight, dm);
    }

    /**
     * These initialisers run before the constructor body, so the conversions above start from 1.5
     * and 1.0.
     */
    private float dividerWidth = 1.5f;
    private float dividerHeight = 1.0f;

    /**
     * Rebuilds every tab from the adapter's current count and titles. getPageTitle must return
     * non-null, since toString is called on it.
     */
    public void buildTabs() {
        tabContainer.removeAllViews();

        final PagerAdapter adapter = viewPager.getAdapter();
        tabCount = adapter.getCount();

        for (int i = 0; i < tabCount; i++) {
            addTab(i, adapter.getPageTitle(i).toString());
        }

        resetTabs();
    }

    /**
     * Clears each tab's background, then colours the pager's current page as selected.
     */
    private void resetTabs() {
        for (int i = 0; i < tabCount; i++) {
            final View tab = tabContainer.getChildAt(i);
            tab.setBackgroundColor(Color.TRANSPARENT);
        }

        updateSelectedTab(viewPager.getCurrentItem());
    }

    private void addTab(final int position, String title) {
        TabView tab = new TabView(getContext());

        tab.getTitleView().setText(title);
        tab.setFocusable(true);
        // Each lambda keeps its own position, so a tap selects that tab's page.
        tab.setOnClickListener(v -> viewPager.setCurrentItem(position, smoothScroll));

        if (!equalWidth) {
            tab.setPadding(tabPaddingHorizontal, 0, tabPaddingHorizontal, 0);
        }

        tabContainer.addView(tab, position, equalWidth ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f) : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Uses the container's child count, so it matches whatever tabs exist right now.
     */
    private void updateSelectedTab(int position) {
        int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View tab = tabContainer.getChildAt(i);
            boolean isSelected = (i == position);
            tab.setSelected(isSelected);
            if(isSelected)
            {
                ((TabView)tab).getTitleView().setTextColor(selectedTextColor);
            }
            else
            {
                ((TabView)tab).getTitleView().setTextColor(normalTextColor);
            }
        }
    }

    /**
     * Scrolls so that the tab's left edge plus the drag offset sits scrollOffset pixels from the
     * strip's left edge. The first tab at rest aligns to 0 instead. Example: a tab at 300 px
     * dragged 60 px asks for 360 minus scrollOffset.
     */
    private void scrollToTab(int tabPosition, int positionOffset) {
        if (tabCount == 0) {
            return;
        }

        int newScrollX = tabContainer.getChildAt(tabPosition).getLeft() + positionOffset;
        if (tabPosition > 0 || positionOffset > 0) {
            newScrollX -= scrollOffset;
        }

        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // When a drag settles, the strip snaps to the current tab with no offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(viewPager.getCurrentItem(), 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Turns the page fraction into pixels of the current tab's width, so 0.25 of a 120 px
            // tab gives 30.
            scrollToTab(position, (int) (positionOffset * tabContainer.getChildAt(position).getWidth()));

            invalidate();

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateSelectedTab(position);

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

    }

    /**
     * One tab: a RelativeLayout holding a single centred, single-line title.
     */
    private class TabView extends RelativeLayout {
        private TextView titleView;


        public TabView(Context context) {
            super(context);

            initViews();
        }

        @SuppressLint("ResourceType")
        private void initViews() {
            titleView = new TextView(getContext());
            titleView.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
            // Dividing by fontScale cancels the user's font scaling. At a scale of 1.3, 18 becomes
            // about 13.85 sp, which is the same on-screen size as 18 sp at scale 1.
            titleView.setTextSize(textSize / getResources().getConfiguration().fontScale);
            titleView.setSingleLine(true);
            titleView.setGravity(Gravity.CENTER);

            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(titleView, lp);
        }

        public TextView getTitleView() {
            return titleView;
        }

    }

}
