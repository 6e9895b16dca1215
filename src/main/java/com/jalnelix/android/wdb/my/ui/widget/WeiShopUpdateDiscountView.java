/*
 * Arranges child views in one of several fixed patterns chosen by a Policy, with each pattern
 * implemented as an inner DiscountStrategy. setPolicy picks and creates the strategy. onMeasure
 * fixes the container width from the spec or the screen width, derives the height from the policy
 * in computeMeasuredHeight, stores both in shared fields and has the strategy measure every child.
 * onLayout hands its bounds to the same strategy to place the children. The strategies read the
 * shared width, height, gap, size, spanCount and widthRatio fields, so the setters must run before
 * a measure pass, and getItemWidth and getItemHeight give real sizes only after one.
 */
package com.jalnelix.android.wdb.my.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.business.tool.AppUtil;

/**
 * 按不同{@link Policy}排列子View的ViewGroup。
 * 主要能力：
 * 1、通过{@link #setPolicy}设置布局策略，生成对应布局规则
 * 2、通过{@link #getItemWidth(int)}和{@link #getItemHeight(int)}获取第position个子View的宽高，便于提前准备数据
 */
public class WeiShopUpdateDiscountView extends ViewGroup {

    /**
     * 单行跟多行所需要的测量不一样，因此采用策略模式
     */
    public interface DiscountStrategy {

        /**
         * Receives the container's resolved width and height in pixels from onMeasure, not
         * MeasureSpecs; every implementation here ignores both and reads the outer width and
         * height fields, which onMeasure writes just before this call.
         */
        void measureChildren(ViewGroup g, int widthMeasureSpec, int heightMeasureSpec);

        /**
         * Receives the same l, t, r, b that onLayout was given and places each child with
         * View.layout.
         */
        void layoutChildren(int l, int t, int r, int b);

        /**
         * Pixel size for the child at position, which getItemWidth exposes; 0 marks a position the
         * layout gives no visible slot.
         */
        int getWidth(int position);

        int getHeight(int position);
    }

    /**
     * 适配一：只显示第一个子View，其余布局为全零
     */
    public class OneStrategy implements DiscountStrategy {

        /**
         * Only child 0 gets a real size: under ONEGOODSHOP it is round(width * widthRatio) wide
         * and as tall as the container, otherwise a 235dp square; every other child gets zero
         * exact specs because getWidth and getHeight return 0 for it.
         */
        @Override
        public void measureChildren(ViewGroup g, int widthMeasureSpec, int heightMeasureSpec) {
            int childCount = g.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = g.getChildAt(i);
                if (i == 0) {
                    int childWidthSpec;
                    int childHeightSpec;
                    if (policy == Policy.ONEGOODSHOP) {
                        // 宽高分别计算，不是正方形
                        childWidthSpec = View.MeasureSpec.makeMeasureSpec(getWidth(i), View.MeasureSpec.EXACTLY);
                        childHeightSpec = View.MeasureSpec.makeMeasureSpec(getHeight(i), View.MeasureSpec.EXACTLY);
                    } else {
                        int childSize = getWidth(i);
                        childWidthSpec = View.MeasureSpec.makeMeasureSpec(childSize, View.MeasureSpec.EXACTLY);
                        childHeightSpec = View.MeasureSpec.makeMeasureSpec(childSize, View.MeasureSpec.EXACTLY);
                    }
                    // These exact specs act as the parent specs for ViewGroup.measureChild, which
                    // combines them with the child's LayoutParams and this view's padding, so with
                    // no padding a MATCH_PARENT child ends up at exactly this size.
                    measureChild(child, childWidthSpec, childHeightSpec);
                } else {
                    int childWidthSpec = View.MeasureSpec.makeMeasureSpec(getWidth(i), View.MeasureSpec.EXACTLY);
                    int childHeightSpec = View.MeasureSpec.makeMeasureSpec(getHeight(i), View.MeasureSpec.EXACTLY);
                    measureChild(child, childWidthSpec, childHeightSpec);
                }
            }
        }

        /**
         * Child 0 gets the whole l, t, r, b box regardless of its measured size; the rest get zero
         * bounds.
         */
        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (i == 0) {
                    child.layout(l, t, r, b);
                } else {
                    child.layout(0, 0, 0, 0);
                }
            }

        }

        /**
         * Under ONEGOODSHOP child 0 is round(width * widthRatio) px wide, e.g. 1080 * 0.5 = 540;
         * under ONE it is 235dp converted to pixels.
         */
        @Override
        public int getWidth(int position) {
            if (position == 0) {
                if (policy == Policy.ONEGOODSHOP) {
                    return Math.round(width * widthRatio);
                } else {
                    return AppUtil.DensityUtil.dip2px(getContext(), 235);
                }
            }
            return 0;
        }

        /**
         * Under ONEGOODSHOP child 0 is as tall as the container, which computeMeasuredHeight sets
         * to round(width * scale) for that policy.
         */
        @Override
        public int getHeight(int position) {
            if (position == 0) {
                if (policy == Policy.ONEGOODSHOP) {
                    return height;
                } else {
                    return AppUtil.DensityUtil.dip2px(getContext(), 235);
                }
            }
            return 0;
        }
    }

    /**
     * 适配二：单行两个100dp见方的子View
     */
    public class TwoStrategy implements DiscountStrategy {

        /**
         * Children 0 and 1 are measured as 100dp squares; any further child gets zero exact specs.
         */
        @Override
        public void measureChildren(ViewGroup g, int widthMeasureSpec, int heightMeasureSpec) {
            int childCount = g.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = g.getChildAt(i);
                if (i == 0 || i == 1) {
                    int childWidthSpec = View.MeasureSpec.makeMeasureSpec(getWidth(i), View.MeasureSpec.EXACTLY);
                    int childHeightSpec = View.MeasureSpec.makeMeasureSpec(getHeight(i), View.MeasureSpec.EXACTLY);
                    measureChild(child, childWidthSpec, childHeightSpec);
                } else {
                    int childWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
                    int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
                    measureChild(child, childWidthSpec, childHeightSpec);
                }
            }
        }

        /**
         * Child 0 runs from l to its measured width and child 1 starts one gap past that width and
         * stretches to r, both spanning t to b. If child 0 measured 300 px with a 9 px gap and l =
         * 0, child 1 starts at 309.
         */
        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (i == 0) {
                    child.layout(l, t, child.getMeasuredWidth(), b);
                } else if (i == 1) {
                    if (getChildCount() > 0) {
                        child.layout(getChildAt(0).getMeasuredWidth() + l + gap, t, r, b);
                    }
                } else {
                    child.layout(0, 0, 0, 0);
                }
            }
        }

        /**
         * Positions 0 and 1 are 100dp, converted with the application context; every later
         * position is 0, and getHeight mirrors this for square cells.
         */
        @Override
        public int getWidth(int position) {
            if (position == 0 || position == 1) {
                return AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 100);
            }
            return 0;
        }

        @Override
        public int getHeight(int position) {
            if (position == 0 || position == 1) {
                return getWidth(position);
            }
            return 0;
        }
    }

    /**
     * 适配三：单行三个90dp见方的子View
     */
    public class ThreeStrategy implements DiscountStrategy {

        /**
         * The first three children are measured as 90dp squares; any later child gets zero exact
         * specs.
         */
        @Override
        public void measureChildren(ViewGroup g, int widthMeasureSpec, int heightMeasureSpec) {
            int childCount = g.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = g.getChildAt(i);
                if (i <= 2) {
                    int childWidthSpec = View.MeasureSpec.makeMeasureSpec(getWidth(i), View.MeasureSpec.EXACTLY);
                    int childHeightSpec = View.MeasureSpec.makeMeasureSpec(getHeight(i), View.MeasureSpec.EXACTLY);
                    measureChild(child, childWidthSpec, childHeightSpec);
                } else {
                    int childWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
                    int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
                    measureChild(child, childWidthSpec, childHeightSpec);
                }
            }
        }

        /**
         * Child 0 starts one gap in from l, child 1 starts one gap after child 0's measured width,
         * and child 2 starts at twice child 1's width plus gap and ends one gap before r. With 270
         * px cells, a 9 px gap and l = 0, child 2 starts at (270 + 9) * 2 = 558. Children after
         * the third get zero bounds.
         */
        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (i == 0) {
                    child.layout(l + gap, t, child.getMeasuredWidth(), b);
                } else if (i == 1) {
                    if (getChildCount() > 0) {
                        child.layout(getChildAt(0).getMeasuredWidth() + l + gap, t, r, b);
                    }
                } else if (i == 2) {
                    if (getChildCount() > 0) {
                        child.layout((getChildAt(1).getMeasuredWidth() + gap) * 2 + l, t, r - gap, b);
                    }
                } else {
                    child.layout(0, 0, 0, 0);
                }
            }
        }

        @Override
        public int getWidth(int position) {
            if (position <= 2) {
                return AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 90);
            }
            return 0;
        }

        @Override
        public int getHeight(int position) {
            if (position <= 2) {
                return getWidth(position);
            }

            return 0;
        }
    }

    /**
     * 适配四：四个115dp见方的子View，两行两列
     */
    public class FourStrategy implements DiscountStrategy {


        /**
         * The loop stops at four children, so a fifth or later child is not measured in this pass.
         */
        @Override
        public void measureChildren(ViewGroup g, int widthMeasureSpec, int heightMeasureSpec) {
            int childCount = g.getChildCount();
            for (int i = 0; i < childCount && i < 4; i++) {
                View child = g.getChildAt(i);
                int childWidthSpec = View.MeasureSpec.makeMeasureSpec(getWidth(i), View.MeasureSpec.EXACTLY);
                int childHeightSpec = View.MeasureSpec.makeMeasureSpec(getHeight(i), View.MeasureSpec.EXACTLY);
                measureChild(child, childWidthSpec, childHeightSpec);
            }
        }

        /**
         * A 2 x 2 grid: children 0 and 1 form the top row and 2 and 3 the bottom row, each
         * right-hand cell starting one gap after child 0's measured width and stretching to r. The
         * bottom row starts one cell height plus one gap down, matching the container height of
         * two 115dp cells plus one gap. Children after the fourth get zero bounds.
         */
        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (i == 0) {
                    child.layout(l, t, child.getMeasuredWidth(), child.getMeasuredHeight());
                } else if (i == 1) {
                    if (getChildCount() > 0) {
                        child.layout(getChildAt(0).getMeasuredWidth() + l + gap, t, r, child.getMeasuredHeight());
                    }
                } else if (i == 2) {
                    child.layout(l, child.getMeasuredHeight() + gap, child.getMeasuredWidth() + l,
                            b);
                } else if (i == 3) {
                    if (getChildCount() > 0) {
                        child.layout(getChildAt(0).getMeasuredWidth() + l + gap, child.getMeasuredHeight() + t + gap, r, b);
                    }

                } else {
                    child.layout(0, 0, 0, 0);
                }

            }
        }

        /**
         * Positions 0 to 3 are 115dp, with getHeight making them square; later positions are 0.
         */
        @Override
        public int getWidth(int position) {
            if (position < 4) {
                return AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 115);
            }
            return 0;
        }

        @Override
        public int getHeight(int position) {
            if (position < 4) {
                return getWidth(position);
            }
            return 0;
        }
    }

    /**
     * 适配五：三个，左边一个占满高度，右边上下两个正方形
     */
    public class ThreeGoodsShopStrategy implements DiscountStrategy {

        /**
         * Every child is measured; those past position 2 get zero exact specs because getWidth
         * returns 0 for them.
         */
        @Override
        public void measureChildren(ViewGroup g, int widthMeasureSpec, int heightMeasureSpec) {
            int childCount = g.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = g.getChildAt(i);
                int childWidthSpec = View.MeasureSpec.makeMeasureSpec(getWidth(i), View.MeasureSpec.EXACTLY);
                int childHeightSpec = View.MeasureSpec.makeMeasureSpec(getHeight(i), View.MeasureSpec.EXACTLY);
                measureChild(child, childWidthSpec, childHeightSpec);
            }
        }

        /**
         * Child 0 fills the left column from t to b, and children 1 and 2 stack in the right
         * column one gap after child 0's measured width, child 2 one cell height plus one gap
         * lower. The THREEGOODSHOP container height is two right-hand cells plus one gap, so the
         * column fits it.
         */
        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (i == 0) {
                    child.layout(l, t, child.getMeasuredWidth(), b);
                } else if (i == 1) {
                    if (getChildCount() > 0) {
                        child.layout(getChildAt(0).getMeasuredWidth() + l + gap, t, r, child.getMeasuredHeight());
                    }
                } else if (i == 2) {
                    if (getChildCount() > 0) {
                        child.layout(getChildAt(0).getMeasuredWidth() + l + gap, child.getMeasuredHeight() + t + gap, r, b);
                    }

                } else {
                    child.layout(0, 0, 0, 0);
                }

            }
        }

        /**
         * Splits width minus one gap into the left column (widthRatio) and the right column (1 -
         * widthRatio). Adding 0.5f before Math.round yields floor(x) + 1: width 1080, gap 9, ratio
         * 0.5 gives 1071 * 0.5 = 535.5, so 536 for each column.
         */
        @Override
        public int getWidth(int position) {
            if (position == 0) {
                return Math.round((width - gap) * widthRatio + 0.5f);
            } else if (position == 1 || position == 2) {
                return Math.round((width - gap) * (1 - widthRatio) + 0.5f);
            }
            return 0;
        }

        /**
         * Child 0 spans the container height; the right-hand cells are squares of their column
         * width, and positions past 2 are 0.
         */
        @Override
        public int getHeight(int position) {
            if (position == 0) {
                return height;
            } else if (position == 1 || position == 2) {
                return getWidth(position);
            }
            return 0;
        }
    }


    /**
     * 适配六：两个，按宽比例左右分，高度占满
     */
    public class TwoGoodsShopStrategy implements DiscountStrategy {

        /**
         * Children 0 and 1 get their ratio widths and the full container height; later children
         * get zero exact specs.
         */
        @Override
        public void measureChildren(ViewGroup g, int widthMeasureSpec, int heightMeasureSpec) {
            int childCount = g.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = g.getChildAt(i);
                if (i == 0 || i == 1) {
                    int childWidthSpec = View.MeasureSpec.makeMeasureSpec(getWidth(i), View.MeasureSpec.EXACTLY);
                    int childHeightSpec = View.MeasureSpec.makeMeasureSpec(getHeight(i), View.MeasureSpec.EXACTLY);
                    measureChild(child, childWidthSpec, childHeightSpec);
                } else {
                    int childWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
                    int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
                    measureChild(child, childWidthSpec, childHeightSpec);
                }
            }
        }

        /**
         * Child 0 runs from l to its measured width and child 1 from one gap past that to r, both
         * spanning t to b; later children get zero bounds.
         */
        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (i == 0) {
                    child.layout(l, t, child.getMeasuredWidth(), b);
                } else if (i == 1) {
                    if (getChildCount() > 0) {
                        child.layout(getChildAt(0).getMeasuredWidth() + l + gap, t, r, b);
                    }
                } else {
                    child.layout(0, 0, 0, 0);
                }

            }
        }

        /**
         * Uses the same split and floor(x) + 1 rounding as ThreeGoodsShopStrategy: width 1080, gap
         * 9 and ratio 0.6 give 1071 * 0.6 = 642.6, so 643 on the left, and 1071 * 0.4 = 428.4, so
         * 429 on the right.
         */
        @Override
        public int getWidth(int position) {
            if (position == 0) {
                return Math.round((width - gap) * widthRatio + 0.5f);
            } else if (position == 1) {
                return Math.round((width - gap) * (1 - widthRatio) + 0.5f);
            }
            return 0;
        }

        /**
         * Both columns take the container height, which for TWOGOODSHOP is round(width * scale)
         * from the default branch of computeMeasuredHeight.
         */
        @Override
        public int getHeight(int position) {
            if (position == 0 || position == 1) {
                return height;
            }
            return 0;
        }
    }

    /**
     * Container size in pixels from the latest onMeasure, written only while a strategy is set;
     * the strategies derive child sizes from it, so both stay 0 until the first measure pass.
     */
    private int width, height;
    /**
     * 测量策略，具体查看{@link DiscountStrategy}中的实现类，外部可通过{@link #setPolicy}设置不同的Policy，从而获得不同的单行多行形式
     */
    private DiscountStrategy strategy;
    /**
     * 子View之间的间距，单位px，默认3dp
     */
    private int gap;

    /**
     * 元素个数，用于按个数等分的策略
     */
    private int size;


    /**
     * @param gap 间距，单位dp
     */
    public void setGap(int gap) {
        // Converts dp to pixels by screen density, e.g. 3dp at density 3 is 9 px. It only stores
        // the value and requests no layout, so the new gap applies from the next measure and
        // layout pass.
        this.gap = Math.round(getContext().getResources().getDisplayMetrics().density * gap);
    }

    /**
     * 默认策略下容器高度为宽度乘以scale
     */
    public void setScale(float scale) {
        // Read only by the default branch of computeMeasuredHeight, which ONEGOODSHOP and
        // TWOGOODSHOP reach; it is stored without requesting a layout.
        this.scale = scale;
    }

    /**
     * 第一个元素占可用宽度的比例
     *
     * @param widthRatio
     */
    public void setWidthRatio(float widthRatio) {
        // Used by the ONEGOODSHOP, TWOGOODSHOP and THREEGOODSHOP sizes; it is expected between 0
        // and 1, since 1 - widthRatio sizes the other column.
        this.widthRatio = widthRatio;
    }

    /**
     * 根据不同策略，获取第{position}个child的width，必须在{@link #setPolicy(Policy, boolean)}之后调用
     *
     * @param position
     * @return
     */
    public int getItemWidth(int position) {
        // Before the first setPolicy call no strategy exists, so this returns 0.
        if (strategy == null) return 0;
        int width = strategy.getWidth(position);
        // A zero or negative size, such as a position with no slot or a width-based size read
        // before the first measure pass, becomes 800 px, so once a strategy is set this never
        // returns 0.
        if (width <= 0) {
            //兜底
            width = 800;
        }
        return width;
    }

    /**
     * 根据不同策略，获取第{position}个child的height，必须在{@link #setPolicy(Policy, boolean)}之后调用
     *
     * @param position
     * @return
     */
    public int getItemHeight(int position) {
        // Mirrors getItemWidth for heights, with the same 0 result before setPolicy and the same
        // 800 px fallback.
        if (strategy == null) return 0;
        int width = strategy.getHeight(position);
        if (width <= 0) {
            //兜底
            width = 800;
        }
        return width;
    }

    /**
     * 当前布局策略
     */
    private Policy policy = Policy.ONE;

    /**
     * Every call builds a new strategy instance, even for the current policy, so per-instance
     * state such as ToggleDiscountStrategy's showFirst starts over as false. The returned instance
     * lets callers reach that state, e.g. by casting to call setShowFirst. A changed policy always
     * invalidates and requests layout, while an unchanged one does so only when force is true. A
     * null policy throws NullPointerException at the switch.
     */
    public DiscountStrategy setPolicy(Policy policy, boolean force) {
        if (this.policy != policy) {
            force = true;
        }
        this.policy = policy;
        switch (this.policy) {
            case ONE:
            case ONEGOODSHOP:
                strategy = new OneStrategy();
                break;
            case TWO:
                strategy = new TwoStrategy();
                break;
            case THREE:
                strategy = new ThreeStrategy();
                break;
            case FOUR:
            case FOUR_GLORY:
                strategy = new FourStrategy();
                break;
            case THREEGOODSHOP:
                strategy = new ThreeGoodsShopStrategy();
                break;
            case TWOGOODSHOP:
                strategy = new TwoGoodsShopStrategy();
                break;
            case MUTIPLE_TEST_C:
                strategy = new MultipleTestStrategy();
                break;
            case DISCOUNT_MULTI:
                strategy = new DiscountMultiStrategy();
                break;
            case MUTIPLE_RECOMMEND_SHOP_FIVE:
                strategy = new MultiRecommendStrategy();
                break;
            case SHOP_COLLECT_ITEM:
                strategy = new ToggleDiscountStrategy();
                break;
        }
        if (force) {
            invalidate();
            requestLayout();
        }
        return strategy;
    }

    /**
     * @param size 分别对策略中的个数size赋值
     */
    public void setSize(int size) {
        // It sets the per-child size of MUTIPLE_TEST_C and SHOP_COLLECT_ITEM and the cell count of
        // DISCOUNT_MULTI; the first two divide by it, so it must be positive before they measure.
        this.size = size;
    }

    /**
     * ONE and ONEGOODSHOP share OneStrategy, and FOUR and FOUR_GLORY share FourStrategy;
     * ONEGOODSHOP and TWOGOODSHOP take the scale-based default height.
     */
    public enum Policy {
        ONE,

        TWO,

        THREE,

        FOUR,

        MUTIPLE_RECOMMEND_SHOP_FIVE,

        DISCOUNT_MULTI,

        FOUR_GLORY,

        ONEGOODSHOP,

        TWOGOODSHOP,
        THREEGOODSHOP,

        MUTIPLE_TEST_C,
        SHOP_COLLECT_ITEM
    }

    /**
     * 按当前策略计算容器高度
     *
     * @param width
     * @return
     */
    private int computeMeasuredHeight(int width) {
        // The height comes from the width and the policy alone; the incoming height spec is never
        // consulted.
        switch (policy) {
            case ONE:
                return AppUtil.DensityUtil.dip2px(getContext(), 235);
            case TWO:
                return AppUtil.DensityUtil.dip2px(getContext(), 100);
            case THREE:
                return AppUtil.DensityUtil.dip2px(getContext(), 90);
            case FOUR:
            case FOUR_GLORY:
                // Two 115dp rows with one gap between them.
                return AppUtil.DensityUtil.dip2px(getContext(), 115) * 2 + gap;
            case THREEGOODSHOP:
                // Two right-hand squares of ThreeGoodsShopStrategy plus one gap: width 1080, gap 9
                // and ratio 0.5 give squares of 536, so the height is 1081.
                return Math.round((width - gap) * (1 - widthRatio) + 0.5f) * 2 + gap;
            case SHOP_COLLECT_ITEM:
            case MUTIPLE_TEST_C:
                // One row of size equal squares: width 1080, gap 9 and size 3 give (1080 - 18) / 3
                // = 354. Integer division by a size of 0 throws ArithmeticException.
                return (width - gap * (size - 1)) / size;
            // Width 1080, gap 9, spanCount 3 and size 7 give cells of 354, three rows and two
            // gaps, so 3 * 354 + 2 * 9 = 1080.
            case DISCOUNT_MULTI:
                // 行数乘以格子边长，再加上行间距
                return (((width - gap * (spanCount - 1)) / spanCount) * (size / spanCount + (size % spanCount == 0 ? 0 : 1))) + gap * (size / spanCount - (size % spanCount == 0 ? 1 : 0));
            case MUTIPLE_RECOMMEND_SHOP_FIVE:
                // Equals the big left square of MultiRecommendStrategy: width 1080 and gap 9 give
                // 535.
                return (width - gap) / 2;
            default:
                // ONEGOODSHOP and TWOGOODSHOP land here, e.g. width 1080 with scale 1 gives 1080.
                return Math.round(width * scale);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered size under EXACTLY and AT_MOST and the screen width under UNSPECIFIED,
        // so under AT_MOST the view fills all the width it is offered.
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int width;
        if (widthMode == View.MeasureSpec.EXACTLY || widthMode == View.MeasureSpec.AT_MOST) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // A zero offered width also falls back to the screen width, so the strategies never work
        // from a width of 0.
        if (width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int height = computeMeasuredHeight(width);

        /**
         * 这会跟getitem联动，所以不可在stratagy中实现
         */
        if (strategy != null) {
            // The fields must be written before measureChildren, because the strategies read them
            // through getWidth and getHeight.
            this.width = width;
            this.height = height;
            strategy.measureChildren(this, width, height);
        }
        // The view always claims the policy-derived height, even with no strategy, in which case
        // no child was measured.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With no strategy set, children are never laid out.
        if (strategy != null) {
            strategy.layoutChildren(l, t, r, b);
        }
    }

    public WeiShopUpdateDiscountView(Context context) {
        super(context);
        init(context);
    }

    public WeiShopUpdateDiscountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeiShopUpdateDiscountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Rounds the 3dp default gap to whole pixels, e.g. 9 px at density 3; setGap replaces it.
     */
    private void init(Context context) {
        Resources resources = context.getResources();
        gap = Math.round(resources.getDisplayMetrics().density * 3);
    }

    /**
     * 默认策略下容器高度与宽度之比
     */
    private float scale = 1;

    /**
     * 宽比例，0.5f表示等分
     */
    private float widthRatio = 0.5f;

    /**
     * 高比例暂时没用
     */
    private float heightRatio = 0.5f;


    /**
     * 多列的列数
     */
    private int spanCount = 3;

    /**
     * Column count for DISCOUNT_MULTI; DiscountMultiStrategy places only columns 0 to 2, and a
     * value of 0 makes its size math divide by zero.
     */
    public int getSpanCount() {
        return spanCount;
    }

    /**
     * Stored only; no layout is requested.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * One row of size equal squares sized from the container width, with index size as the only
     * child measured at zero.
     */
    public class MultipleTestStrategy implements DiscountStrategy {

        @Override
        public void measureChildren(ViewGroup g, int widthMeasureSpec, int heightMeasureSpec) {
            int childCount = g.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = g.getChildAt(i);
                // Only index size, when such a child exists, gets zero specs; children past it
                // still get the full cell size from getWidth.
                if (size < childCount && i == size) {
                    // 按照layout的逻辑，超出范围的元素应该测量一下，元素才能被layout出来
                    int childWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
                    int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
                    measureChild(child, childWidthSpec, childHeightSpec);
                } else {
                    int childWidthSpec = View.MeasureSpec.makeMeasureSpec(getWidth(i), View.MeasureSpec.EXACTLY);
                    int childHeightSpec = View.MeasureSpec.makeMeasureSpec(getHeight(i), View.MeasureSpec.EXACTLY);
                    measureChild(child, childWidthSpec, childHeightSpec);
                }
            }
        }

        /**
         * Indices 1 through size use child 0's measured width w as the stride, so slot i spans (w
         * + gap) * i + l to w * (i + 1) + gap * i + l. With w = 354, gap 9 and l = 0, slot 2 spans
         * 726 to 1080. Children past index size get zero bounds.
         */
        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (i == 0) {
                    child.layout(l, t, child.getMeasuredWidth(), b);
                } else if (i >= 1 && i <= size) {
                    if (getChildCount() > 0) {
                        child.layout((getChildAt(0).getMeasuredWidth() + gap) * i + l, t, getChildAt(0).getMeasuredWidth() * (i + 1) + l + gap * i, b);
                    }
                } else {
                    child.layout(0, 0, 0, 0);
                }

            }
        }

        /**
         * Every position except size gets (width - gap * (size - 1)) / size, the value
         * computeMeasuredHeight uses for the row height.
         */
        @Override
        public int getWidth(int position) {
            if (position == size) {
                return 0;
            } else {
                return (WeiShopUpdateDiscountView.this.width - gap * (size - 1)) / size;
            }
        }

        @Override
        public int getHeight(int position) {
            if (position == size) {
                return 0;
            } else {
                return (WeiShopUpdateDiscountView.this.width - gap * (size - 1)) / size;
            }
        }
    }

    /* 按spanCount列排成多行的方格 */
    public class DiscountMultiStrategy implements DiscountStrategy {

        /**
         * Every child is measured; positions at or past size get zero exact specs.
         */
        @Override
        public void measureChildren(ViewGroup g, int widthMeasureSpec, int heightMeasureSpec) {
            int childCount = g.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = g.getChildAt(i);
                int childWidthSpec = View.MeasureSpec.makeMeasureSpec(getWidth(i), View.MeasureSpec.EXACTLY);
                int childHeightSpec = View.MeasureSpec.makeMeasureSpec(getHeight(i), View.MeasureSpec.EXACTLY);
                measureChild(child, childWidthSpec, childHeightSpec);
            }
        }

        /**
         * Row is i / spanCount, moving down one cell plus one gap per row from t, and column i %
         * spanCount picks the left edge, with column 2 stretching to r. For i = 4, spanCount 3,
         * cell 354 and gap 9, the child sits in row 1, column 1: top t + 363, left l + 363, right
         * l + 717.
         */
        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (i >= size) {
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                final int cellWidth = child.getMeasuredWidth();
                final int topGap = (i / spanCount) * cellWidth + (i / spanCount) * gap + t;
                if (i % spanCount == 0) {
                    child.layout(l, topGap, l + cellWidth, topGap + cellWidth);
                } else if (i % spanCount == 1) {
                    child.layout(l + cellWidth + gap, topGap, l + cellWidth * 2 + gap, topGap + cellWidth);
                } else if (i % spanCount == 2) {
                    child.layout(l + (cellWidth + gap) * 2, topGap, r, topGap + cellWidth);
                } else {
                    child.layout(0, 0, 0, 0);
                }
            }
        }

        /**
         * Square cell side (width - gap * (spanCount - 1)) / spanCount, e.g. (1080 - 18) / 3 =
         * 354; positions at or past size are 0.
         */
        @Override
        public int getWidth(int position) {
            if (position >= size) {
                return 0;
            } else {
                return (WeiShopUpdateDiscountView.this.width - gap * (spanCount - 1)) / spanCount;
            }
        }

        @Override
        public int getHeight(int position) {
            return getWidth(position);
        }
    }

    /**
     * 左边一个大方块，右边两行两列小方块
     */
    public class MultiRecommendStrategy implements DiscountStrategy {

        @Override
        public void measureChildren(ViewGroup g, int widthMeasureSpec, int heightMeasureSpec) {
            int childCount = g.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = g.getChildAt(i);
                int childWidthSpec = MeasureSpec.makeMeasureSpec(getWidth(i), MeasureSpec.EXACTLY);
                int childHeightSpec = MeasureSpec.makeMeasureSpec(getHeight(i), MeasureSpec.EXACTLY);
                measureChild(child, childWidthSpec, childHeightSpec);
            }
        }

        /**
         * Child 0 is a square on the left; children 1 to 4 form a 2 x 2 grid to its right, columns
         * one gap apart and the second row one cell plus one gap below t. The second column's left
         * edge adds the child's own measured width, which equals every small cell's width.
         * Children after the fifth get zero bounds.
         */
        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (i == 0) {
                    child.layout(l, t, child.getMeasuredWidth(), b);
                } else if (i == 1) {
                    if (getChildCount() > 0) {
                        child.layout(getChildAt(0).getMeasuredWidth() + l + gap, t, r, child.getMeasuredHeight() + t);
                    }
                } else if (i == 2) {
                    if (getChildCount() > 0) {
                        child.layout(getChildAt(0).getMeasuredWidth() + l + gap * 2 + child.getMeasuredWidth(), t, r, child.getMeasuredHeight() + t);
                    }
                } else if (i == 3) {
                    if (getChildCount() > 0) {
                        child.layout(getChildAt(0).getMeasuredWidth() + l + gap, child.getMeasuredHeight() + t + gap, r, b);
                    }
                } else if (i == 4) {
                    if (getChildCount() > 0) {
                        child.layout(getChildAt(0).getMeasuredWidth() + l + gap * 2 + child.getMeasuredWidth(), child.getMeasuredHeight() + t + gap, r, b);
                    }
                } else {
                    child.layout(0, 0, 0, 0);
                }
            }
        }

        /**
         * The big square takes the container height and small cells are (height - gap) / 2: with
         * height 535 and gap 9 they are 263, so two small cells plus a gap total 535.
         */
        @Override
        public int getWidth(int position) {
            if (position == 0) {
                return WeiShopUpdateDiscountView.this.height;
            } else if (position > 0 && position < 5) {
                return (WeiShopUpdateDiscountView.this.height - gap) / 2;
            } else {
                return 0;
            }
        }

        @Override
        public int getHeight(int position) {
            return getWidth(position);
        }
    }

    /**
     * One row of equal squares where child 0 can be hidden yet still measured.
     */
    public class ToggleDiscountStrategy implements DiscountStrategy {

        /**
         * Only the flag changes and layout is requested on the enclosing view; setPolicy replaces
         * this instance and resets the flag to false.
         */
        public void setShowFirst(boolean showFirst) {
            this.showFirst = showFirst;
            requestLayout();
        }

        //手动隐藏，但是第一个元素即使是隐藏状态，也要测量
        private boolean showFirst = false;


        /**
         * Every child, child 0 included, is measured at the same square size whatever showFirst
         * is.
         */
        @Override
        public void measureChildren(ViewGroup g, int widthMeasureSpec, int heightMeasureSpec) {
            int childCount = g.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = g.getChildAt(i);
                int childWidthSpec = View.MeasureSpec.makeMeasureSpec(getWidth(i), View.MeasureSpec.EXACTLY);
                int childHeightSpec = View.MeasureSpec.makeMeasureSpec(getHeight(i), View.MeasureSpec.EXACTLY);
                measureChild(child, childWidthSpec, childHeightSpec);
            }
        }

        /**
         * When showFirst is false, child 0 gets zero bounds and child i takes slot i - 1, so the
         * visible row starts at l. The stride comes from child 1's measured width, or child 0's when
         * it is the only child. With cell 354 and gap 9, slot 1 starts at l + 363.
         */
        @Override
        public void layoutChildren(int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // 第一个元素隐藏了，则布局为全零，并且index-1
                if (i == 0 && !showFirst) {
                    child.layout(0, 0, 0, 0);
                } else {
                    int index = (!showFirst && i > 0) ? i - 1 : i;
                    if (getChildCount() > 0) {
                        View firstElement = getChildAt(getChildCount() > 1 ? 1 : 0);
                        child.layout((firstElement.getMeasuredWidth() + gap) * (index) + l, t, (firstElement.getMeasuredWidth() + gap) * (index) + l + firstElement.getMeasuredWidth(), b);
                    }
                }
            }
        }

        /**
         * Same cell as MUTIPLE_TEST_C for every position: (width - gap * (size - 1)) / size, e.g.
         * 354 for width 1080, gap 9, size 3; size must not be 0.
         */
        @Override
        public int getWidth(int position) {
            return (WeiShopUpdateDiscountView.this.width - gap * (size - 1)) / size;
        }

        @Override
        public int getHeight(int position) {
            return getWidth(position);
        }
    }
}
