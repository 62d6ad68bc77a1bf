/*
 * Stand-in for the ad network's ad request: no ad service is rebuilt here, so it carries nothing.
 */
package unnamed;

public class AdLoadRequest {

	private AdLoadRequest() {
	}

	public static class Builder {
		public AdLoadRequest build() {
			return new AdLoadRequest();
		}
	}
}
