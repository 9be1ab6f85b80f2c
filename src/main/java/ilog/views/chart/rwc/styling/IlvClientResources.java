package ilog.views.chart.rwc.styling;

/**
 * The client resources of the rich web client.
 */
public final class IlvClientResources {

	private IlvClientResources() {
	}

	/**
	 * The script file sets; the resource servlet serves each public static
	 * field of type {@link IlvFileSet}.
	 */
	public static final class FileSet {

		private FileSet() {
		}

		/**
		 * The chart client: the SVG chart and its pick and highlight
		 * interactors.
		 */
		public static final IlvFileSet CHART =
			new IlvFileSet(new String[] {
				"IlvRWChart.js", "IlvRWChartInteractors.js"
			});
	}
}
