/*
 * Stand-in for the ad network's listener: no ad service is rebuilt here. The callbacks do nothing
 * until a subclass overrides them.
 */
package unnamed;

public abstract class AdEventListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

	public void onAdOpened() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}
}
