package eltalor.ae.api;

// Usage statistics: nothing is sent.
public class Metrics {

	public static class CustomChart {

		/**
		 * Always returns 0.
		 */
		public static int b() {
			return 0;
		}
	}
}
