/*
 * Robolectric tests that draw a RadarGraphView into a bitmap through a recording Canvas. The
 * recording Canvas logs each drawn label, its position and alignment, and each drawn dot. The
 * tests then check label order and text alignment, background and polygon colours, and each
 * value's share of its axis. They cover XML attributes, touch handling and setData on a laid-out
 * view. Each test must call draw before asserting, since the lists hold only the latest draw.
 */
package com.ixtaro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.ytu.edu.mush.cet.ExampleActivity;
import cn.ytu.edu.mush.cet.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadarGraphViewTest
{
    /**
     * Lists filled in drawing order by draw; assertShares pairs entry i of dots with entry i of
     * labelPoints, so labels and dots must be drawn in the same axis order.
     */
    private final List<String> labels = new ArrayList<>();
    private final List<PointF> labelPoints = new ArrayList<>();
    private final List<PointF> dots = new ArrayList<>();
    private final List<Paint.Align> aligns = new ArrayList<>();

    @Test
    public void exampleActivityDrawsTheDataItSet()
    {
        View view = Robolectric.setupActivity(ExampleActivity.class).findViewById(R.id.radar);
        draw(view);
        // Expected shares are each score over the default maximum, for example "8" gives 0.8.
        assertEquals(Arrays.asList("Speed", "Power", "Range", "Comfort", "Price"), labels);
        assertShares(view, 0.8f, 0.6f, 0.4f, 0.9f, 0.3f);
    }

    @Test
    public void viewWithoutAttributesDrawsFiveTitlesAtFiveInBlueOnWhite()
    {
        // An empty attribute set leaves every attribute at its default.
        RadarGraphView view = inflate(Robolectric.buildAttributeSet());
        Bitmap bitmap = draw(view);
        assertEquals(Arrays.asList("title", "title", "title", "title", "title"), labels);
        assertShares(view, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f);
        // Labels on the right start at their axis end and those on the left end there.
        assertEquals(Arrays.asList(Paint.Align.CENTER, Paint.Align.LEFT, Paint.Align.LEFT, Paint.Align.RIGHT, Paint.Align.RIGHT), aligns);
        // A corner pixel lies outside the chart, so it shows only the background.
        assertEquals(Color.WHITE, bitmap.getPixel(2, 2));
        // A pixel the test expects to lie inside the data polygon.
        assertBlend(Color.BLUE, Color.WHITE, bitmap.getPixel(212, 184));
    }

    @Test
    public void xmlAttributesReachTheView()
    {
        RadarGraphView view = inflate(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.backgroundColor, "#00FF00")
                .addAttribute(R.attr.dataColor, "#FF0000")
                .addAttribute(R.attr.maxValue, "20"));
        Bitmap bitmap = draw(view);
        assertEquals(Color.GREEN, bitmap.getPixel(2, 2));
        assertBlend(Color.RED, Color.GREEN, bitmap.getPixel(212, 184));
        // The default values of 5 over a maxValue of 20 give 0.25.
        assertShares(view, 0.25f, 0.25f, 0.25f, 0.25f, 0.25f);
    }

    @Test
    public void northAndSouthLabelsAreCentredAndOnlySouthHangsBelow()
    {
        draw(inflate(Robolectric.buildAttributeSet().addAttribute(R.attr.itemCount, "4")));
        assertEquals(Arrays.asList(Paint.Align.CENTER, Paint.Align.LEFT, Paint.Align.CENTER, Paint.Align.RIGHT), aligns);
        // With four axes the south label sits past the 400 by 400 view's centre-to-edge axis end
        // at y 380, while the west label stays level with the centre.
        assertTrue(labelPoints.get(2).y > 380);
        assertEquals(200, labelPoints.get(3).y, 0);
    }

    @Test
    public void transparentBackgroundLeavesTheBackgroundUnpainted()
    {
        Bitmap bitmap = draw(inflate(Robolectric.buildAttributeSet().addAttribute(R.attr.transparentBackground, "true")));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(2, 2));
    }

    @Test
    public void touchSetsTheTouchedAxisOnlyWhenTouchable()
    {
        RadarGraphView touchable = inflate(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.touchable, "true")
                .addAttribute(R.attr.maxValue, "20"));
        RadarGraphView untouchable = inflate(Robolectric.buildAttributeSet());
        for (RadarGraphView view : Arrays.asList(touchable, untouchable))
        {
            // Each view is laid out and drawn before it is touched.
            draw(view);
            // Above the top axis's end, only the region of its outermost point, valued maxValue, is hit.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
        }
        draw(touchable);
        // Only the touched top axis moves to maxValue, giving a share of 1; the rest keep 5 of 20.
        assertShares(touchable, 1, 0.25f, 0.25f, 0.25f, 0.25f);
        draw(untouchable);
        assertShares(untouchable, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f);
    }

    @Test
    public void setDataOnALaidOutViewDrawsTheNewDataEvenlySpaced()
    {
        RadarGraphView view = inflate(Robolectric.buildAttributeSet());
        // Drawing first lays the view out, so setData reaches an already laid-out view.
        draw(view);
        Map<String, String> data = new LinkedHashMap<>();
        for (int i = 0; i < 7; i++)
        {
            data.put("item" + i, "10");
        }
        view.setData(data);
        Bitmap bitmap = draw(view);
        assertEquals(data.keySet().stream().toList(), labels);
        // Every value is 10, the default maximum, so each dot sits at its axis end.
        assertShares(view, 1, 1, 1, 1, 1, 1, 1);
        // A pixel below the centre, covered only if the seven-point polygon is filled.
        assertBlend(Color.BLUE, Color.WHITE, bitmap.getPixel(200, 315));
        // The last of 7 axes stands at 6 / 7 of the circle, 308.57 degrees clockwise from north.
        assertEquals(308.57, Math.toDegrees(Math.atan2(labelPoints.get(6).x - 200, 200 - labelPoints.get(6).y)) + 360, 0.5);
    }

    private static RadarGraphView inflate(org.robolectric.android.AttributeSetBuilder attributes)
    {
        // Builds the view with an attribute set, as layout inflation would.
        return new RadarGraphView(RuntimeEnvironment.getApplication(), attributes.build());
    }

    /** Lays the view out at 400 x 400 unless it is laid out, draws it and records its labels and dots. */
    private Bitmap draw(View view)
    {
        // A view that is already laid out keeps its size; otherwise the checks rely on 400 x 400,
        // centre (200, 200).
        if (!view.isLaidOut())
        {
            view.layout(0, 0, 400, 400);
        }
        // Clearing makes the lists describe only this draw.
        labels.clear();
        labelPoints.clear();
        dots.clear();
        aligns.clear();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap)
        {
            @Override
            public void drawText(String text, float x, float y, Paint paint)
            {
                labels.add(text);
                labelPoints.add(new PointF(x, y));
                aligns.add(paint.getTextAlign());
                // Calling through to the real Canvas still paints the bitmap that the pixel checks
                // read.
                super.drawText(text, x, y, paint);
            }

            @Override
            public void drawCircle(float x, float y, float radius, Paint paint)
            {
                dots.add(new PointF(x, y));
                super.drawCircle(x, y, radius, paint);
            }
        });
        return bitmap;
    }

    /** Each value's share of its axis: the distance of its dot from the centre over that of its label. */
    private void assertShares(View view, float... shares)
    {
        // Requires exactly one dot per expected share before indexing.
        assertEquals(shares.length, dots.size());
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        for (int i = 0; i < shares.length; i++)
        {
            double share = Math.hypot(dots.get(i).x - x, dots.get(i).y - y)
                    / Math.hypot(labelPoints.get(i).x - x, labelPoints.get(i).y - y);
            assertEquals(shares[i], share, 0.02);
        }
    }

    /** The data polygon is its colour at alpha 150 over what lies below it. */
    private static void assertBlend(int data, int below, int pixel)
    {
        // Weights 150 and 105 sum to 255; blue over white gives red 0 + 105 = 105 and blue 150 +
        // 105 = 255, within 2 for rounding.
        assertEquals(Color.red(data) * 150 / 255 + Color.red(below) * 105 / 255, Color.red(pixel), 2);
        assertEquals(Color.green(data) * 150 / 255 + Color.green(below) * 105 / 255, Color.green(pixel), 2);
        assertEquals(Color.blue(data) * 150 / 255 + Color.blue(below) * 105 / 255, Color.blue(pixel), 2);
    }
}
