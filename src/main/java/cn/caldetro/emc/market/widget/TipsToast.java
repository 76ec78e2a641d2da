/*
 * A toast with a custom view inflated from view_tips; makeText builds it, and setIcon and setText
 * then reach into that view. Both need a toast made by makeText, since a toast built with the
 * plain constructor has no view to look into.
 */
package cn.caldetro.emc.market.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.caldetro.emc.market.view.R;

/**
 * A toast with an icon beside its text.
 */
public class TipsToast extends Toast {

	public TipsToast(Context context) {
		super(context);
	}

	public static TipsToast makeText(Context context, int resId, int duration) {
		TipsToast toast = new TipsToast(context);
		// Inflated with a null parent because a toast view has no container.
		View view = LayoutInflater.from(context).inflate(R.layout.view_tips, null);
		((TextView) view.findViewById(R.id.tips_msg)).setText(resId);
		toast.setView(view);
		toast.setDuration(duration);
		return toast;
	}

	public void setIcon(int iconResId) {
		((ImageView) getView().findViewById(R.id.tips_icon)).setImageResource(iconResId);
	}

	@Override
	public void setText(int resId) {
		((TextView) getView().findViewById(R.id.tips_msg)).setText(resId);
	}
}
