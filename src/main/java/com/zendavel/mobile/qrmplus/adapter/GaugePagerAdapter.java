/*
 * Builds the pages of a ViewPager of gauge views and picks the guideline fractions each gauge is
 * drawn with. The constructor stores the gauges, the page count, a layout type, a details flag and
 * the orientation. For each page, instantiateItem asks getGaugeGuidePercent for one set of left,
 * right, top, bottom and indicator fractions, chosen by type, page position, orientation and
 * device class. It then places the gauges for that page into a new horizontal LinearLayout and
 * applies the same fractions to each of them. getCount, isViewFromObject and destroyItem complete
 * the PagerAdapter contract, using the page layout itself as the page key.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zendavel.mobile.qrmplus.model.GaugeGuidePercent;
import com.zendavel.mobile.qrmplus.utils.CommonUtils;
import com.zendavel.mobile.qrmplus.widget.QRMGauge;

import java.util.ArrayList;

// ViewPager adapter that lays out gauge widgets
public class GaugePagerAdapter extends PagerAdapter {
    /**
     * Layout types: type 1 shows gauge 0 on every page; type 2 shows gauges 0 and 1 side by side
     * on every page; type 3 shows gauges 0 and 1 on page 0 and gauge 2 on each later page; type 4
     * is a single page holding every gauge in the list.
     */
    public static final int TYPE_ONE_WIDGET = 1;
    public static final int TYPE_TWO_WIDGET = 2;
    public static final int TYPE_THREE_WIDGET = 3;
    public static final int TYPE_ONE_PAGE_THREE_WIDGET = 4;

    private Context context;
    private ArrayList<QRMGauge> qrmGaugeList;
    private int type;
    /**
     * Number of pages reported to the pager for types 1 to 3; type 4 ignores it and always reports
     * one page.
     */
    private int pagerCount;

    /**
     * Read only by the type 4 branches: it selects the details or main guideline table and is
     * passed negated as the last argument of setGuidelinePercent.
     */
    private boolean isDetailsMode;
    /**
     * Compared only against Configuration.ORIENTATION_LANDSCAPE, so any other value takes the
     * portrait branches.
     */
    private int orientation;
    /**
     * One instance is shared by every gauge: MATCH_PARENT in both directions with weight 1.0, so
     * gauges in a horizontal LinearLayout split the width equally, for example two gauges each get
     * half.
     */
    private LinearLayout.LayoutParams layoutParams;

    public GaugePagerAdapter(Context context, ArrayList<QRMGauge> qrmGaugeList, int pagerCount, int type, boolean isDetailsMode, int orientation) {
        this.context = context;
        // The list reference is kept, not copied, so later changes to the list affect the gauges
        // placed on new pages and, for type 4, which guideline table is chosen by list size.
        this.qrmGaugeList = qrmGaugeList;
        this.pagerCount = pagerCount;
        this.type = type;
        this.isDetailsMode = isDetailsMode;
        this.orientation = orientation;

        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1.0f
        );
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Fractions are computed once per page, and every gauge on that page gets the same five
        // values.
        GaugeGuidePercent gaugeGuidePercent = getGaugeGuidePercent(position);

        float guideLeft = gaugeGuidePercent.getGuideLeft();
        float guideRight = gaugeGuidePercent.getGuideRight();
        float guideTop = gaugeGuidePercent.getGuideTop();
        float guideBottom = gaugeGuidePercent.getGuideBottom();
        float guideIndicator = gaugeGuidePercent.getGuideIndicator();

        // A new LinearLayout has horizontal orientation by default, which is what makes the shared
        // weighted layoutParams split the page width between gauges.
        LinearLayout layout = new LinearLayout(context);
        // The gauges are the same view objects on every page, and addView throws if a child
        // already has a parent, so a gauge must be detached before another page tries to add it.
        switch (type) {
            case TYPE_ONE_WIDGET:
                layout.addView(qrmGaugeList.get(0));
                qrmGaugeList.get(0).setLayoutParams(layoutParams);
                // Types 1 to 3 always pass true as the last argument, unlike type 4, which depends
                // on details mode.
                qrmGaugeList.get(0).setGuidelinePercent(guideLeft, guideRight, guideTop, guideBottom, guideIndicator, true);
                break;
            case TYPE_TWO_WIDGET:
                layout.addView(qrmGaugeList.get(0));
                layout.addView(qrmGaugeList.get(1));
                qrmGaugeList.get(0).setLayoutParams(layoutParams);
                qrmGaugeList.get(0).setGuidelinePercent(guideLeft, guideRight, guideTop, guideBottom, guideIndicator, true);
                qrmGaugeList.get(1).setLayoutParams(layoutParams);
                qrmGaugeList.get(1).setGuidelinePercent(guideLeft, guideRight, guideTop, guideBottom, guideIndicator, true);
                break;
            case TYPE_THREE_WIDGET:
                // Page 0 holds the first two gauges; every other position shows only the third, so
                // the list needs at least three entries for this type.
                if (position == 0) {
                    layout.addView(qrmGaugeList.get(0));
                    layout.addView(qrmGaugeList.get(1));
                    qrmGaugeList.get(0).setLayoutParams(layoutParams);
                    qrmGaugeList.get(0).setGuidelinePercent(guideLeft, guideRight, guideTop, guideBottom, guideIndicator, true);
                    qrmGaugeList.get(1).setLayoutParams(layoutParams);
                    qrmGaugeList.get(1).setGuidelinePercent(guideLeft, guideRight, guideTop, guideBottom, guideIndicator, true);
                } else {
                    layout.addView(qrmGaugeList.get(2));
                    qrmGaugeList.get(2).setLayoutParams(layoutParams);
                    qrmGaugeList.get(2).setGuidelinePercent(guideLeft, guideRight, guideTop, guideBottom, guideIndicator, true);
                }
                break;

            case TYPE_ONE_PAGE_THREE_WIDGET:

                // Adds gauges in list order; an empty list produces an empty page that is still
                // added to the container.
                for (QRMGauge qrmGauge : qrmGaugeList) {
                    layout.addView(qrmGauge);
                    qrmGauge.setLayoutParams(layoutParams);
                    // In details mode this passes false, outside it true.
                    qrmGauge.setGuidelinePercent(guideLeft, guideRight, guideTop, guideBottom, guideIndicator, !isDetailsMode);
                }
                break;
        }
        // The page must be added to the container here and returned as the key, because
        // isViewFromObject matches pages by identity.
        container.addView(layout);

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the page layout is detached from the pager; the gauges stay children of that
        // removed layout.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Type 4 always reports exactly one page, whatever pagerCount holds.
        if (type == TYPE_ONE_PAGE_THREE_WIDGET) {
            return 1;
        }
        return pagerCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page layout itself as the
        // key object.
        return view == object;
    }

    /**
     * Starts from a fresh GaugeGuidePercent, so any value a branch does not set keeps the object's
     * initial value; an unknown type returns it untouched.
     */
    private GaugeGuidePercent getGaugeGuidePercent(int position) {
        GaugeGuidePercent gaugeGuidePercent = new GaugeGuidePercent();

        switch (type) {
            case TYPE_ONE_WIDGET:
                gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_ONE_WIDGET_GUIDE_LEFT);
                gaugeGuidePercent.setGuideRight(GaugeGuidePercent.TYPE_ONE_WIDGET_GUIDE_RIGHT);

                // The indicator is set only in landscape; in portrait it keeps its initial value.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    gaugeGuidePercent.setGuideIndicator(GaugeGuidePercent.TYPE_ONE_WIDGET_GUIDE_INDICATOR_LANDSCAPE);
                }

                break;
            case TYPE_TWO_WIDGET:
                gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_TWO_WIDGET_GUIDE_LEFT);
                gaugeGuidePercent.setGuideRight(GaugeGuidePercent.TYPE_TWO_WIDGET_GUIDE_RIGHT);

                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    gaugeGuidePercent.setGuideIndicator(GaugeGuidePercent.TYPE_TWO_WIDGET_GUIDE_INDICATOR_LANDSCAPE);
                }

                break;
            case TYPE_THREE_WIDGET:
                // Page 0 shows two gauges, so it reuses the two-widget guides; later pages show
                // one gauge and reuse the one-widget guides.
                if (position == 0) {
                    gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_TWO_WIDGET_GUIDE_LEFT);
                    gaugeGuidePercent.setGuideRight(GaugeGuidePercent.TYPE_TWO_WIDGET_GUIDE_RIGHT);

                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        gaugeGuidePercent.setGuideIndicator(GaugeGuidePercent.TYPE_TWO_WIDGET_GUIDE_INDICATOR_LANDSCAPE);
                    }
                } else {
                    gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_ONE_WIDGET_GUIDE_LEFT);
                    gaugeGuidePercent.setGuideRight(GaugeGuidePercent.TYPE_ONE_WIDGET_GUIDE_RIGHT);

                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        gaugeGuidePercent.setGuideIndicator(GaugeGuidePercent.TYPE_ONE_WIDGET_GUIDE_INDICATOR_LANDSCAPE);
                    }
                }
                break;
            case TYPE_ONE_PAGE_THREE_WIDGET:
                // Details mode sets all five values from a table keyed by gauge count, orientation
                // and phone or tablet; a count outside 1 to 3 sets nothing here.
                if (isDetailsMode) {
                    if (qrmGaugeList.size() == 1) {
                        // In landscape, tablet and phone each get their own top, bottom, left,
                        // right and indicator values.
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (CommonUtils.isTablet(context)) {
                                gaugeGuidePercent.setGuideTop(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_TOP_SIZE1_TABLET_LANDSCAPE);
                                gaugeGuidePercent.setGuideBottom(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_BOTTOM_SIZE1_TABLET_LANDSCAPE);
                                gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE1_TABLET_LANDSCAPE);
                                gaugeGuidePercent.setGuideRight(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_RIGHT_SIZE1_TABLET_LANDSCAPE);
                                gaugeGuidePercent.setGuideIndicator(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE1_TABLET_LANDSCAPE);
                            } else {
                                gaugeGuidePercent.setGuideTop(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_TOP_SIZE1_PHONE_LANDSCAPE);
                                gaugeGuidePercent.setGuideBottom(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_BOTTOM_SIZE1_PHONE_LANDSCAPE);
                                gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE1_PHONE_LANDSCAPE);
                                gaugeGuidePercent.setGuideRight(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_RIGHT_SIZE1_PHONE_LANDSCAPE);
                                gaugeGuidePercent.setGuideIndicator(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE1_PHONE_LANDSCAPE);
                            }
                        } else {
                            gaugeGuidePercent.setGuideTop(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_TOP_SIZE1);
                            gaugeGuidePercent.setGuideBottom(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_BOTTOM_SIZE1);
                            gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE1);
                            gaugeGuidePercent.setGuideRight(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_RIGHT_SIZE1);
                            // In portrait the edges are the same for phone and tablet; only the
                            // indicator depends on device class.
                            if (CommonUtils.isTablet(context)) {
                                gaugeGuidePercent.setGuideIndicator(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE1_TABLET);
                            } else {
                                gaugeGuidePercent.setGuideIndicator(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE1);
                            }
                        }
                    } else if (qrmGaugeList.size() == 2) {
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (CommonUtils.isTablet(context)) {
                                gaugeGuidePercent.setGuideTop(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_TOP_SIZE2_TABLET_LANDSCAPE);
                                gaugeGuidePercent.setGuideBottom(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_BOTTOM_SIZE2_TABLET_LANDSCAPE);
                                gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE2_TABLET_LANDSCAPE);
                                gaugeGuidePercent.setGuideRight(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_RIGHT_SIZE2_TABLET_LANDSCAPE);
                                gaugeGuidePercent.setGuideIndicator(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE2_TABLET_LANDSCAPE);
                            } else {
                                gaugeGuidePercent.setGuideTop(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_TOP_SIZE2_PHONE_LANDSCAPE);
                                gaugeGuidePercent.setGuideBottom(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_BOTTOM_SIZE2_PHONE_LANDSCAPE);
                                gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE2_PHONE_LANDSCAPE);
                                gaugeGuidePercent.setGuideRight(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_RIGHT_SIZE2_PHONE_LANDSCAPE);
                                gaugeGuidePercent.setGuideIndicator(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE2_PHONE_LANDSCAPE);
                            }
                        } else {
                            gaugeGuidePercent.setGuideTop(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_TOP_SIZE2);
                            gaugeGuidePercent.setGuideBottom(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_BOTTOM_SIZE2);
                            gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE2);
                            gaugeGuidePercent.setGuideRight(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_RIGHT_SIZE2);
                            if (CommonUtils.isTablet(context)) {
                                gaugeGuidePercent.setGuideIndicator(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE2_TABLET);
                            } else {
                                gaugeGuidePercent.setGuideIndicator(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE2);
                            }
                        }
                    } else if (qrmGaugeList.size() == 3) {
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (CommonUtils.isTablet(context)) {
                                gaugeGuidePercent.setGuideTop(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_TOP_SIZE3_TABLET_LANDSCAPE);
                                gaugeGuidePercent.setGuideBottom(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_BOTTOM_SIZE3_TABLET_LANDSCAPE);
                                gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE3_TABLET_LANDSCAPE);
                                gaugeGuidePercent.setGuideRight(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_RIGHT_SIZE3_TABLET_LANDSCAPE);
                                gaugeGuidePercent.setGuideIndicator(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE3_TABLET_LANDSCAPE);
                            } else {
                                gaugeGuidePercent.setGuideTop(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_TOP_SIZE3_PHONE_LANDSCAPE);
                                gaugeGuidePercent.setGuideBottom(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_BOTTOM_SIZE3_PHONE_LANDSCAPE);
                                gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE3_PHONE_LANDSCAPE);
                                gaugeGuidePercent.setGuideRight(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_RIGHT_SIZE3_PHONE_LANDSCAPE);
                                gaugeGuidePercent.setGuideIndicator(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE3_PHONE_LANDSCAPE);
                            }
                        } else {
                            gaugeGuidePercent.setGuideTop(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_TOP_SIZE3);
                            gaugeGuidePercent.setGuideBottom(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_BOTTOM_SIZE3);
                            gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE3);
                            gaugeGuidePercent.setGuideRight(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_RIGHT_SIZE3);
                            if (CommonUtils.isTablet(context)) {
                                gaugeGuidePercent.setGuideIndicator(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE3_TABLET);
                            } else {
                                gaugeGuidePercent.setGuideIndicator(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_INDICATOR_SIZE3);
                            }
                        }
                    }
                } else {
                    // Main mode sets only the left guide; top, bottom and indicator keep their
                    // initial values, and right is derived below.
                    if (qrmGaugeList.size() == 1) {
                        if (!CommonUtils.isTablet(context)) {
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE1_PHONE_LANDSCAPE_MAIN);
                            } else {
                                gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE1_PHONE_PORTRAIT_MAIN);
                            }
                        } else {
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE1_TABLET_LANDSCAPE_MAIN);
                            } else {
                                gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE1_TABLET_PORTRAIT_MAIN);
                            }
                        }

                    } else if (qrmGaugeList.size() == 2) {
                        // For two gauges a phone uses the portrait main constant in both
                        // orientations, while a tablet distinguishes landscape from portrait.
                        if (CommonUtils.isTablet(context)) {
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE2_TABLET_LANDSCAPE_MAIN);
                            } else {
                                gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE2_TABLET_PORTRAIT_MAIN);
                            }
                        } else {
                            gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE2_PHONE_PORTRAIT_MAIN);
                        }
                    } else if (qrmGaugeList.size() == 3) {
                        // For three gauges one left value is used regardless of device class or
                        // orientation.
                        gaugeGuidePercent.setGuideLeft(GaugeGuidePercent.TYPE_THREE_WIDGET_GUIDE_LEFT_SIZE3_MAIN);

                    }
                }
                // Right is always mirrored from left for type 4, overwriting any right value set
                // by the details branches, so horizontal margins are symmetric: a left of 0.1
                // gives a right of 0.9. With zero or more than three gauges, right becomes one
                // minus the initial left.
                gaugeGuidePercent.setGuideRight(1.0f - gaugeGuidePercent.getGuideLeft());

                break;
        }

        return gaugeGuidePercent;
    }
}
