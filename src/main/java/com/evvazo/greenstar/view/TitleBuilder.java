/*
 * Sets the middle title text inside a title bar view; the setter returns this, so calls can be
 * chained.
 */
package com.evvazo.greenstar.view;

import android.view.View;
import android.widget.TextView;

import com.evvazo.greenstar.R;

public class TitleBuilder {

    private TextView titleMiddleText;

    public TitleBuilder(View titleBar) {
        // The bar passed in must contain a title_middle_text view.
        titleMiddleText = (TextView) titleBar.findViewById(R.id.title_middle_text);
    }

    public TitleBuilder setMiddleTitleText(String text) {
        titleMiddleText.setText(text);
        return this;
    }
}
