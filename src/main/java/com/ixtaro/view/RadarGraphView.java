/*
 * Draws a radar chart on an Android view: itemCount axes radiate clockwise from north, ringCount
 * polygon rings cross them, a label sits at each axis end, and a translucent polygon joins points
 * placed at values[i] / maxValue along each axis. The constructor reads XML attributes, and
 * setData replaces labels and values from a map, both through initialize, which rebuilds every
 * per-axis array. onSizeChanged fills in the centre, radius, axis ends and the touch grid, which
 * onDraw and onTouchEvent then read. When touchable, a tap sets one axis value to the grid step
 * under the finger.
 */
package com.ixtaro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.ytu.edu.mush.cet.R;

import java.util.Map;

/**
 * Every per-axis array is sized by itemCount in initialize, and the touch arrays hold 2 *
 * ringCount slots per axis, so itemCount and these arrays must only change together through
 * initialize.
 */
public class RadarGraphView extends View
{
    private String[] labels;  // 轴标题
    private float[] values;  // 轴对应的数据，对应于雷达图上各点的坐标。
    private float[] touchValues;  // 点对应的数据。用于触摸设置点。
    private Region[] touchRegions;  // 点所对应的触摸范围。用于触摸设置点。
    private Point[] axisPoints;  // 轴上的坐标点，至中心点。
    private Point[] valuePoints;  // 点的坐标
    private Path dataPath;  // 数据路径
    private Paint axisPaint;  // 轴标题画笔
    private Paint dataPaint;  // 数据画笔
    private int radius;  // 雷达图的半径
    private int centerX;  // 中心点的X坐标
    private int centerY;  // 中心点的Y坐标
    private float angleStep;  // 角度的单位长度
    private int itemCount;  // 数据项个数
    private int backgroundColor;  // 背景色
    private boolean transparentBackground;  // 是否透明背景
    private int axisColor;  // 轴颜色
    private int textColor;  // 文字颜色
    private int dataColor;  // 数据颜色
    private int pointRadius = 5;  // 点的半径
    /**
     * Side length in pixels of the square touch region centred on each grid point.
     */
    private int touchSize = 40;  // 触摸点的大小
    /**
     * Also sets the touch grid density, which is twice this count per axis.
     */
    private int ringCount = 5;  // 环数
    /**
     * A value equal to this is drawn at the full radius; touch values are fractions of it.
     */
    private int maxValue = 10;  // 最大数据值
    private boolean touchable;  // 是否可触摸

    public RadarGraphView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Attributes must be read before initialize, because itemCount sizes the arrays it
        // creates.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadarGraphView);
        backgroundColor = a.getColor(R.styleable.RadarGraphView_backgroundColor, Color.WHITE);
        dataColor = a.getColor(R.styleable.RadarGraphView_dataColor, Color.BLUE);
        textColor = a.getColor(R.styleable.RadarGraphView_textColor, Color.BLACK);
        axisColor = a.getColor(R.styleable.RadarGraphView_axisColor, Color.GRAY);
        itemCount = a.getInt(R.styleable.RadarGraphView_itemCount, 5);
        maxValue = a.getInt(R.styleable.RadarGraphView_maxValue, 10);
        touchable = a.getBoolean(R.styleable.RadarGraphView_touchable, false);
        transparentBackground = a.getBoolean(R.styleable.RadarGraphView_transparentBackground, false);

        initialize();
        // Placeholder labels and a mid value fill the chart until setData supplies real data.
        for (int i = 0; i < itemCount; i++)
        {
            labels[i] = "title";
        }
        for (int i = 0; i < itemCount; i++)
        {
            values[i] = 5;
        }
        // The TypedArray is recycled only after every attribute has been read.
        a.recycle();
    }

    private void initialize()
    {
        labels = new String[itemCount];
        values = new float[itemCount];
        // Float division spaces the axes evenly, so 7 items give 51.43 degrees.
        angleStep = 360f / itemCount;
        axisPaint = new Paint();
        dataPaint = new Paint();
        axisPoints = new Point[itemCount];
        valuePoints = new Point[itemCount];
        dataPath = new Path();
        for (int i = 0; i < itemCount; i++)
        {
            axisPoints[i] = new Point();  // 从0开始，顶点是0点，则正北方向为0度，顺时针算角度。
            valuePoints[i] = new Point();  // 必须初始化
        }

        // Shift binds looser than multiplication, so this is (itemCount * ringCount) * 2; 5 items
        // with 5 rings give 50 slots.
        touchValues = new float[itemCount * ringCount << 1];
        touchRegions = new Region[itemCount * ringCount << 1];  // 触摸的范围
        for (int i = 0; i < touchRegions.length; i++)
        {
            touchRegions[i] = new Region();
        }
    }

    /**
     * Labels come from the keys and values from the map values, which must be numeric strings; the
     * pairing relies on keySet and values iterating in the same order, and that order is also the
     * clockwise axis order.
     */
    public final void setData(Map map)
    {
        itemCount = map.size();
        initialize();
        // labels already has length itemCount, so toArray fills that array rather than allocating
        // one.
        labels = (String[]) map.keySet().toArray(labels);
        String[] valueStrings = new String[itemCount];
        valueStrings = (String[]) map.values().toArray(valueStrings);
        for (int i = 0; i < valueStrings.length; i++)
        {
            // A value that is not a number makes parseFloat throw, leaving the new arrays half
            // filled.
            values[i] = Float.parseFloat(valueStrings[i]);
        }
        // Lays the new axes out for the current size; layout calls it again when the size changes.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (!transparentBackground)
        {
            canvas.drawColor(backgroundColor);  // 铺底色
        }

        /* 画网格 */
        axisPaint.setAntiAlias(true);
        axisPaint.setColor(axisColor);
        axisPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // next wraps to 0 on the last axis so each ring closes back on the first spoke.
        for (int i = 0; i < itemCount; i++)
        {
            int next;
            if (i + 1 == itemCount)
            {
                next = 0;
            }
            else
            {
                next = i + 1;
            }
            for (int j = 1; j <= ringCount; j++)  // 半径等分，每一份是一个整半径。
            {
                // centerX + (axisPoints[i].x - centerX) / ringCount，已经算出半径
                canvas.drawLine(centerX + (axisPoints[i].x - centerX) / ringCount * j, centerY + (axisPoints[i].y - centerY) / ringCount * j,
                        centerX + (axisPoints[next].x - centerX) / ringCount * j, centerY + (axisPoints[next].y - centerY) / ringCount * j, axisPaint);
            }
            canvas.drawLine(centerX, centerY, axisPoints[i].x, axisPoints[i].y, axisPaint);
        }
        // 画网格完毕

        axisPaint.setTextSize(20);
        axisPaint.setColor(textColor);
        // Ascent is negative above the baseline, so it is negated to get a positive text height.
        float fontHeightFix = -axisPaint.getFontMetrics().ascent;
        for (int i = 0; i < itemCount; i++)
        {
            // Angles run clockwise from north, so labels on the right (below 180) start at their
            // axis end and those on the left end there. Exact comparison: an axis stands at 180
            // only when 2 divides itemCount, and float rounding may still miss it where itemCount
            // does not divide 360.
            if (angleStep * i == 0 || angleStep * i == 180)
            {
                axisPaint.setTextAlign(Paint.Align.CENTER);
            }
            else if (angleStep * i < 180)
            {
                axisPaint.setTextAlign(Paint.Align.LEFT);
            }
            else if (angleStep * i > 180)
            {
                axisPaint.setTextAlign(Paint.Align.RIGHT);
            }
            if (angleStep * i == 180)
            {
                // Moving the baseline down by the ascent makes the south label hang below its axis end.
                canvas.drawText(labels[i], axisPoints[i].x, axisPoints[i].y + fontHeightFix, axisPaint);
            }
            else
            {
                canvas.drawText(labels[i], axisPoints[i].x, axisPoints[i].y, axisPaint);
            }
        } // 画标题完毕

        // 画数据图形
        for (int i = 0; i < itemCount; i++)
        {
            // With an axis offset of 200, value 5 and maxValue 10, the point lands 100 pixels out
            // from the centre.
            valuePoints[i].x = (int) (centerX + (axisPoints[i].x - centerX) * values[i] / maxValue);  // 点
            valuePoints[i].y = (int) (centerY + (axisPoints[i].y - centerY) * values[i] / maxValue);  // 点
            // (axisPoints[i].x - centerX)是i轴的总长度，（axisPoints[i].x - centerX）*values[i]是数值相当于原来的几倍，
            // / maxValue是数值占满刻度的几倍，再乘以我们这是总长度axisPoints[i].x - centerX相当于每一份的份数，最后+ centerX是摆正坐标。
        }
        // 画数据边框
        dataPath.reset();  // 重置路径
        dataPaint.setAntiAlias(true);
        dataPaint.setColor(dataColor);
        dataPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        for (int i = 0; i < axisPoints.length; i++)
        {
            if (i == 0)
            {
                dataPath.moveTo(valuePoints[i].x, valuePoints[i].y);
            }
            else
            {
                dataPath.lineTo(valuePoints[i].x, valuePoints[i].y);
            }
            // The dots use axisPaint, so they take the text colour set for the labels above.
            canvas.drawCircle(valuePoints[i].x, valuePoints[i].y, pointRadius, axisPaint);  // 画圆点
        }
        // setColor also sets alpha from the colour, so the 150 of 255 translucency has to be
        // applied after it.
        dataPaint.setAlpha(150);
        canvas.drawPath(dataPath, dataPaint);

    }


    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event)
    {
        return super.onKeyLongPress(keyCode, event);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // A 20 pixel margin is left for labels; a 400 by 300 view gives radius 130 and centre
        // (200, 150).
        radius = Math.min(h, w) / 2 - 20;
        centerX = w / 2;
        centerY = h / 2;

        for (int i = 0; i < itemCount; i++)
        {
            // Screen y grows downward, so y subtracts the cosine; at 90 degrees the end is
            // (centerX + radius, centerY).
            axisPoints[i].x = centerX + (int) (radius * Math.sin(Math.toRadians(angleStep * i)));  // 算出角度对应的坐标，Math.sin(Math.toRadians(angleStep*i))为正弦值radius为半径 ，
            axisPoints[i].y = centerY - (int) (radius * Math.cos(Math.toRadians(angleStep * i)));  // 算出角度对应的坐标。自顶（北）点为0，顺时针角度增加。
            // 求点的触摸区域：每轴分成ringCount的两倍段，每个分点对应一个触摸区域，其值为分点的序号。
            for (int j = 1; j <= ringCount << 1; j++)
            {
                // The same integer-division truncation as the rings applies, so grid points can
                // sit slightly inside the ring lines.
                int x = centerX + (axisPoints[i].x - centerX) / (ringCount << 1) * j;
                int y = centerY + (axisPoints[i].y - centerY) / (ringCount << 1) * j;
                // Axis i owns the block that starts at 2 * ringCount * i. For example, with
                // ringCount 5, axis 2 and j 3 map to slot 22. The stored value is the point's
                // share j / (2 * ringCount) of maxValue, so its dot is drawn where it was touched.
                touchRegions[(ringCount * i << 1) + j - 1].set(x - touchSize / 2, y - touchSize / 2, x + touchSize / 2,
                        y + touchSize / 2);
                touchValues[(ringCount * i << 1) + j - 1] = (float) j * maxValue / (ringCount << 1);
            }
        }
        // Geometry changed, so a redraw is queued; setData reaches this path even when the size
        // has not changed.
        postInvalidate();

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Without touchable, events go straight to View and no values change.
        if (!touchable)
        {
            return super.onTouchEvent(event);
        }

        // Only ACTION_DOWN is handled, so dragging after the press does not move a point.
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // The first region in array order that contains the touch wins, so where neighbouring
            // 40 pixel squares overlap the inner step or the lower axis index takes it.
            for (int i = 0; i < touchRegions.length; i++)
            {
                if (touchRegions[i].contains((int) x, (int) y))
                {
                    // Dividing the slot by 2 * ringCount recovers the axis; with ringCount 5, slot
                    // 22 gives axis 2 and value 3 * 10 / 10 = 3.
                    values[i / (ringCount << 1)] = touchValues[i];
                    break;
                }
            }
            // Redraws even when no region matched, which is harmless because values is then
            // unchanged.
            invalidate();
            break;
        }
        return super.onTouchEvent(event);
    }
}
