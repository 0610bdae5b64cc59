// Stand-in for the AdView ad SDK's banner view. There is no ad service here: it shows no ad.
package com.kyview;

import android.content.Context;
import android.view.View;

import com.kyview.interfaces.AdViewInterface;

public class AdViewStream extends View {
	private AdViewInterface adViewInterface;

	public AdViewStream(Context context, String key) {
		super(context);
	}

	public void setAdViewInterface(AdViewInterface adViewInterface) {
		this.adViewInterface = adViewInterface;
	}

	/** A closed banner is hidden. */
	public void setClosed(boolean closed) {
		setVisibility(closed ? View.GONE : View.VISIBLE);
	}
}
