/*
 * A HorizontalScrollView with no added behaviour, built only from a context and XML attributes.
 */
package cn.caldetro.emc.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CaseHorScrollView extends HorizontalScrollView {
    public CaseHorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
