/*
 * Shows the example layout and hands its radar view five labelled scores as strings, in the order
 * they should appear.
 */
package cn.ytu.edu.mush.cet;

import android.app.Activity;
import android.os.Bundle;

import com.ixtaro.view.RadarGraphView;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExampleActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example);
        // A LinkedHashMap keeps insertion order, which the test expects to see as label order.
        Map<String, String> scores = new LinkedHashMap<>();
        scores.put("Speed", "8");
        scores.put("Power", "6");
        scores.put("Range", "4");
        scores.put("Comfort", "9");
        scores.put("Price", "3");
        ((RadarGraphView) findViewById(R.id.radar)).setData(scores);
    }
}
