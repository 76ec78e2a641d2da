/*
 * Contract for a chart touch handler: handleTouch receives each MotionEvent and returns a boolean,
 * while pan and zoom listeners can be added or removed.
 */
package org.achartengine;

import android.view.MotionEvent;

import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomListener;

public interface ITouchHandler
{
	public abstract void addPanListener(PanListener panlistener);

	public abstract void addZoomListener(ZoomListener zoomlistener);

	public abstract boolean handleTouch(MotionEvent motionevent);

	public abstract void removePanListener(PanListener panlistener);

	public abstract void removeZoomListener(ZoomListener zoomlistener);
}
