package ilog.views.chart.servlet;

/**
 * The attributes of an <code>&lt;area&gt;</code> tag of an HTML image map:
 * the link, the alternate text, the tooltip title, the target frame and
 * free extra attributes. A <code>null</code> value leaves the attribute out.
 */
public class IlvIMapAttributes {

    private final String href;
    private final String alt;
    private final String title;
    private final String target;
    private final String extraAttributes;

    /**
     * Creates image map attributes.
     * @param href The link, or <code>null</code> for <code>nohref</code>.
     * @param alt The alternate text, or <code>null</code>.
     * @param title The title (tooltip), or <code>null</code>.
     * @param target The target frame, or <code>null</code>.
     * @param extraAttributes Extra attributes written as they are
     * (for example <code>onclick="f()"</code>), or <code>null</code>.
     */
    public IlvIMapAttributes(String href, String alt, String title,
			     String target, String extraAttributes) {
	this.href = href;
	this.alt = alt;
	this.title = title;
	this.target = target;
	this.extraAttributes = extraAttributes;
    }

    /**
     * Returns the link of the area, or <code>null</code>.
     */
    public String getHREF() {
	return href;
    }

    /**
     * Returns the alternate text of the area, or <code>null</code>.
     */
    public String getALT() {
	return alt;
    }

    /**
     * Returns the title of the area, or <code>null</code>.
     */
    public String getTitle() {
	return title;
    }

    /**
     * Returns the target frame of the area, or <code>null</code>.
     */
    public String getTarget() {
	return target;
    }

    /**
     * Returns the extra attributes, written unescaped, or <code>null</code>.
     */
    public String getExtraAttributes() {
	return extraAttributes;
    }

}
