/*
 * Static helpers for layout maths: converts dp to whole pixels, and adds up a view's top or left
 * offsets through its parent chain until it reaches the window's content view.
 */
package com.bribemex.designs;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class Utils {

    public static int dpToPx(float dp, Resources resources) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        return (int) px;
    }
    
    /**
     * The recursion stops only at the content view, so the view passed in must sit inside it.
     */
    public static int getRelativeTop(View myView) {
        if (myView.getId() == android.R.id.content)
            return myView.getTop();
        else 
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }
    
    public static int getRelativeLeft(View myView) {
        if (myView.getId() == android.R.id.content)
            return myView.getLeft();
        else 
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }
}
