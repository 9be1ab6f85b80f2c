/*
 * Exposes an IlvChart's settings to a customizer as named pseudo properties. Each property pairs a
 * getter that reads the live chart with a setter that writes into a CSS rule through the inherited
 * setValue or setSubobjectValue. 3D view settings go to the chart3DView rule through
 * setView3DValue. Interactor switches rebuild the chart's interactor array, and fields keep spare
 * instances so a disabled interactor's settings survive. Header and footer visibility swap the
 * chart's label with a kept JLabel. Chart type and rendering type setters remember the last
 * rendering type used in each family, so leaving a family and coming back restores it.
 */
package ilog.views.chart.customizer.internal;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChart3DView;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.customizer.IlvChartCSSAdapter;
import ilog.views.chart.interactor.IlvChart3DViewInteractor;
import ilog.views.chart.interactor.IlvChartActionInteractor;
import ilog.views.chart.interactor.IlvChartDataInteractor;
import ilog.views.chart.interactor.IlvChartEditPointInteractor;
import ilog.views.chart.interactor.IlvChartHighlightInteractor;
import ilog.views.chart.interactor.IlvChartInfoViewInteractor;
import ilog.views.chart.interactor.IlvChartPanInteractor;
import ilog.views.chart.interactor.IlvChartPickInteractor;
import ilog.views.chart.interactor.IlvChartXScrollInteractor;
import ilog.views.chart.interactor.IlvChartYScrollInteractor;
import ilog.views.chart.interactor.IlvChartZoomInteractor;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.chart.IlvChartCSS;
import ilog.views.css.model.chart.IlvChartCSSStrategy;
import ilog.views.css.model.event.CSSChangeEvent;
import ilog.views.customizer.IlvCustomizerException;
import ilog.views.customizer.styling.internal.IlvAbstractRuleCustomizer;
import ilog.views.customizer.styling.internal.converter.IlvGenericValueConverter;
import ilog.views.customizer.target.IlvCustomizerPropertyDescriptor;
import ilog.views.util.internal.IlvInternalError;
import ilog.views.util.styling.IlvStylingException;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Rule customizer for targets whose class is exactly IlvChart; it reaches the chart through
 * getTargetObject and the styling model through getCSS. Its fields are the only state kept between
 * calls: spare interactors, spare header and footer labels, and remembered rendering types. Every
 * pseudo property reads these fields and the live chart on each call rather than caching chart
 * values.
 */
public class IlvChartMainRuleCustomizer extends IlvAbstractRuleCustomizer {

    // interactors
    IlvChartXScrollInteractor xScrollInteractor = new IlvChartXScrollInteractor();

    /**
     * Like the X-scroll field above it, each interactor field holds the instance given to the
     * chart when its kind is enabled. setInteractorEnabled first copies into these fields any
     * instance the chart already holds. An interactor removed by disabling therefore stays in its
     * field, and the same object, with its settings, is put back when the kind is enabled again.
     */
    IlvChartYScrollInteractor yScrollInteractor = new IlvChartYScrollInteractor();

    /**
     * Read through getOrCreateInteractor by the PanInteractorXPanAllowed and
     * PanInteractorYPanAllowed getters while the chart holds no pan interactor, so those getters
     * then show this spare instance's values.
     */
    IlvChartPanInteractor panInteractor = new IlvChartPanInteractor();

    /**
     * Serves the four zoom sub-property getters while zoom interaction is off; the matching
     * setters refuse to run in that state and never write to this spare.
     */
    IlvChartZoomInteractor zoomInteractor = new IlvChartZoomInteractor();

    /**
     * Only switched on and off by 3DViewInteractorEnabled; no pseudo property here reads or writes
     * any of its own settings.
     */
    IlvChart3DViewInteractor chart3DViewInteractor = new IlvChart3DViewInteractor();

    /**
     * Source of the InfoViewInteractorFollowingMouse and InfoViewInteractorPickingMode values
     * shown while the chart has no info-view interactor installed.
     */
    IlvChartInfoViewInteractor infoViewInteractor = new IlvChartInfoViewInteractor();

    /**
     * Toggled only by PickInteractorEnabled; like the highlight and action fields, it has no
     * sub-properties in this customizer.
     */
    IlvChartPickInteractor pickInteractor = new IlvChartPickInteractor();

    /**
     * Handed to the chart when HighlightInteractorEnabled becomes true and no earlier highlight
     * instance was adopted from the chart.
     */
    IlvChartHighlightInteractor highlightInteractor = new IlvChartHighlightInteractor();

    /**
     * Backs the OpaqueEdit, XEditAllowed and YEditAllowed getters whenever the chart has no
     * edit-point interactor; edits to those three still need an installed instance.
     */
    IlvChartEditPointInteractor editPointInteractor = new IlvChartEditPointInteractor();

    /**
     * Toggled only by ActionInteractorEnabled and refreshed from the chart by setInteractorEnabled
     * like the other interactor fields.
     */
    IlvChartActionInteractor actionInteractor = new IlvChartActionInteractor();

    /**
     * Label put back as the chart header when headerVisibility becomes true. Hiding the header
     * first stores the chart's current header here, so its text, font, colors and border come back
     * unchanged. Until the header is first hidden, this is a blank centered label with null text.
     * The header getters read from it while the header is hidden.
     */
    JLabel headerLabel = new JLabel((String) null, SwingConstants.CENTER);

    /**
     * Footer counterpart of headerLabel: it receives the chart's footer when footerVisibility
     * becomes false, is written back when it becomes true, and answers the footer getters while
     * the footer is hidden.
     */
    JLabel footerLabel = new JLabel((String) null, SwingConstants.CENTER);

    /**
     * Rendering type the chart had just before its type last went from a normal type to PIE or
     * TREEMAP, written back when the type leaves those two. It starts at 5, so a chart that is
     * already PIE or TREEMAP and is switched to a normal type gets rendering type 5.
     */
    int savedRenderingType = 5;

    /**
     * Last result of the primaryRenderingType getter. That getter returns it instead when the
     * current rendering type maps to 10 or 23, the values the type setter assigns for PIE and
     * TREEMAP. It starts at 5.
     */
    int primaryRenderingTypeCache = 5;

    /**
     * This and the six fields below each remember the last rendering type used in one family,
     * keyed by the value toPrimaryRenderingType returns: 5 here, then 0, 3, 8, 9, 6 and 7. Each
     * starts at its own family key, so a family not yet left is entered at its primary type.
     */
    int polylineRenderingType = 5;

    /**
     * Family 0 gathers rendering types 0, 1, 2, 17 and 24, so this field holds one of those after
     * the family has been left.
     */
    int barRenderingType = 0;

    /**
     * Family 3 gathers rendering types 3, 4 and 19.
     */
    int areaRenderingType = 3;

    /**
     * Family 8 has a single member in toPrimaryRenderingType, rendering type 8, so this field
     * always holds 8.
     */
    int bubbleRenderingType = 8;

    /**
     * Family 9 gathers rendering types 9, 12, 13, 21 and 22.
     */
    int hiLoRenderingType = 9;

    /**
     * Family 6 has a single member, rendering type 6, so this field always holds 6.
     */
    int scatterRenderingType = 6;

    /**
     * Family 7 gathers rendering types 7, 14, 15 and 20.
     */
    int stairRenderingType = 7;

    /**
     * super receives the adapter that supplies the target chart and CSS model. The anonymous
     * properties registered next only capture this customizer and touch the chart only when
     * getValue or setValue is called on them. JLabel is the value class the header and footer
     * visibility setters pass when they write a whole label, and a generic converter is registered
     * for it.
     */
    public IlvChartMainRuleCustomizer(IlvChartCSSAdapter target)
    {
        super(target);
        registerPseudoProperties();
        addValueConverter(JLabel.class,
                          new IlvGenericValueConverter(this,
                                                       getCSS()));
    }

    /**
     * {@inheritDoc}
     */
    public boolean match(IlvRule rule, Object targetObject, Class targetType) {
        // Classes are compared with ==, so a subclass of IlvChart does not match; the rule and
        // target object arguments are ignored.
        return targetType == IlvChart.class;
    }

    /**
     * {@inheritDoc}
     */
    public String getDefaultCustomizerFormFileName() {
        // The same form file name is returned for every chart this customizer matches.
        return "IlvChartMainCustomizerForm.xml"; //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    protected boolean affectsCustomizer(CSSChangeEvent ce) {
        // the 3D view pseudo properties are stored in the chart3DView rule,
        // so changes of that rule also affect this customizer.
        if (getMainModelRule() != null
            && (ce.getMode() == CSSChangeEvent.ADD
                || ce.getMode() == CSSChangeEvent.DELETE
                || ce.getMode() == CSSChangeEvent.OVERRIDE)) {
            // Only structural changes count here, namely additions, deletions and overrides of a
            // rule. Any other change mode, or any event while no main model rule exists, goes
            // straight to the inherited test.
            IlvRule rule = ce.getRule();
            // The selector must equal chart3DView exactly; calling equals on the constant makes a
            // null selector string give false rather than throw.
            if (rule != null && "chart3DView".equals(rule.getSelectorString())) //$NON-NLS-1$
                return true;
        }
        // All events not claimed above are judged by the base class, including value changes
        // inside the chart3DView rule.
        return super.affectsCustomizer(ce);
    }

    /**
     * Every pseudo property calls this on each access, so each acts on the current target object;
     * the cast throws ClassCastException if that object is not an IlvChart.
     */
    IlvChart getChart() {
        return (IlvChart) getTargetObject();
    }

    /**
     * Assumes the CSS model is an IlvChartCSS whose strategy is an IlvChartCSSStrategy, or the
     * casts throw. It is used only to find the rule that styles a given interactor.
     */
    IlvChartCSSStrategy getChartCSSStrategy() {
        return (IlvChartCSSStrategy) ((IlvChartCSS) getCSS())
            .getCSSStrategy();
    }

    /**
     * Shared by every 3D pseudo property setter. The property name is the view's own name, which
     * can differ from the pseudo name: cameraElevation, for example, writes elevation.
     */
    void setView3DValue(String propertyName,
                        Class type,
                        Object value) throws IlvCustomizerException {
        IlvChart3DView view = getChart().get3DView();
        // Adjusting stays on for both the rule lookup and the write, and the finally block
        // switches it off even when either one throws.
        getCSS().setAdjusting(true);
        try {
            IlvRule rule;
            try {
                // Looks up the rule by its chart3DView selector with both flags true. A styling
                // failure is rethrown wrapped as IlvCustomizerException, so callers deal with one
                // exception type.
                rule = getCSS().getRule("chart3DView", true, true); //$NON-NLS-1$
            } catch (IlvStylingException e) {
                throw new IlvCustomizerException(e);
            }
            // The live 3D view, fetched before adjusting was turned on, is passed as the object
            // whose property changes, together with the value class the caller named.
            setValue(rule, view, propertyName, type, value);
        } finally {
            getCSS().setAdjusting(false);
        }
    }

    /**
     * Returns this customizer's own field for the given exact class, never the chart's instance.
     * Any other class, including a subclass of a listed one, ends in IlvCustomizerException.
     * Example: for IlvChartZoomInteractor.class it returns zoomInteractor even when the chart
     * holds another zoom instance, which is why setInteractorEnabled refreshes the fields before
     * calling it.
     */
    IlvChartInteractor getInteractor(Class type)
        throws IlvCustomizerException {
        if (type == IlvChartXScrollInteractor.class)
            return xScrollInteractor;
        if (type == IlvChartYScrollInteractor.class)
            return yScrollInteractor;
        if (type == IlvChartPanInteractor.class)
            return panInteractor;
        if (type == IlvChartZoomInteractor.class)
            return zoomInteractor;
        if (type == IlvChart3DViewInteractor.class)
            return chart3DViewInteractor;
        if (type == IlvChartInfoViewInteractor.class)
            return infoViewInteractor;
        if (type == IlvChartPickInteractor.class)
            return pickInteractor;
        if (type == IlvChartHighlightInteractor.class)
            return highlightInteractor;
        if (type == IlvChartEditPointInteractor.class)
            return editPointInteractor;
        if (type == IlvChartActionInteractor.class)
            return actionInteractor;
        // The message carries the rejected class so the failing caller can be identified.
        throw new IlvCustomizerException("unexpected interactor class type: " //$NON-NLS-1$
                                         + type);
    }

    /**
     * Scans the chart's current interactors and returns the first whose runtime class equals type
     * exactly. It returns null when none does, for example after that kind was disabled, and the
     * sub-property setters rely on that null to refuse edits.
     */
    IlvChartInteractor findInteractor(Class type) {
        IlvChartInteractor[] interactors = getChart().getInteractors();
        for (int i = 0; i < interactors.length; i++) {
            // Exact class match: an instance of a subclass is not counted as this kind.
            if (type == interactors[i].getClass()) {
                return interactors[i];
            }
        }
        return null;
    }

    IlvChartInteractor getOrCreateInteractor(Class type)
        throws IlvCustomizerException {
        // The installed instance is preferred so getters show live values. The fallback is the
        // spare field, which is not added to the chart here, so reading a property never changes
        // the interactor list.
        IlvChartInteractor interactor = findInteractor(type);
        if (interactor != null)
            return interactor;
        return getInteractor(type);
    }

    /**
     * Same scan as findInteractor, but reporting only whether an instance exists; an empty
     * interactor array gives false.
     */
    boolean isInteractorEnabled(Class type) {
        IlvChartInteractor[] interactors = getChart().getInteractors();
        for (int i = 0; i < interactors.length; i++) {
            if (type == interactors[i].getClass()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when the requested state equals the current one, so repeated calls neither add
     * duplicates nor remove twice. Otherwise it builds a new interactor array and hands it to the
     * chart in one call.
     */
    void setInteractorEnabled(Class type,
                              boolean value) throws IlvCustomizerException {
        boolean currentlyEnabled = isInteractorEnabled(type);
        if (value != currentlyEnabled) {
            IlvChartInteractor[] interactors = getChart().getInteractors();
            // Walks backwards so that, when the chart holds two instances of one class, the lowest
            // index is assigned last and wins; that is the same instance findInteractor returns.
            // Every known kind is refreshed, not just type, so all fields track what the chart
            // currently holds.
            for (int i = interactors.length - 1; i >= 0; --i) {
                IlvChartInteractor interactor = interactors[i];
                // Interactors of classes not listed in this chain stay in the array but are never
                // copied into a field.
                if (interactor.getClass() == IlvChartXScrollInteractor.class)
                    xScrollInteractor = (IlvChartXScrollInteractor) interactor;
                else if (interactor.getClass() == IlvChartYScrollInteractor.class)
                    yScrollInteractor = (IlvChartYScrollInteractor) interactor;
                else if (interactor.getClass() == IlvChartPanInteractor.class)
                    panInteractor = (IlvChartPanInteractor) interactor;
                else if (interactor.getClass() == IlvChartZoomInteractor.class)
                    zoomInteractor = (IlvChartZoomInteractor) interactor;
                else if (interactor.getClass() == IlvChart3DViewInteractor.class)
                    chart3DViewInteractor = (IlvChart3DViewInteractor) interactor;
                else if (interactor.getClass() == IlvChartInfoViewInteractor.class)
                    infoViewInteractor = (IlvChartInfoViewInteractor) interactor;
                else if (interactor.getClass() == IlvChartPickInteractor.class)
                    pickInteractor = (IlvChartPickInteractor) interactor;
                else if (interactor.getClass() == IlvChartHighlightInteractor.class)
                    highlightInteractor = (IlvChartHighlightInteractor) interactor;
                else if (interactor.getClass() == IlvChartEditPointInteractor.class)
                    editPointInteractor = (IlvChartEditPointInteractor) interactor;
                else if (interactor.getClass() == IlvChartActionInteractor.class)
                    actionInteractor = (IlvChartActionInteractor) interactor;
            }

            IlvChartInteractor[] newInteractors;
            // Enabling appends the field instance, just refreshed or kept from an earlier disable,
            // after the existing ones without reordering them. Example: [pan, zoom] with the info
            // view enabled becomes [pan, zoom, infoView].
            if (value) {
                newInteractors = new IlvChartInteractor[interactors.length + 1];
                System.arraycopy(interactors, 0, newInteractors, 0, interactors.length);
                // getInteractor throws for a class it does not list; in that case setInteractors
                // is never reached and the chart keeps its old array.
                newInteractors[interactors.length] = getInteractor(type);
            } else {
                // Disabling drops every instance of exactly this class, so two zoom interactors
                // both go. The first of them stays in its field from the loop above.
                ArrayList list = new ArrayList();
                for (int i = 0; i < interactors.length; ++i) {
                    if (interactors[i].getClass() != type) {
                        list.add(interactors[i]);
                    }
                }
                // Passing a zero-length typed array yields an IlvChartInteractor[] sized to the
                // list; an empty list gives an empty array.
                newInteractors = (IlvChartInteractor[]) list.toArray(new IlvChartInteractor[0]);
            }
            // The chart receives a freshly built array; the array returned by getInteractors is
            // only read, never modified.
            getChart().setInteractors(newInteractors);
        }
    }

    /**
     * Asks the chart CSS strategy for the rule that styles this particular interactor instance and
     * writes the property there. Callers pass an installed instance obtained from findInteractor,
     * never a spare field.
     */
    void setInteractorValue(IlvChartInteractor interactor,
                            String propertyName,
                            Class type,
                            Object value) throws IlvCustomizerException {
        IlvRule rule = getChartCSSStrategy().getRule(interactor);
        setValue(rule,
                 interactor,
                 propertyName,
                 type,
                 value);

    }

    // maps a rendering type to the primary rendering type of its family
    private static int toPrimaryRenderingType(int type) {
        // Examples: 14 gives 7, 17 gives 0, 11 gives 5, and 10 or 23, which match no case, come
        // back unchanged. Every family key maps to itself, so applying the method to its own
        // result changes nothing; the consistency check in primaryRenderingTypeEx depends on that.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 17:
            case 24:
                return 0;
            case 3:
            case 4:
            case 19:
                return 3;
            case 5:
            case 11:
            case 18:
                return 5;
            case 6:
                return 6;
            case 7:
            case 14:
            case 15:
            case 20:
                return 7;
            case 8:
                return 8;
            case 9:
            case 12:
            case 13:
            case 21:
            case 22:
                return 9;
            // Any value outside the listed cases is treated as a family of its own, its key being
            // the value itself.
            default:
                return type;
        }
    }

    /**
     * Each property is an anonymous PseudoProperty bound to this customizer with a name and a
     * value class. Getters read the live chart, its 3D view, its interactors or its labels.
     * Setters write through the rule helpers, so every change goes through the CSS model rather
     * than straight into the chart.
     */
    private void registerPseudoProperties() {
        // 3D view
        addPseudoProperty(new PseudoProperty(this,
                                             "cameraElevation", Double.class) { //$NON-NLS-1$

            // Boxes the elevation currently held by the live view; the rule is not consulted.
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                IlvChart3DView view = getChart().get3DView();
                return new Double(view.getElevation());
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // The pseudo name cameraElevation is written into the chart3DView rule as the view
                // property elevation.
                setView3DValue("elevation", Double.class, value); //$NON-NLS-1$
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "cameraRotation", Double.class) {  //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Reads the current rotation from the view and boxes it as Double, the class this
                // property is registered with.
                IlvChart3DView view = getChart().get3DView();
                return new Double(view.getRotation());
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // cameraRotation is written as the view property rotation.
                setView3DValue("rotation", Double.class, value); //$NON-NLS-1$
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "cameraZoom", Double.class) {  //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                IlvChart3DView view = getChart().get3DView();
                // The zoom here is the 3D view's zoom, not the zoom interactor's settings.
                return new Double(view.getZoom());
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // cameraZoom is written as the view property zoom.
                setView3DValue("zoom", Double.class, value); //$NON-NLS-1$
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "cameraDepth", Integer.class) {  //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                IlvChart3DView view = getChart().get3DView();
                // Depth is an int on the view, so Integer is used for both the getter and the
                // setter.
                return new Integer(view.getDepth());
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // cameraDepth is written as the view property depth.
                setView3DValue("depth", Integer.class, value); //$NON-NLS-1$
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "cameraDepthGap", Integer.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                IlvChart3DView view = getChart().get3DView();
                // The depth gap is also an int, boxed as Integer.
                return new Integer(view.getDepthGap());
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // cameraDepthGap is written as depthGap.
                setView3DValue("depthGap", Integer.class, value); //$NON-NLS-1$
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "lightLatitude", Double.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                IlvChart3DView view = getChart().get3DView();
                // Light latitude comes back from the view as a double and is boxed.
                return new Double(view.getLightLatitude());
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // The pseudo name and the view property name are the same here.
                setView3DValue("lightLatitude", Double.class, value); //$NON-NLS-1$
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "lightLongitude", Double.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                IlvChart3DView view = getChart().get3DView();
                // Reads the light longitude from the live view.
                return new Double(view.getLightLongitude());
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // As with latitude, the name is passed through unchanged.
                setView3DValue("lightLongitude", Double.class, value); //$NON-NLS-1$
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "lightAmbiente", Float.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                IlvChart3DView view = getChart().get3DView();
                // The pseudo property is spelled lightAmbiente, while the view accessor is
                // getAmbientLight and the property written is ambientLight, as a Float.
                return new Float(view.getAmbientLight());
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // lightAmbiente is written as ambientLight.
                setView3DValue("ambientLight", Float.class, value); //$NON-NLS-1$
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "ZGridVisibility", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // The view's boolean is autoboxed into the Boolean the form expects.
                return getChart().get3DView().isZGridVisible();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // ZGridVisibility is written as the view property ZGridVisible.
                setView3DValue("ZGridVisible", Boolean.class, value); //$NON-NLS-1$
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "ZGridAnnotationVisibility", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Autoboxes whether the view shows annotations on the Z grid.
                return getChart().get3DView().isZAnnotationVisible();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // ZGridAnnotationVisibility is written as ZAnnotationVisible.
                setView3DValue("ZAnnotationVisible", Boolean.class, value); //$NON-NLS-1$
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "ZGridStroke", Stroke.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Returns the Stroke object the view holds, not a copy made here.
                return getChart().get3DView().getZGridStroke();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // The Stroke value is passed on as given, under the same name.
                setView3DValue("ZGridStroke", Stroke.class, value); //$NON-NLS-1$
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "ZGridPaint", Paint.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Returns the Paint object the view holds.
                return getChart().get3DView().getZGridPaint();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // Same name for the pseudo property and the view property; the value class is
                // Paint.
                setView3DValue("ZGridPaint", Paint.class, value); //$NON-NLS-1$
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "projectionType", Integer.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                IlvChart3DView view = getChart().get3DView();
                // The projection type is an int on the view, boxed as Integer.
                return new Integer(view.getProjectionType());
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // The value is written as given; no range check is made here.
                setView3DValue("projectionType", Integer.class, value); //$NON-NLS-1$
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                "autoScalingProjection", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // autoScalingProjection reads the view's auto-scaling flag.
                return getChart().get3DView().isAutoScaling();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // autoScalingProjection is written as the view property autoScaling.
                setView3DValue("autoScaling", Boolean.class, value); //$NON-NLS-1$
            }
        });

        // interactors
        addPseudoProperty(new PseudoProperty(this,
                                             "XScrollInteractorEnabled", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // True only if the chart currently holds an instance whose class is exactly
                // IlvChartXScrollInteractor.
                return isInteractorEnabled(IlvChartXScrollInteractor.class);
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // Unboxing expects a non-null Boolean; a null value throws NullPointerException
                // before any interactor changes.
                boolean v = ((Boolean) value).booleanValue();
                // Adds or removes the X-scroll interactor, reusing the instance kept from an
                // earlier disable.
                setInteractorEnabled(IlvChartXScrollInteractor.class, v);
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "YScrollInteractorEnabled", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Checks for an installed Y-scroll interactor of that exact class.
                return isInteractorEnabled(IlvChartYScrollInteractor.class);
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                boolean v = ((Boolean) value).booleanValue();
                // A request that matches the current state is ignored inside setInteractorEnabled.
                setInteractorEnabled(IlvChartYScrollInteractor.class, v);
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "PanInteractorEnabled", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Enabled state of panning is the presence of an IlvChartPanInteractor in the
                // chart's list.
                return isInteractorEnabled(IlvChartPanInteractor.class);
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                boolean v = ((Boolean) value).booleanValue();
                // Disabling keeps the removed pan interactor in panInteractor, so re-enabling
                // restores its X and Y pan settings.
                setInteractorEnabled(IlvChartPanInteractor.class, v);
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "PanInteractorXPanAllowed", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Reads from the installed pan interactor or, when pan is disabled, from the spare
                // field, so a value is shown even then.
                IlvChartPanInteractor interactor = (IlvChartPanInteractor) getOrCreateInteractor(IlvChartPanInteractor.class);
                return interactor.isXPanAllowed();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // Unlike the getter, the setter uses only an installed instance and throws
                // IllegalStateException when pan is disabled, so edits never reach the spare
                // field.
                IlvChartInteractor interactor = findInteractor(IlvChartPanInteractor.class);
                if (interactor != null) {
                    // XPanAllowed is written into the rule the CSS strategy returns for that
                    // installed instance.
                    setInteractorValue(interactor,
                                       "XPanAllowed", //$NON-NLS-1$
                                       Boolean.class,
                                       value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "PanInteractorYPanAllowed", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                IlvChartPanInteractor interactor = (IlvChartPanInteractor) getOrCreateInteractor(IlvChartPanInteractor.class);
                // Same fallback as the X pan getter: a disabled pan still reports the spare's Y
                // setting.
                return (interactor.isYPanAllowed());
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // Needs pan enabled; otherwise the IllegalStateException below is thrown.
                IlvChartInteractor interactor = findInteractor(IlvChartPanInteractor.class);
                if (interactor != null) {
                    setInteractorValue(interactor,
                                       "YPanAllowed", //$NON-NLS-1$
                                       Boolean.class,
                                       value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "ZoomInteractorEnabled", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // True only if an exact IlvChartZoomInteractor is installed.
                return isInteractorEnabled(IlvChartZoomInteractor.class);
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                boolean v = ((Boolean) value).booleanValue();
                // Enabling appends zoomInteractor, which may already carry settings from a
                // previous session of being enabled.
                setInteractorEnabled(IlvChartZoomInteractor.class, v);
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "ZoomInteractorXZoomAllowed", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Falls back to the spare zoom interactor while zoom is disabled.
                IlvChartZoomInteractor interactor = (IlvChartZoomInteractor) getOrCreateInteractor(IlvChartZoomInteractor.class);
                return interactor.isXZoomAllowed();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // The zoom sub-property setters all require an installed instance and throw
                // otherwise.
                IlvChartInteractor interactor = findInteractor(IlvChartZoomInteractor.class);
                if (interactor != null) {
                    setInteractorValue(interactor,
                                       "XZoomAllowed", //$NON-NLS-1$
                                       Boolean.class,
                                       value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "ZoomInteractorYZoomAllowed", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                IlvChartZoomInteractor interactor = (IlvChartZoomInteractor) getOrCreateInteractor(IlvChartZoomInteractor.class);
                // Y zoom permission, read from the installed or spare instance.
                return interactor.isYZoomAllowed();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                IlvChartInteractor interactor = findInteractor(IlvChartZoomInteractor.class);
                if (interactor != null) {
                    // YZoomAllowed goes into the rule for the installed zoom interactor.
                    setInteractorValue(interactor,
                                       "YZoomAllowed", //$NON-NLS-1$
                                       Boolean.class,
                                       value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this, "ZoomInteractorZoomOutAllowed", //$NON-NLS-1$
                                             Boolean.class) {
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                IlvChartZoomInteractor interactor = (IlvChartZoomInteractor) getOrCreateInteractor(IlvChartZoomInteractor.class);
                // Reads whether zooming out is allowed, from the installed or spare instance.
                return interactor.isZoomOutAllowed();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                IlvChartInteractor interactor = findInteractor(IlvChartZoomInteractor.class);
                if (interactor != null) {
                    // The property name written starts with a lowercase z, unlike the X and Y zoom
                    // names.
                    setInteractorValue(interactor,
                                       "zoomOutAllowed", //$NON-NLS-1$
                                       Boolean.class,
                                       value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this, "ZoomInteractorAnimationSteps", //$NON-NLS-1$
                                             Integer.class) {
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // The pseudo name says AnimationSteps, but the interactor value is read through
                // getAnimationStep and boxed as Integer.
                IlvChartZoomInteractor interactor = (IlvChartZoomInteractor) getOrCreateInteractor(IlvChartZoomInteractor.class);
                return new Integer(interactor.getAnimationStep());
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                IlvChartInteractor interactor = findInteractor(IlvChartZoomInteractor.class);
                if (interactor != null) {
                    // Written under the interactor property name animationStep.
                    setInteractorValue(interactor,
                                       "animationStep", //$NON-NLS-1$
                                       Integer.class,
                                       value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "3DViewInteractorEnabled", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // 3D view interaction counts as enabled only for an exact
                // IlvChart3DViewInteractor.
                return isInteractorEnabled(IlvChart3DViewInteractor.class);
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                boolean v = ((Boolean) value).booleanValue();
                // Toggles the 3D view interactor; it has no sub-properties here.
                setInteractorEnabled(IlvChart3DViewInteractor.class, v);
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "InfoViewInteractorEnabled", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // True only if an exact IlvChartInfoViewInteractor is installed.
                return isInteractorEnabled(IlvChartInfoViewInteractor.class);
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                boolean v = ((Boolean) value).booleanValue();
                // Disabling keeps the info-view instance, with its following-mouse and picking
                // settings, in infoViewInteractor.
                setInteractorEnabled(IlvChartInfoViewInteractor.class, v);
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "InfoViewInteractorFollowingMouse", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Falls back to the spare info-view interactor while it is not installed.
                IlvChartInfoViewInteractor interactor = (IlvChartInfoViewInteractor) getOrCreateInteractor(IlvChartInfoViewInteractor.class);
                return interactor.isFollowingMouse();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // Requires an installed info-view interactor; the spare is never edited.
                IlvChartInteractor interactor = findInteractor(IlvChartInfoViewInteractor.class);
                if (interactor != null) {
                    setInteractorValue(interactor,
                                       "followingMouse", //$NON-NLS-1$
                                       Boolean.class,
                                       value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "InfoViewInteractorPickingMode", Integer.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // The result is held as IlvChartDataInteractor after the cast, and getPickingMode
                // is called through that type; the int is boxed as Integer to match the property's
                // class.
                IlvChartDataInteractor interactor = (IlvChartInfoViewInteractor)
                    getOrCreateInteractor(IlvChartInfoViewInteractor.class);
                return new Integer(interactor.getPickingMode());
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                IlvChartInteractor interactor = findInteractor(IlvChartInfoViewInteractor.class);
                if (interactor != null) {
                    // The picking mode is written as given into the rule for the installed
                    // instance.
                    setInteractorValue(interactor,
                                       "pickingMode", //$NON-NLS-1$
                                       Integer.class,
                                       value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "PickInteractorEnabled", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Pick interaction is enabled when an exact IlvChartPickInteractor is installed.
                return isInteractorEnabled(IlvChartPickInteractor.class);
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                boolean v = ((Boolean) value).booleanValue();
                // Toggles the pick interactor; it has no sub-properties here.
                setInteractorEnabled(IlvChartPickInteractor.class, v);
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "HighlightInteractorEnabled", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // True only for an exact IlvChartHighlightInteractor in the chart's list.
                return isInteractorEnabled(IlvChartHighlightInteractor.class);
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                boolean v = ((Boolean) value).booleanValue();
                // Toggles the highlight interactor, keeping any removed instance in
                // highlightInteractor.
                setInteractorEnabled(IlvChartHighlightInteractor.class, v);
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "EditPointInteractorEnabled", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // True only for an exact IlvChartEditPointInteractor in the chart's list.
                return isInteractorEnabled(IlvChartEditPointInteractor.class);
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                boolean v = ((Boolean) value).booleanValue();
                // Disabling keeps the edit-point instance, so its opaque and axis edit settings
                // return on re-enable.
                setInteractorEnabled(IlvChartEditPointInteractor.class, v);
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "EditPointInteractorOpaqueEdit", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Opaque editing flag, read from the installed or spare edit-point interactor.
                IlvChartEditPointInteractor interactor = (IlvChartEditPointInteractor) getOrCreateInteractor(IlvChartEditPointInteractor.class);
                return interactor.isOpaqueEdit();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // Editing the flag needs an installed edit-point interactor; otherwise
                // IllegalStateException is thrown.
                IlvChartInteractor interactor = findInteractor(IlvChartEditPointInteractor.class);
                if (interactor != null) {
                    setInteractorValue(interactor,
                                       "opaqueEdit", //$NON-NLS-1$
                                       Boolean.class,
                                       value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "EditPointInteractorXEditAllowed", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                IlvChartEditPointInteractor interactor = (IlvChartEditPointInteractor) getOrCreateInteractor(IlvChartEditPointInteractor.class);
                // X edit permission, with the same installed-or-spare fallback.
                return interactor.isXEditAllowed();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                IlvChartInteractor interactor = findInteractor(IlvChartEditPointInteractor.class);
                if (interactor != null) {
                    // XEditAllowed is written for the installed instance only.
                    setInteractorValue(interactor,
                                       "XEditAllowed", //$NON-NLS-1$
                                       Boolean.class,
                                       value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "EditPointInteractorYEditAllowed", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                IlvChartEditPointInteractor interactor = (IlvChartEditPointInteractor) getOrCreateInteractor(IlvChartEditPointInteractor.class);
                // Y edit permission, read from the installed or spare instance.
                return interactor.isYEditAllowed();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                IlvChartInteractor interactor = findInteractor(IlvChartEditPointInteractor.class);
                if (interactor != null) {
                    // YEditAllowed is written for the installed instance only.
                    setInteractorValue(interactor,
                                       "YEditAllowed", //$NON-NLS-1$
                                       Boolean.class,
                                       value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "ActionInteractorEnabled", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // True only for an exact IlvChartActionInteractor in the chart's list.
                return isInteractorEnabled(IlvChartActionInteractor.class);
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                boolean v = ((Boolean) value).booleanValue();
                // Toggles the action interactor; it has no sub-properties here.
                setInteractorEnabled(IlvChartActionInteractor.class, v);
            }
        });

        // header/footer
        addPseudoProperty(new PseudoProperty(this, "headerVisibility", //$NON-NLS-1$
                                             Boolean.class) {
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Visible means the chart's header is a JLabel; a null header, or a header of
                // another component class, reads as hidden.
                return getChart().getHeader() instanceof JLabel;
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // Unboxing expects a non-null Boolean value.
                boolean v = ((Boolean) value).booleanValue();
                boolean currentlyVisible = getChart().getHeader() instanceof JLabel;
                // Only a change of state does anything, so setting the same visibility again
                // leaves headerLabel untouched.
                if (v != currentlyVisible) {
                    // The current header is saved before hiding; the cast holds because
                    // currentlyVisible was true, so the header is a JLabel.
                    if (!v)
                        headerLabel = (JLabel) getChart().getHeader();
                    // Qualified with the outer class because, inside the anonymous PseudoProperty,
                    // the name setValue would find only its own two-argument methods and hide the
                    // outer five-argument one. Showing passes the saved label and hiding passes
                    // null, both as a JLabel-typed header value in the main model rule.
                    IlvChartMainRuleCustomizer.this.setValue(getMainModelRule(),
                             getChart(),
                             "header", //$NON-NLS-1$
                             JLabel.class,
                             v ? headerLabel : null);
                }
            }
        });

        addPseudoProperty(new PseudoProperty(this, "headerText", //$NON-NLS-1$
                                             String.class) {
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // While the header is hidden, the saved label's text is shown; it is the text that
                // comes back when the header is shown again.
                return (getChart().getHeader() instanceof JLabel) ?
                    ((JLabel) getChart().getHeader()).getText() :
                    headerLabel.getText();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // Editing requires the header to be showing; a hidden header throws
                // IllegalStateException instead of changing headerLabel.
                if (getChart().getHeader() instanceof JLabel) {
                    // Writes text as a sub-property of the header value in the main model rule,
                    // using the live header label as the object changed.
                    setSubobjectValue(getMainModelRule(),
                                      "header", //$NON-NLS-1$
                                      getChart().getHeader(),
                                      "text", //$NON-NLS-1$
                                      String.class,
                                      value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this, "headerFont", Font.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // The font comes from the live header, or from the saved label while the header is
                // hidden.
                return (getChart().getHeader() instanceof JLabel) ?
                    ((JLabel) getChart().getHeader()).getFont() :
                    headerLabel.getFont();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // A hidden header cannot be restyled; the font is applied only to a showing JLabel
                // header.
                if (getChart().getHeader() instanceof JLabel) {
                    setSubobjectValue(getMainModelRule(),
                                      "header", //$NON-NLS-1$
                                      getChart().getHeader(),
                                      "font", //$NON-NLS-1$
                                      Font.class,
                                      value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "headerForeground", Color.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // The foreground comes from the live header or the saved label, following the same
                // visibility test as the other header getters.
                return (getChart().getHeader() instanceof JLabel) ?
                    ((JLabel) getChart().getHeader()).getForeground() :
                    headerLabel.getForeground();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                if (getChart().getHeader() instanceof JLabel) {
                    // The foreground is written as a Color sub-property of header.
                    setSubobjectValue(getMainModelRule(),
                                      "header", //$NON-NLS-1$
                                      getChart().getHeader(),
                                      "foreground", //$NON-NLS-1$
                                      Color.class,
                                      value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "headerOpaque", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Opacity is read from the live header, or from headerLabel while hidden.
                return (getChart().getHeader() instanceof JLabel) ?
                    ((JLabel) getChart().getHeader()).isOpaque() :
                    headerLabel.isOpaque();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                if (getChart().getHeader() instanceof JLabel) {
                    // The opaque flag is written as a Boolean sub-property of header.
                    setSubobjectValue(getMainModelRule(),
                                      "header", //$NON-NLS-1$
                                      getChart().getHeader(),
                                      "opaque", //$NON-NLS-1$
                                      Boolean.class,
                                      value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "headerBackground", Color.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // The background is read the same way as the foreground.
                return (getChart().getHeader() instanceof JLabel) ?
                    ((JLabel) getChart().getHeader()).getBackground() :
                    headerLabel.getBackground();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                if (getChart().getHeader() instanceof JLabel) {
                    // The background is written as a Color sub-property of header.
                    setSubobjectValue(getMainModelRule(),
                                      "header", //$NON-NLS-1$
                                      getChart().getHeader(),
                                      "background", //$NON-NLS-1$
                                      Color.class,
                                      value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "headerBorder", Border.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Returns the Border held by the live or saved label; it may be null if that label
                // has none.
                return (getChart().getHeader() instanceof JLabel) ?
                    ((JLabel) getChart().getHeader()).getBorder() :
                    headerLabel.getBorder();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                if (getChart().getHeader() instanceof JLabel) {
                    // The border is written as a Border sub-property of header.
                    setSubobjectValue(getMainModelRule(),
                                      "header", //$NON-NLS-1$
                                      getChart().getHeader(),
                                      "border", //$NON-NLS-1$
                                      Border.class,
                                      value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this, "footerVisibility", //$NON-NLS-1$
                                             Boolean.class) {
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // The footer counts as visible only when it is a JLabel, as for the header.
                return getChart().getFooter() instanceof JLabel;
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                boolean v = ((Boolean) value).booleanValue();
                boolean currentlyVisible = getChart().getFooter() instanceof JLabel;
                // Same transition logic as headerVisibility: the current footer is saved before
                // hiding, and footerLabel is written back when the footer is shown.
                if (v != currentlyVisible) {
                    if (!v)
                        footerLabel = (JLabel) getChart().getFooter();
                    // The outer qualification is needed for the same name-hiding reason as in the
                    // header setter; null hides the footer.
                    IlvChartMainRuleCustomizer.this.setValue(getMainModelRule(),
                             getChart(),
                             "footer", //$NON-NLS-1$
                             JLabel.class,
                             v ? footerLabel : null);
                }
            }
        });

        addPseudoProperty(new PseudoProperty(this, "footerText", //$NON-NLS-1$
                                             String.class) {
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // The text comes from the saved footerLabel while the footer is hidden.
                return (getChart().getFooter() instanceof JLabel) ?
                    ((JLabel) getChart().getFooter()).getText() :
                    footerLabel.getText();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // Editing the footer text needs a showing JLabel footer.
                if (getChart().getFooter() instanceof JLabel) {
                    setSubobjectValue(getMainModelRule(),
                                      "footer", //$NON-NLS-1$
                                      getChart().getFooter(),
                                      "text", //$NON-NLS-1$
                                      String.class,
                                      value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this, "footerFont", Font.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // The font comes from the live footer or the saved label.
                return (getChart().getFooter() instanceof JLabel) ?
                    ((JLabel) getChart().getFooter()).getFont() :
                    footerLabel.getFont();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // A hidden footer throws IllegalStateException instead of being restyled.
                if (getChart().getFooter() instanceof JLabel) {
                    setSubobjectValue(getMainModelRule(),
                                      "footer", //$NON-NLS-1$
                                      getChart().getFooter(),
                                      "font", //$NON-NLS-1$
                                      Font.class,
                                      value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "footerForeground", Color.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // The foreground is read with the same visibility fallback.
                return (getChart().getFooter() instanceof JLabel) ?
                    ((JLabel) getChart().getFooter()).getForeground() :
                    footerLabel.getForeground();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                if (getChart().getFooter() instanceof JLabel) {
                    // The foreground is written as a Color sub-property of footer.
                    setSubobjectValue(getMainModelRule(),
                                      "footer", //$NON-NLS-1$
                                      getChart().getFooter(),
                                      "foreground", //$NON-NLS-1$
                                      Color.class,
                                      value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "footerOpaque", Boolean.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Opacity of the live or saved footer label.
                return (getChart().getFooter() instanceof JLabel) ?
                    ((JLabel) getChart().getFooter()).isOpaque() :
                    footerLabel.isOpaque();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                if (getChart().getFooter() instanceof JLabel) {
                    // The opaque flag is written as a Boolean sub-property of footer.
                    setSubobjectValue(getMainModelRule(),
                                      "footer", //$NON-NLS-1$
                                      getChart().getFooter(),
                                      "opaque", //$NON-NLS-1$
                                      Boolean.class,
                                      value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "footerBackground", Color.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Background of the live or saved footer label.
                return (getChart().getFooter() instanceof JLabel) ?
                    ((JLabel) getChart().getFooter()).getBackground() :
                    footerLabel.getBackground();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                if (getChart().getFooter() instanceof JLabel) {
                    // The background is written as a Color sub-property of footer.
                    setSubobjectValue(getMainModelRule(),
                                      "footer", //$NON-NLS-1$
                                      getChart().getFooter(),
                                      "background", //$NON-NLS-1$
                                      Color.class,
                                      value);
                } else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "footerBorder", Border.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Border of the live or saved footer label.
                return (getChart().getFooter() instanceof JLabel) ?
                    ((JLabel) getChart().getFooter()).getBorder() :
                    footerLabel.getBorder();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                if (getChart().getFooter() instanceof JLabel) {
                    // The border is written as a Border sub-property of footer.
                    setSubobjectValue(getMainModelRule(),
                                      "footer", //$NON-NLS-1$
                                      getChart().getFooter(),
                                      "border", //$NON-NLS-1$
                                      Border.class,
                                      value);
                } else
                    throw new IllegalStateException();
            }
        });

        // chart properties
        addPseudoProperty(new PseudoProperty(this,
                                             "type", Integer.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Boxes the chart's current type constant.
                return new Integer(getChart().getType());
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // Nothing is written when the type is unchanged, so a repeated set does not touch
                // savedRenderingType.
                int previousType = getChart().getType();
                int type = ((Integer) value).intValue();
                if (type != previousType) {
                    // pie and treemap charts use their own dedicated rendering types
                    boolean wasExtended = previousType == IlvChart.PIE || previousType == IlvChart.TREEMAP;
                    // Four cases follow. Normal to extended saves the rendering type and sets the
                    // extended one. PIE to TREEMAP, or the reverse, keeps the saved value and only
                    // swaps 10 for 23. Extended to normal restores the saved value. Normal to
                    // normal writes only the type.
                    boolean isExtended = type == IlvChart.PIE || type == IlvChart.TREEMAP;
                    // Adjusting covers every write of this change, and the finally block clears it
                    // even if a write throws.
                    getCSS().setAdjusting(true);
                    try {
                        if (isExtended) {
                            // Saved only when coming from a normal type, so a PIE to TREEMAP
                            // switch does not overwrite the value saved before PIE with 10.
                            if (!wasExtended)
                                savedRenderingType = getChart().getRenderingType();
                            int renderingType;
                            // Example: switching to PIE writes rendering type 10, and switching to
                            // TREEMAP writes 23.
                            switch (type) {
                                case IlvChart.PIE:
                                    renderingType = 10;
                                    break;
                                case IlvChart.TREEMAP:
                                    renderingType = 23;
                                    break;
                                default:
                                    // Unreachable while isExtended admits only PIE and TREEMAP;
                                    // the error marks a broken invariant.
                                    throw new IlvInternalError();
                            }
                            // The rendering type is written before the type, within the same
                            // adjusting span.
                            IlvChartMainRuleCustomizer.this.setValue(getMainModelRule(),
                                     getChart(),
                                     "renderingType", //$NON-NLS-1$
                                     Integer.class,
                                     new Integer(renderingType));
                        } else {
                            // Example: a chart at rendering type 12 that goes to PIE and then to a
                            // normal type gets 12 written back before the new type.
                            if (wasExtended)
                                IlvChartMainRuleCustomizer.this.setValue(getMainModelRule(),
                                         getChart(),
                                         "renderingType", //$NON-NLS-1$
                                         Integer.class,
                                         new Integer(savedRenderingType));
                        }
                        // The requested type is written last, as the boxed value that was passed
                        // in.
                        IlvChartMainRuleCustomizer.this.setValue(getMainModelRule(),
                                 getChart(),
                                 "type", //$NON-NLS-1$
                                 Integer.class,
                                 value);
                    } finally {
                        getCSS().setAdjusting(false);
                    }
                }
            }
        });

        // Kept in a final local so the primaryRenderingType property below can delegate its setter
        // to it.
        final PseudoProperty primaryRenderingTypeProperty
            = new PseudoProperty(this, "primaryRenderingTypeEx", //$NON-NLS-1$
                                 Integer.class) {
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Example: rendering type 14 reads as 7, and 10 reads as 10, unlike
                // primaryRenderingType, which substitutes its cache for 10.
                return new Integer(toPrimaryRenderingType(getChart().getRenderingType()));
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // Families are compared, not rendering types: a request for 5 while at rendering
                // type 11 does nothing, because both map to 5.
                int previousType = toPrimaryRenderingType(getChart().getRenderingType());
                int type = ((Integer) value).intValue();
                if (type != previousType) {
                    // first remember current rendering type
                    int previousRenderingType = getChart().getRenderingType();
                    // Example: leaving family 5 while at rendering type 18 stores 18 in
                    // polylineRenderingType. A previous family outside the seven listed, such as
                    // 10 or 23, stores nothing.
                    switch (previousType){
                        case 5:
                            polylineRenderingType = previousRenderingType;
                            break;
                        case 0:
                            barRenderingType = previousRenderingType;
                            break;
                        case 3:
                            areaRenderingType = previousRenderingType;
                            break;
                        case 8:
                            bubbleRenderingType = previousRenderingType;
                            break;
                        case 9:
                            hiLoRenderingType = previousRenderingType;
                            break;
                        case 6:
                            scatterRenderingType = previousRenderingType;
                            break;
                        case 7:
                            stairRenderingType = previousRenderingType;
                            break;
                    }
                    // then compute new one.
                    int resetToType = type;
                    // Example: requesting 0 picks barRenderingType, which is 0 until the chart has
                    // left family 0 once. A requested value outside the seven cases is used as the
                    // rendering type itself.
                    switch (type) {
                        case 5:
                            resetToType = polylineRenderingType;
                            break;
                        case 0:
                            resetToType = barRenderingType;
                            break;
                        case 3:
                            resetToType = areaRenderingType;
                            break;
                        case 8:
                            resetToType = bubbleRenderingType;
                            break;
                        case 9:
                            resetToType = hiLoRenderingType;
                            break;
                        case 6:
                            resetToType = scatterRenderingType;
                            break;
                        case 7:
                            resetToType = stairRenderingType;
                            break;
                    }

                    // Stored values only ever come from their own family, so resetToType maps back
                    // to type. For an unlisted type, resetToType equals type, and the default case
                    // maps it to itself.
                    if (toPrimaryRenderingType(resetToType) != type) // should never occur unless someone messes with getPrimaryRenderingType()
                        throw new IlvInternalError("mess with getPrimaryRenderingType"); //$NON-NLS-1$
                    // Only renderingType is written; the chart type stays as it is.
                    IlvChartMainRuleCustomizer.this.setValue(getMainModelRule(),
                             getChart(),
                             "renderingType", //$NON-NLS-1$
                             Integer.class,
                             new Integer(resetToType));
                }
            }
        };
        addPseudoProperty(primaryRenderingTypeProperty);

        addPseudoProperty(new PseudoProperty(this,
            "primaryRenderingType", Integer.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Example: rendering type 11 gives 5, and 5 is cached. After a switch to PIE, with
                // rendering type 10, the cached 5 is returned instead of 10.
                int res = toPrimaryRenderingType(getChart().getRenderingType());
                // the extended rendering types keep the last primary rendering type
                if (res == 10 || res == 23)
                    res = primaryRenderingTypeCache;
                // Updated on every read, so the cache holds the last normal family this getter
                // reported; setters never write it.
                primaryRenderingTypeCache = res;
                return new Integer(res);
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // Delegates to primaryRenderingTypeEx, so both properties share the per-family
                // memory fields.
                primaryRenderingTypeProperty.setValue(descriptor,
                                                      value);
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "secondaryRenderingTypeForPolyline", Integer.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // While the chart is in family 5, the live rendering type is shown; otherwise the
                // value stored when family 5 was last left, or its starting value 5.
                int res = (toPrimaryRenderingType(getChart().getRenderingType()) == 5)
                          ? getChart().getRenderingType()
                          : polylineRenderingType;
                return new Integer(res);
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // Writes only while the chart is in family 5, and writes the value as given
                // without mapping it. polylineRenderingType itself is updated later, when
                // primaryRenderingTypeEx leaves the family.
                if (toPrimaryRenderingType(getChart().getRenderingType()) == 5)
                    IlvChartMainRuleCustomizer.this.setValue(getMainModelRule(),
                             getChart(),
                             "renderingType", //$NON-NLS-1$
                             Integer.class,
                             value);
                else
                    throw new IllegalStateException();
            }
        });

        addPseudoProperty(new PseudoProperty(this,
                                             "secondaryRenderingTypeForBar", Integer.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                  // The live rendering type while in family 0, otherwise barRenderingType.
                  int res = (toPrimaryRenderingType(getChart().getRenderingType()) == 0)
                          ? getChart().getRenderingType()
                          : barRenderingType;
                return new Integer(res);
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // Outside family 0 the setter throws IllegalStateException and leaves the
                // rendering type unchanged.
                if (toPrimaryRenderingType(getChart().getRenderingType()) == 0)
                    IlvChartMainRuleCustomizer.this.setValue(getMainModelRule(),
                             getChart(),
                             "renderingType", //$NON-NLS-1$
                             Integer.class,
                             value);
                else
                    throw new IllegalStateException();
            }
        });
        addPseudoProperty(new PseudoProperty(this,
                                             "secondaryRenderingTypeForArea", Integer.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // The live rendering type while in family 3, otherwise areaRenderingType.
                int res = (toPrimaryRenderingType(getChart().getRenderingType()) == 3)
                          ? getChart().getRenderingType()
                          : areaRenderingType;
                return new Integer(res);
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // Allowed only in family 3; areaRenderingType is refreshed when that family is
                // left.
                if (toPrimaryRenderingType(getChart().getRenderingType()) == 3)
                    IlvChartMainRuleCustomizer.this.setValue(getMainModelRule(),
                             getChart(),
                             "renderingType", //$NON-NLS-1$
                             Integer.class,
                             value);
                else
                    throw new IllegalStateException();
            }
        });
        addPseudoProperty(new PseudoProperty(this,
                                             "secondaryRenderingTypeForBubble", Integer.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Since family 8 has the single member 8, this reports 8 either way.
                int res = (toPrimaryRenderingType(getChart().getRenderingType()) == 8)
                          ? getChart().getRenderingType()
                          : bubbleRenderingType;
                return new Integer(res);
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // Allowed only in family 8; the value is written unmapped.
                if (toPrimaryRenderingType(getChart().getRenderingType()) == 8)
                    IlvChartMainRuleCustomizer.this.setValue(getMainModelRule(),
                             getChart(),
                             "renderingType", //$NON-NLS-1$
                             Integer.class,
                             value);
                else
                    throw new IllegalStateException();
            }
        });
        addPseudoProperty(new PseudoProperty(this,
                                             "secondaryRenderingTypeForHiLo", Integer.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // The live rendering type while in family 9, otherwise hiLoRenderingType.
                int res = (toPrimaryRenderingType(getChart().getRenderingType()) == 9)
                          ? getChart().getRenderingType()
                          : hiLoRenderingType;
                return new Integer(res);
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // Allowed only in family 9; otherwise IllegalStateException is thrown.
                if (toPrimaryRenderingType(getChart().getRenderingType()) == 9)
                    IlvChartMainRuleCustomizer.this.setValue(getMainModelRule(),
                             getChart(),
                             "renderingType", //$NON-NLS-1$
                             Integer.class,
                             value);
                else
                    throw new IllegalStateException();
            }
        });
        addPseudoProperty(new PseudoProperty(this,
            "secondaryRenderingTypeForScatter", Integer.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // Family 6 has the single member 6, so this also always reports 6.
                int res = (toPrimaryRenderingType(getChart().getRenderingType()) ==
                           6) ? getChart().getRenderingType()
                          : scatterRenderingType;
                return new Integer(res);
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // Allowed only in family 6; the value is written as given.
                if (toPrimaryRenderingType(getChart().getRenderingType()) == 6)
                    IlvChartMainRuleCustomizer.this.setValue(getMainModelRule(),
                             getChart(),
                             "renderingType", //$NON-NLS-1$
                             Integer.class,
                             value);
                else
                    throw new IllegalStateException();
            }
        });
        addPseudoProperty(new PseudoProperty(this,
                                             "secondaryRenderingTypeForStair", Integer.class) { //$NON-NLS-1$
            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                throws IlvCustomizerException {
                // The live rendering type while in family 7, otherwise stairRenderingType.
                int res = (toPrimaryRenderingType(getChart().getRenderingType()) == 7)
                          ? getChart().getRenderingType()
                          : stairRenderingType;
                return new Integer(res);
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                 Object value)
                throws IlvCustomizerException {
                // Allowed only in family 7; stairRenderingType changes only when
                // primaryRenderingTypeEx leaves the family.
                if (toPrimaryRenderingType(getChart().getRenderingType()) == 7)
                    IlvChartMainRuleCustomizer.this.setValue(getMainModelRule(),
                             getChart(),
                             "renderingType", //$NON-NLS-1$
                             Integer.class,
                             value);
                else
                    throw new IllegalStateException();
            }
        });
    }

}
