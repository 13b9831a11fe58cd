package com.brirato.tailorpro2015.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewHelper {

    /**
     * Sets the ListView height to the sum of its rows plus dividers so every row shows at once.
     * With no adapter the view is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        // listView.getWidth() is 0 until the view has been laid out.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);

        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // The previous row view is passed back in for reuse.
            view = adapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(widthMeasureSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(widthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        int dividerHeight = listView.getDividerHeight();
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 50 px with a 2 px divider give 150 + 4 = 154,
        // and no rows give 0.
        layoutParams.height = totalHeight + (dividerHeight * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(layoutParams);
    }

    /**
     * Scales around the view's centre over 600 ms. fillAfter keeps the end scale once the
     * animation finishes.
     */
    public static void scaleView(View v, float startScale, float endScale) {
        Animation anim = new ScaleAnimation(
                startScale, endScale, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true);
        anim.setDuration(600);
        v.startAnimation(anim);
    }
}
