/*
 * Lets the user pick an axis transformer (none, affine, logarithmic or local zoom) and edit its
 * settings, each choice backed by a prototype object and a localized name at the same index. For
 * the chosen transformer class, createSettingPanel supplies a panel that builds a new transformer
 * from the current target or from its fields, and loads its fields from an existing one. Changes
 * are reported through propertyChange as a CSS conversion of the transformer property. A static
 * block tells the CSS writer which bean properties to write as constructor arguments for the
 * affine and local zoom transformers.
 */
package ilog.views.chart.builder.docview.inspector;

import ilog.views.applications.util.wizard.IlvMessagesSupport;
import ilog.views.builder.gui.IlvDecimalNumberCustomizer;
import ilog.views.chart.IlvAffineAxisTransformer;
import ilog.views.chart.IlvAxisTransformer;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvLocalZoomAxisTransformer;
import ilog.views.chart.IlvLogarithmicAxisTransformer;
import ilog.views.css.model.internal.IlvCSSWriter;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.swing.layout.IlvTableLayout;

import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * This customizer edits the IlvAxisTransformer bean property.
 */
public class IlvAxisTransformerCustomizer extends IlvExtendedCustomizer {
    /**
     * Resolves the localized labels and titles used by every panel from the axistransformer
     * message bundle.
     */
    private static final IlvMessagesSupport messages =
           new IlvMessagesSupport(
                "ilog.views.chart.builder.docview.inspector.axistransformer");

    /**
     * Display names, parallel by index to models: entry i labels models[i].
     */
    private static final String[] modelNames =
           {messages.getMessage("Builder.Chart.AxisCustomizer.None"),
            messages.getMessage("Builder.Chart.AxisCustomizer.Affine"),
            messages.getMessage("Builder.Chart.AxisCustomizer.Logarithmic"),
            messages.getMessage("Builder.Chart.AxisCustomizer.LocalZoom")};

    /**
     * Prototypes for each choice. Index 0 is a bare Object for the no-transformer choice, which
     * isCompatible matches only to a null value; index 2 is the logarithmic entry used when the
     * list is restricted.
     */
    private static final Object[] models =
        new Object[] {new Object(),
                      new IlvAffineAxisTransformer(1.0, 0),
                      new IlvLogarithmicAxisTransformer(),
                      new IlvLocalZoomAxisTransformer(0, 0, 1, true)};

    static {
        // Register the affine axis transformer constructor specification
        // for the CSS writer.
        IlvCSSWriter.setConstructorDescriptor(
            IlvAffineAxisTransformer.class,
            new IlvCSSWriter.ConstructorDescriptor() {
                // Names the scaling and constant properties, in that order, for the CSS writer to
                // emit as constructor arguments of an affine transformer; this matches the order
                // used by new IlvAffineAxisTransformer(scaling, constant) below.
                public String[] getParameters(Object bean) {
                    return new String[] { "scaling", "constant" }; // $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
                }
            }
        );

        // Register the local zoom axis transformer constructor specification
        // for the CSS writer.
        IlvCSSWriter.setConstructorDescriptor(
            IlvLocalZoomAxisTransformer.class,
            new IlvCSSWriter.ConstructorDescriptor() {
                // Names the zoom range, zoom factor and continuous properties, in that order, as
                // the constructor arguments the CSS writer emits for a local zoom transformer.
                public String[] getParameters(Object bean) {
                    return
                        new String[] { "zoomRange", "zoomFactor", "continuous" }; // $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
                }
            }
        );
    }

    /**
     * IlvAxisTransformerCustomizer's constructor.
     */
    public IlvAxisTransformerCustomizer(JFrame parent,
                                        IlvCSSDOMImplementation cssImpl) {
        super(parent, cssImpl);
        // Installs the prototypes and their names as the selectable models; the two arrays must
        // have the same length and order.
        setModel(models, modelNames);
    }

    /**
     * <p>If <code>true</code>, this method allows only the logarithmic model.
     * Otherwise, all models are allowed.</p>
     * 
     * @param b
     *            <code>true</code> to restrict the list of models to logarithmic only.
     *            Otherwise, <code>false</code>.
     */
    public void setModelRestrictedToLogarithmic(boolean b) {
        // Restricting passes a one-element array holding only the logarithmic prototype; false
        // restores all four models, including the no-transformer entry.
        setRestrictedModel(b ? new Object[] { models[2] } : models);
    }

    /**
     * Chooses the settings panel by the exact class of the selected model; the no-transformer
     * prototype, or any subclass of the three types, gets null and so no panel.
     */
    protected SettingPanel createSettingPanel(Class theClass) {
        if (theClass == IlvAffineAxisTransformer.class) {
            return new AffineSettingPanel();
        } else if (theClass == IlvLogarithmicAxisTransformer.class) {
            return new LogarithmicSettingPanel();
        } else if (theClass == IlvLocalZoomAxisTransformer.class) {
            return new LocalZoomSettingPanel();
        }
        return null;
    }

    protected boolean isCompatible(Object model, Object axisTransformer) {
        // Identity test on the placeholder: the no-transformer choice fits only a null
        // transformer, while every other model defers to the inherited compatibility test.
        if (model == models[0]) {
            return axisTransformer == null;
        } else {
            return super.isCompatible(model, axisTransformer);
        }
    }

    protected void checkObject(Object object) throws IllegalArgumentException {
        // Accepts null, which stands for no transformer, and any IlvAxisTransformer; anything else
        // is rejected with an IllegalArgumentException.
        if (object != null && !(object instanceof IlvAxisTransformer)) {
            throw new IllegalArgumentException("Not an IlvAxisTransformer."); // $NON-NLS-1$
        }
    }

    protected void propertyChange(Object newValue) {
        // Reports the new value as a CSS conversion keyed by #axisTransformer and the transformer
        // property.
        fireCSSConversion("#axisTransformer", "transformer", newValue); // $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
    }

    /**
     * Edits an affine transformer's scaling and constant, with each field sending its value
     * changes to this panel.
     */
    private final class AffineSettingPanel extends SettingPanel {
        private IlvDecimalNumberCustomizer scalingField;
        private IlvDecimalNumberCustomizer constantField;

        public AffineSettingPanel() {
            setLayout(new
                IlvTableLayout(new double[][] {
                    { 12, -1, 11 },
                    {  6, -1, 11 }
                }));

            Container p = IlvInspectorUtil.
                          createGroupedBox(messages.getMessage("Builder.Chart.AxisCustomizer.Settings")); // $NON-NLS-1$
            // Cell 1,1 is the middle cell of the outer three-by-three grid.
            add(p, "1,1"); // $NON-NLS-1$

            p.setLayout(new
                IlvTableLayout(new double[][] {
                    { -2, 12, 45, -1 },
                    { -2,  7, -2, -1, 11 }
                }));

            // Scaling accepts 0 up to Double.MAX_VALUE and starts at 1, so a fresh panel shows the
            // same values as the affine prototype, scaling 1 and constant 0.
            scalingField = new IlvDecimalNumberCustomizer(null,
                                                          0,
                                                          Double.MAX_VALUE,
                                                          true,
                                                          1.0F,
                                                          null,
                                                          null);
            scalingField.setValue(1);
            scalingField.addPropertyChangeListener("value", this); // $NON-NLS-1$

            // The constant may be any finite double, negative included.
            constantField = new IlvDecimalNumberCustomizer(null,
                                                           -Double.MAX_VALUE,
                                                           Double.MAX_VALUE,
                                                           true,
                                                           1.0F,
                                                           null,
                                                           null);
            constantField.setValue(0);
            constantField.addPropertyChangeListener("value", this); // $NON-NLS-1$

            // Labels sit in column 0 and fields in column 2, on rows 0 and 2, with the fixed-size
            // column 1 and row 1 between them.
            p.add(new
                JLabel(messages.getMessage("Builder.Chart.AxisCustomizer.ScalingFactor") + ":"), "0,0"); // $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
            p.add(scalingField, "2,0"); // $NON-NLS-1$
            p.add(new
                JLabel(messages.getMessage("Builder.Chart.AxisCustomizer.Constant") + ":"), "0,2"); // $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
            p.add(constantField, "2,2"); // $NON-NLS-1$
        }

        /**
         * Copies scaling and constant from the target when it is already affine; otherwise starts
         * from 1.0 and 0.0, so switching from a logarithmic target yields new
         * IlvAffineAxisTransformer(1.0, 0.0).
         */
        public Object createObjectFromTarget() {
            double scaling = (getTarget() instanceof IlvAffineAxisTransformer) ?
                             ((IlvAffineAxisTransformer) getTarget()).
                             getScaling() : 1.0;
            double constant = (getTarget() instanceof IlvAffineAxisTransformer) ?
                              ((IlvAffineAxisTransformer) getTarget()).
                              getConstant() : 0.0;
            return new IlvAffineAxisTransformer(scaling, constant);
        }

        /**
         * Builds a fresh transformer from the current field values on each call, leaving the
         * target untouched.
         */
        public Object createObjectFromGUI() {
            return new IlvAffineAxisTransformer(scalingField.getValue(),
                                                constantField.getValue());
        }

        public String getSettingTitle() {
            return messages.getMessage("Builder.Chart.AxisCustomizer.AffineTransformTitle"); // $NON-NLS-1$
        }

        /**
         * Requires an IlvAffineAxisTransformer; any other object throws ClassCastException.
         */
        public void setObject(Object o) {
            scalingField.setValue(((IlvAffineAxisTransformer) o).getScaling());
            constantField.setValue(((IlvAffineAxisTransformer) o).getConstant());
        }
    }

    /**
     * Edits the logarithm base of a logarithmic transformer.
     */
    private final class LogarithmicSettingPanel extends SettingPanel {
        private IlvDecimalNumberCustomizer logBaseField;

        public LogarithmicSettingPanel() {
            setLayout(new
                IlvTableLayout(new double[][] {
                    { 12, -1, 11 },
                    {  6, -1, 11 }
                }));

            Container p = IlvInspectorUtil.
                          createGroupedBox(messages.getMessage("Builder.Chart.AxisCustomizer.Settings")); // $NON-NLS-1$
            add(p, "1,1"); // $NON-NLS-1$

            p.setLayout(new
                IlvTableLayout(new double[][] {
                    { -2, 12, -2, -1 },
                    { -2, -1, 11 }
                }));

            // The base field accepts values from 1.0 upward and starts at 10.
            logBaseField = new IlvDecimalNumberCustomizer(null,
                                                          1.0,
                                                          Double.MAX_VALUE,
                                                          true,
                                                          1.0F,
                                                          null,
                                                          null);
            logBaseField.setValue(10);
            logBaseField.addPropertyChangeListener("value", this); // $NON-NLS-1$

            p.add(new
                JLabel(messages.getMessage("Builder.Chart.AxisCustomizer.LogBase") + ":"), "0,0"); // $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
            p.add(logBaseField, "2,0"); // $NON-NLS-1$
        }

        /**
         * Reuses the target's base when the target is logarithmic, otherwise 10.0, matching the
         * field's initial value.
         */
        public Object createObjectFromTarget() {
            double base = (getTarget() instanceof IlvLogarithmicAxisTransformer) ?
                          ((IlvLogarithmicAxisTransformer) getTarget()).
                          getLogBase() : 10.0;
            return new IlvLogarithmicAxisTransformer(base);
        }

        public Object createObjectFromGUI() {
            return new IlvLogarithmicAxisTransformer(logBaseField.getValue());
        }

        public String getSettingTitle() {
            return messages.getMessage("Builder.Chart.AxisCustomizer.LogTransformTitle"); // $NON-NLS-1$
        }

        /**
         * Requires an IlvLogarithmicAxisTransformer; other objects throw ClassCastException.
         */
        public void setObject(Object o) {
            logBaseField.
                setValue(((IlvLogarithmicAxisTransformer) o).getLogBase());
        }
    }

    /**
     * Edits a local zoom transformer: the bounds of the zoomed range, the zoom factor and the
     * continuous flag.
     */
    private final class LocalZoomSettingPanel extends SettingPanel {
        private IlvDecimalNumberCustomizer minField;
        private IlvDecimalNumberCustomizer maxField;
        private IlvDecimalNumberCustomizer zoomFactorField;
        private JCheckBox continuousBox;

        public LocalZoomSettingPanel() {
            setLayout(new
                      IlvTableLayout(new double[][] {
                                         { 12, -1, 11 },
                                         { 6, -1, 11 }
                                     }));

            Container p = IlvInspectorUtil.
                           createGroupedBox(messages.getMessage("Builder.Chart.AxisCustomizer.Settings")); // $NON-NLS-1$
            add(p, "1,1"); // $NON-NLS-1$

            // Rows 0, 2, 4 and 6 hold the min, max, zoom factor and continuous controls, with rows
            // of size 7 between them.
            p.setLayout(new
                        IlvTableLayout(new double[][] {
                                           { -2, 12, -2, -1 },
                                           { -2, 7, -2, 7, -2, 7, -2, -1, 11 }
                                       }));

            // Min and max both start at 0 and zoom factor at 1, and all three fields take any
            // finite double.
            minField = new IlvDecimalNumberCustomizer(null,
                                                      -Double.MAX_VALUE,
                                                      Double.MAX_VALUE,
                                                      1.0F,
                                                      null,
                                                      null);
            minField.setValue(0);
            minField.addPropertyChangeListener("value", this);

            maxField = new IlvDecimalNumberCustomizer(null,
                                                      -Double.MAX_VALUE,
                                                      Double.MAX_VALUE,
                                                      1.0F,
                                                      null,
                                                      null);
            maxField.setValue(0);
            maxField.addPropertyChangeListener("value", this);

            zoomFactorField = new IlvDecimalNumberCustomizer(null,
                                                            -Double.MAX_VALUE,
                                                            Double.MAX_VALUE,
                                                            1.0F,
                                                            null,
                                                            null);
            zoomFactorField.setValue(1);
            zoomFactorField.addPropertyChangeListener("value", this); // $NON-NLS-1$

            continuousBox = new
                JCheckBox(messages.
                          getMessage("Builder.Chart.AxisCustomizer.Continuous")); // $NON-NLS-1$
            continuousBox.setSelected(true);
            // Only selecting the box reports a change, through propertyChange with a null value;
            // clearing it sends nothing from this listener.
            continuousBox.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            propertyChange(null);
                        }
                    }
                }
            );

            p.add(new
                  JLabel(messages.getMessage("Builder.Chart.AxisCustomizer.MinBound")), "0,0"); // $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
            p.add(minField, "2,0"); // $NON-NLS-1$
            p.add(new
                  JLabel(messages.getMessage("Builder.Chart.AxisCustomizer.MaxBound")), "0,2"); // $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
            p.add(maxField, "2,2"); // $NON-NLS-1$
            p.add(new
                  JLabel(messages.getMessage("Builder.Chart.AxisCustomizer.ZoomFactor")), "0,4"); // $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
            p.add(zoomFactorField, "2,4"); // $NON-NLS-1$
            p.add(continuousBox, "0,6"); // $NON-NLS-1$
        }

        /**
         * Reads the range and settings from a local zoom target. For any other target it falls
         * back to range -1..1, factor 1 and continuous, so switching from affine yields new
         * IlvLocalZoomAxisTransformer(-1, 1, 1, true).
         */
        public Object createObjectFromTarget() {
            double min, max, zoomFactor;
            boolean continuous;
            if (getTarget() instanceof IlvLocalZoomAxisTransformer) {
                IlvLocalZoomAxisTransformer zoomTransformer =
                    (IlvLocalZoomAxisTransformer) getTarget();
                min = zoomTransformer.getZoomRange().getMin();
                max = zoomTransformer.getZoomRange().getMax();
                zoomFactor = zoomTransformer.getZoomFactor();
                continuous = zoomTransformer.isContinuous();
            } else {
                min = -1;
                max = 1;
                zoomFactor = 1;
                continuous = true;
            }
            return new IlvLocalZoomAxisTransformer(min, max, zoomFactor, continuous);
        }

        /**
         * Reads the four controls into a new transformer in the constructor order min, max, zoom
         * factor, continuous.
         */
        public Object createObjectFromGUI() {
            return new IlvLocalZoomAxisTransformer(minField.getValue(),
                                                   maxField.getValue(),
                                                   zoomFactorField.getValue(),
                                                   continuousBox.isSelected());
        }

        public String getSettingTitle() {
            return messages.getMessage("Builder.Chart.AxisCustomizer.LocalZoomTransformTitle"); // $NON-NLS-1$
        }

        /**
         * Requires an IlvLocalZoomAxisTransformer; the bounds come from the public min and max
         * fields of its zoom range.
         */
        public void setObject(Object o) {
            IlvLocalZoomAxisTransformer transformer =
                (IlvLocalZoomAxisTransformer) o;
            IlvDataInterval range = transformer.getZoomRange();
            minField.setValue(range.min);
            maxField.setValue(range.max);
            zoomFactorField.setValue(transformer.getZoomFactor());
            continuousBox.setSelected(transformer.isContinuous());
        }
    }
}
