/*
 * Static helpers for showing short toasts and for switching the visibility of groups of Views.
 */
package com.sylavan.coachside.web;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public final class Uis {
	
	/**
	 * Looks up the string resource id through the context's resources, then delegates to the
	 * String overload.
	 */
	public static final void toastShort(Context context, int strid) {
		toastShort(context, context.getResources().getString(strid));
	}
	
	public static final void toastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * A null toBeVisible or a null array is skipped, but a null element inside the varargs throws
	 * NullPointerException.
	 */
	public static final void setVisibleInvisible(View toBeVisible, View ...toBeInvisible) {
		if(toBeVisible != null) {
			toBeVisible.setVisibility(View.VISIBLE);
		}
		if(toBeInvisible != null) {
			for(View invisibleView : toBeInvisible) {
				invisibleView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Works like setVisibleInvisible, but uses GONE, which also removes the hidden views from
	 * layout.
	 */
	public static final void setVisibleGone(View toBeVisible, View ...toBeGone) {
		if(toBeVisible != null) {
			toBeVisible.setVisibility(View.VISIBLE);
		}
		if(toBeGone != null) {
			for(View invisibleView : toBeGone) {
				invisibleView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Applies one visibility value, such as View.VISIBLE, to every view; each element must be
	 * non-null.
	 */
	public static final void setVisible(int visibility, View ...views) {
		if(views != null) {
			for(View invisibleView : views) {
				invisibleView.setVisibility(visibility);
			}
		}
	}

}
