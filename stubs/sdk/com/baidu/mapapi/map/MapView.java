// Stand-in for the Baidu Map SDK's map view. Nothing is drawn: the map (BaiduMap) keeps its
// overlays, status and listeners so the app and a test can read and trigger them. Like the real
// view it holds the map layer, the logo, the zoom buttons and the scale bar as children 0 to 3, and
// it tells the map it has loaded after its first layout.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {

    private final BaiduMap map;
    private final TextView scaleControl;
    private boolean loaded;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        addView(new View(context));
        addView(label(context, "Baidu"), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        addView(label(context, "+ -"), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        scaleControl = label(context, "1:1");
        addView(scaleControl, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        return view;
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Nothing native is held here, so there is nothing to free.
     */
    public void onDestroy() {
    }

    public void showScaleControl(boolean show) {
        scaleControl.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded && right > left && bottom > top) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.onLoaded();
                }
            });
        }
    }
}
