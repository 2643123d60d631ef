/*
 * Adds nothing to ImageView; the two-argument constructor lets layouts inflate it by name.
 */
package com.mimevan.babycard.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture view of course, card and avatar rows; callers use only ImageView's members.
 */
public class SelectableRoundedImageView extends ImageView {

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
