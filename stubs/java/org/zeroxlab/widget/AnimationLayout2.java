/* Stand-in: the zeroxlab AnimationLayout sidebar widget under the name the layouts use. */
package org.zeroxlab.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AnimationLayout2 extends AnimationLayout {

    public AnimationLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
