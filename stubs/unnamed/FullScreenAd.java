/*
 * Stand-in for the ad network's full-screen (interstitial) ad: no ad service is rebuilt here and
 * nothing goes to the network. loadAd reports onAdLoaded afterwards on the main thread, as an ad
 * network would; show() has nothing to show.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FullScreenAd {
	private AdEventListener listener;

	public FullScreenAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Never calls onAdFailedToLoad here, while a real ad load can fail.
	 */
	public void loadAd(AdLoadRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public void show() {
	}
}
