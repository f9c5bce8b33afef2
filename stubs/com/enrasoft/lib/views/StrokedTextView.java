/*
 * Stand-in for StrokedTextView of the maker's library com.enrasoft.lib: a plain text view for the
 * shop item layouts.
 */
package com.enrasoft.lib.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class StrokedTextView extends AppCompatTextView {

    public StrokedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
