package cn.ytu.edu.mush.cet;

public final class AttributeIds
{
    // RadarGraphView reads these by index, so the order stays as attrs.xml declares them.
    public static final int[] attrs = {R.attr.itemCount, R.attr.backgroundColor, R.attr.textColor, R.attr.axisColor,
            R.attr.dataColor, R.attr.touchable, R.attr.maxValue, R.attr.transparentBackground};
}
