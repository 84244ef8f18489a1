/*
 * Draws an order-book depth chart: buy levels as a line and filled area over the left half, sell
 * levels over the right half, volume labels along the right edge, the outer prices under the chart
 * and, while touched, a tooltip for the nearest point. setDepthData stores the lists, outer prices
 * and vertical scale, onSizeChanged sets the geometry, and onDraw paints buy, then sell, then
 * labels. Both depth passes fill maps keyed by pixel x, which drawLabels searches for the point
 * nearest the touch. drawBuyDepth clears those maps, so it must run before drawSellDepth.
 */
package com.cyrivo.client.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.DepthDataBean;
import com.cyrivo.client.android.util.ResourceUtils;
import com.cyrivo.client.android.util.FormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 深度图控件
 */
public class DepthMapView extends View {

    /**
     * Number of volume labels drawn and the divisor for volumeStep; the default is 4.
     */
    private int gridRows;               //网格交叉数

    private int backgroundColor;

    private Paint textPaint;

    private Paint buyLinePaint;
    private Paint buyFillPaint;

    private Paint sellLinePaint;
    private Paint sellFillPaint;

    private Paint pointPaint;
    private Paint selectorPaint;
    private int innerPointRadius = 2;
    private int outerPointRadius = 8;
    /**
     * chartBottom is the view height minus this value, so the strip below the chart holds the
     * price labels.
     */
    private int labelPadding; // Padding for bottom labels

    /**
     * Top of the vertical scale, so volumeToY maps this volume to y 0.
     */
    private float maxVolume;
    private float volumeStep;
    private List<DepthDataBean> sellList;  //卖单
    private List<DepthDataBean> buyList;  //买单

    private final Path buyPath = new Path();
    private final Path sellPath = new Path();

    /**
     * Slots 0 and 1 hold the first and last entry of buyList, and slots 2 and 3 those of sellList,
     * as stored by setDepthData. A slot stays null until its side has data.
     */
    private Float[] prices;

    /**
     * Last buy x and first sell x; onSizeChanged sets it to w / 2 - 1, which is 539 for a 1080 px
     * view.
     */
    private int centerX = 0;
    private int chartBottom;
    private int viewWidth;

    /**
     * Horizontal distance between points; each depth pass overwrites it for its own side.
     */
    private float xStep;

    private GestureDetector gestureDetector;
    private boolean longPressed;

    /**
     * Latest touch x in view pixels, used to find the nearest point.
     */
    private int touchX;
    /**
     * Key of the last point chosen for a tooltip; it is 0 until one is chosen.
     */
    private int selectedX;

    /**
     * Points of both sides keyed by their x truncated to int, so a tooltip can look up the bean
     * and its y with one key; both maps are rebuilt on every draw.
     */
    private HashMap<Integer, DepthDataBean> beanByX;
    private HashMap<Integer, Float> yByX;
    private boolean tooltipDrawn;

    /**
     * Decimal places used by formatPrice; setDepthData overwrites it.
     */
    public int precision = 4; //小数点精度

    private final int pointSpacing = 5;

    public DepthMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DepthMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }


    /**
     * 绘制买入深度数据
     *
     * @param canvas 画布
     */
    private void drawBuyDepth(Canvas canvas) {
        final float initSize = 1f;
        final int splitNum = 1;

        // Spreads buy points from x 0 to centerX. With centerX 539 and 5 points, xStep is 134.75,
        // giving x 0, 134.75, 269.5, 404.25 and 539. A single point divides by splitNum instead of
        // 0.
        xStep = centerX * 1.0f / (buyList.size() - 1 == 0 ? splitNum : buyList.size() - 1);

        // Reset path
        buyPath.reset();

        // Clear Hashmaps
        beanByX.clear();
        // Both maps start empty each frame here; drawSellDepth only adds to them.
        yByX.clear();


        for (int i = 0; i < buyList.size(); i++) {
            // Move to first point to start path.
            if (i == 0) {
                buyPath.moveTo(0, volumeToY(buyList.get(0).getVolume()));
            }

            float y = volumeToY(buyList.get(i).getVolume());
            // The visible line is a straight segment from the previous point to this one.
            if (i >= initSize) {
                canvas.drawLine((i - initSize) * xStep, volumeToY(buyList.get(i - 1).getVolume()), i * xStep, y, buyLinePaint);
            }

            // Build the path
            if (i != buyList.size() - 1) {
                // The control point equals the path's current point, so each fill edge is
                // effectively straight and follows the drawn line.
                buyPath.quadTo(i * xStep, y, (i + initSize) * xStep, volumeToY(buyList.get(i + 1).getVolume()));
            }

            // Add the point
            beanByX.put((int) ((float) i * xStep), buyList.get(i));
            // Add the point
            yByX.put((int) ((float) i * xStep), y);

            // The last point fill-path
            if (i == buyList.size() - 1) {
                // Build the path
                buyPath.quadTo(i * xStep, y, i * xStep, chartBottom);
                // Runs back along the baseline to x 0, and close() joins the start point, so the
                // fill is the area under the line.
                buyPath.quadTo(i * xStep, chartBottom, 0, chartBottom);
                buyPath.close();
            }
        }

        canvas.drawPath(buyPath, buyFillPaint);
    }

    private void drawTooltip(Canvas canvas, int x) {
        tooltipDrawn = true;
        // A key missing from yByX draws nothing, even though tooltipDrawn is already set.
        final Float y = yByX.get(x);

        if (y == null) {
            return;
        }

        // Draw circle
        if (x < centerX) {
            // Outer ring
            canvas.drawCircle(x, y, outerPointRadius, buyLinePaint);
            pointPaint.setColor(ResourceUtils.getColor(getContext(), R.color.depth_buy_line));
        } else {
            // Outer ring
            canvas.drawCircle(x, y, outerPointRadius, sellLinePaint);
            pointPaint.setColor(ResourceUtils.getColor(getContext(), R.color.depth_sell_line));
        }

        // Points left of centerX belong to the buy side. The stroke paint of that side draws the
        // outer ring, and pointPaint, recolored for that side, fills the inner dot.
        canvas.drawCircle(x, y, innerPointRadius, pointPaint);


        String volume = getContext().getString(R.string.trust_quantity) + ": " + formatVolume(beanByX.get(x).getVolume());
        String price = getContext().getString(R.string.trust_price) + ": " + formatPrice(beanByX.get(x).getPrice());
        // The box width fits the longer of the two full lines.
        float tooltipWidth = Math.max(textPaint.measureText(volume), textPaint.measureText(price));
        // Draw tooltip
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
        float tooltipHeight = textHeight * 2;
        int tooltipPadding = ResourceUtils.dp2px(getContext(), 5);

        // The box is anchored at the top of the view and centered on centerX rather than on the
        // point. Its right edge adds two paddings and its left edge one.
        RectF tooltipRect = new RectF(centerX - tooltipWidth / 2 - tooltipPadding, 0, centerX + tooltipWidth / 2 + tooltipPadding * 2, tooltipHeight + tooltipPadding * 2);
        canvas.drawRoundRect(tooltipRect, 10, 10, selectorPaint);

        volume = getContext().getString(R.string.trust_quantity) + ": ";
        // textPaint is right-aligned, so each x is where the text ends. The label ends one padding
        // plus its own width from the box's left side, and the value ends at centerX +
        // tooltipWidth / 2 + padding.
        canvas.drawText(volume, centerX - (tooltipWidth / 2) + tooltipPadding + textPaint.measureText(getContext().getString(R.string.trust_quantity)), textHeight + 2, textPaint);
        canvas.drawText(formatVolume(beanByX.get(x).getVolume()), centerX + (tooltipWidth / 2) + tooltipPadding, textHeight + 2, textPaint);

        price = getContext().getString(R.string.trust_price) + ": ";
        canvas.drawText(price, centerX - (tooltipWidth / 2) + tooltipPadding + textPaint.measureText(getContext().getString(R.string.trust_price)), tooltipHeight + tooltipPadding, textPaint);
        canvas.drawText(formatPrice(beanByX.get(x).getPrice()), centerX + (tooltipWidth / 2) + tooltipPadding, tooltipHeight + tooltipPadding, textPaint);
    }

    /**
     * 绘制出售的数据
     *
     * @param canvas 画布
     */
    private void drawSellDepth(Canvas canvas) {
        final float initSize = 1f;

        // Same spacing rule as the buy side, so sell points run from centerX toward 2 * centerX.
        // The first sell key can equal the last buy key, and the sell entry then replaces it in
        // both maps.
        xStep = centerX * 1.0f / (sellList.size() - 1 == 0 ? initSize : sellList.size() - 1);

        // Reset path
        sellPath.reset();

        for (int i = 0; i < sellList.size(); i++) {

            // Move to first point to start path.
            if (i == 0) {
                sellPath.moveTo(centerX, volumeToY(sellList.get(0).getVolume()));
            }

            float y = volumeToY(sellList.get(i).getVolume());
            if (i >= 1) {
                canvas.drawLine(centerX + (i - 1) * xStep, volumeToY(sellList.get(i - 1).getVolume()), i * xStep + centerX, y, sellLinePaint);
            }

            // Build the path
            if (i != sellList.size() - 1) {
                sellPath.quadTo(i * xStep + centerX, y, (i + 1) * xStep + centerX, volumeToY(sellList.get(i + 1).getVolume()));
            }

            // Add the point
            beanByX.put((int) ((float) i * xStep + centerX), sellList.get(i));
            // Add the point
            yByX.put((int) ((float) i * xStep + centerX), y);


            // The last point fill-path
            if (i == sellList.size() - 1) {

                // Build the path
                sellPath.quadTo(viewWidth, y, i * xStep + centerX, chartBottom);
                // The preceding quad uses viewWidth as its control point, so the right edge of the
                // fill curves outward before reaching the baseline. This segment returns along the
                // baseline to centerX.
                sellPath.quadTo(i * xStep + centerX, chartBottom, centerX, chartBottom);
                sellPath.close();
            }
        }

        canvas.drawPath(sellPath, sellFillPaint);
    }

    private void drawLabels(Canvas canvas) {
        // Draw Y labels
        for (int i = 0; i < gridRows; i++) {
            // Labels are right-aligned at viewWidth and run from the top. With chartBottom 400,
            // gridRows 4 and maxVolume 105, they read 105, 78.75, 52.5 and 26.25 at baselines 30,
            // 130, 230 and 330. No label is drawn for volume 0.
            canvas.drawText(formatVolume(maxVolume - (volumeStep * i)), viewWidth, ((chartBottom / gridRows * i) + 30), textPaint);
        }

        // Draw X labels
        int numOfXLabels = prices.length;
        // With labelPadding 40 the price baseline is chartBottom + 30.
        final int priceTagYPos = chartBottom + labelPadding / 2 + 10;
        if (numOfXLabels > 0 && prices[0] != null) {
            String buyLowPrice = formatPrice(prices[0]);
            // Passing the text's own width as the right-aligned x puts its left edge at 0, and the
            // last sell price ends at the right edge. Only slots 0 and 3 are printed, and slot 3
            // only when slot 0 is set.
            canvas.drawText(buyLowPrice, textPaint.measureText(buyLowPrice), priceTagYPos, textPaint);
            if (prices[3] != null) {
                canvas.drawText(formatPrice(prices[3]), viewWidth, priceTagYPos, textPaint);
            }
        }


        // Draw tooltip only if long press
        if (!longPressed) return;
        // drawTooltip sets this back to true whenever it is called.
        tooltipDrawn = false;
        // The point nearest to the touch x is selected. Without points the last selected x is
        // used, starting at 0.
        int nearest = -1;
        for (int key : beanByX.keySet()) {
            // Strict < keeps the first key met on a tie, in HashMap iteration order.
            if (nearest < 0 || Math.abs(key - touchX) < Math.abs(nearest - touchX)) {
                nearest = key;
            }
        }
        if (nearest >= 0) {
            selectedX = nearest;
            drawTooltip(canvas, nearest);
        }

        // No point under the touch position: show the last selected one
        if (!tooltipDrawn) {
            drawTooltip(canvas, selectedX);
        }
    }

    private String formatPrice(float price) {
        // Locale.ENGLISH keeps '.' as the decimal separator; precision 4 turns 1.5 into 1.5000.
        return String.format(Locale.ENGLISH, "%." + precision + "f", price);
    }

    @SuppressLint("DefaultLocale")
    private String formatVolume(float volume) {
        return FormatUtils.formatAmountShort(String.valueOf(volume));
    }


    private float volumeToY(float volume) {
        // Maps volume to pixels linearly: 0 lands on chartBottom and maxVolume on 0. With
        // chartBottom 400 and maxVolume 105, volume 52.5 gives 200.
        return (chartBottom - chartBottom * volume / maxVolume);
    }


    @SuppressLint("UseSparseArrays")
    private void initView(AttributeSet attrs) {
        // labelPadding is in raw pixels, unlike the radii below, whose defaults are dp values
        // converted to pixels.
        labelPadding = 40;
        beanByX = new HashMap<>();
        yByX = new HashMap<>();
        prices = new Float[4];
        buyList = new ArrayList<>();
        sellList = new ArrayList<>();

        // A long press turns the tooltip on and redraws; onTouchEvent feeds this detector every
        // event.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                longPressed = true;
                invalidate();
            }
        });

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // drawLabels and drawTooltip compute their x positions for this right alignment.
        textPaint.setTextAlign(Paint.Align.RIGHT);

        buyLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        buyLinePaint.setStyle(Paint.Style.STROKE);
        buyLinePaint.setTextAlign(Paint.Align.CENTER);

        buyFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        sellLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sellLinePaint.setStyle(Paint.Style.STROKE);
        sellLinePaint.setTextAlign(Paint.Align.CENTER);

        sellFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setTextAlign(Paint.Align.CENTER);

        selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DepthMapView);
        if (typedArray != null) {
            try {
                // Each read falls back to a resource or dp default; the same stroke width
                // attribute is applied to both line paints.
                gridRows = typedArray.getInt(5, 4);
                innerPointRadius = typedArray.getDimensionPixelSize(4, ResourceUtils.dp2px(getContext(), innerPointRadius));
                outerPointRadius = typedArray.getDimensionPixelSize(3, ResourceUtils.dp2px(getContext(), outerPointRadius));
                backgroundColor = typedArray.getColor(0, ResourceUtils.getColor(getContext(), R.color.depth_background));
                buyLinePaint.setStrokeWidth(typedArray.getDimensionPixelSize(6, ResourceUtils.dp2px(getContext(), 1.5f)));
                sellLinePaint.setStrokeWidth(typedArray.getDimensionPixelSize(6, ResourceUtils.dp2px(getContext(), 1.5f)));

                textPaint.setColor(typedArray.getColor(10, ResourceUtils.getColor(getContext(), R.color.depth_text_color)));
                textPaint.setTextSize(typedArray.getDimension(11, ResourceUtils.getDimension(getContext(), R.dimen.txt_ten_text)));

                buyLinePaint.setColor(typedArray.getColor(1, ResourceUtils.getColor(getContext(), R.color.depth_buy_line)));
                sellLinePaint.setColor(typedArray.getColor(8, ResourceUtils.getColor(getContext(), R.color.depth_sell_line)));

                buyFillPaint.setColor(typedArray.getColor(2, ResourceUtils.getColor(getContext(), R.color.depth_buy_path)));
                sellFillPaint.setColor(typedArray.getColor(9, ResourceUtils.getColor(getContext(), R.color.depth_sell_path)));
                selectorPaint.setColor(typedArray.getColor(7, ResourceUtils.getColor(getContext(), R.color.depth_selector)));

            } finally {
                typedArray.recycle();
            }
        }
    }

    public void setDepthData(List<DepthDataBean> buy, List<DepthDataBean> sell, int precision) {
        this.precision = precision;
        // An empty list leaves that side's previous data and prices in place.
        if (buy.size() > 0) {
            buyList.clear();
            for (DepthDataBean depthDataBean : buy) {
                // Inserting at index 0 reverses the order, so input a, b, c is stored as c, b, a.
                buyList.add(0, depthDataBean);
            }
            prices[0] = buyList.get(0).getPrice();
            prices[1] = buyList.get(buyList.size() > 1 ? buyList.size() - 1 : 0).getPrice();
        }

        if (sell.size() > 0) {
            sellList.clear();
            for (DepthDataBean depthDataBean : sell) {
                sellList.add(depthDataBean);
            }
            prices[2] = sellList.get(0).getPrice();
            prices[3] = sellList.get(sellList.size() > 1 ? sellList.size() - 1 : 0).getPrice();
        }

        // Getting max volume and volume step. Max volume is taken only from the outer entry of each
        // side: buyList first and sellList last.
        maxVolume = buyList.isEmpty() ? 0 : buyList.get(0).getVolume();
        if (!sellList.isEmpty()) {
            maxVolume = Math.max(maxVolume, sellList.get(sellList.size() - 1).getVolume());
        }
        //最大容量的1.05倍
        maxVolume *= 1.05f;
        // Value gap between the volume labels, for example 105 / 4 = 26.25.
        volumeStep = maxVolume / gridRows;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);


        canvas.save();
        // Draw depth
        drawBuyDepth(canvas);
        drawSellDepth(canvas);

        // Draw labels
        drawLabels(canvas);

        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Setting view width and height
        viewWidth = w;
        // For w = 1080, centerX is 539; with h = 440, chartBottom is 400.
        centerX = (w / 2 - 1);
        chartBottom = h - labelPadding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Updated on every event, so drawLabels always searches from the latest finger position.
        touchX = (int) event.getX();

        switch (action & MotionEvent.ACTION_MASK) {
            // Down and up both switch the tooltip on, so it remains after the finger lifts; only
            // cancel hides it. Moves redraw only for single-finger touches.
            case MotionEvent.ACTION_DOWN:
                longPressed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                longPressed = true;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                longPressed = false;
                invalidate();
                break;
        }

        gestureDetector.onTouchEvent(event);

        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }
}
