/*
 * Stand-in for the ad network's banner view: no ad service is rebuilt here. It takes the layout's
 * place, and a banner asked for with loadAd() never comes (nothing goes to the network).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AdLoadRequest;

/**
 * Plain View here; the real AdView extends ViewGroup.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Asks for a banner; the stand-in has none to give. */
	public void loadAd(AdLoadRequest request) {
	}
}
