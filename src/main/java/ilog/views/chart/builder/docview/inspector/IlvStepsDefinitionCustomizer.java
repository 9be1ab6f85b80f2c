/*
 * Lets the user choose between two steps definitions, default or logarithmic, from a model list
 * handed to the extended-customizer base. Neither choice has options. Its setting panel builds a
 * fresh instance of the chosen class through its no-argument constructor, and each new value is
 * sent as a CSS conversion of the stepsDefinition property under "#stepsDefinition".
 */
package ilog.views.chart.builder.docview.inspector;

import ilog.views.applications.util.wizard.IlvMessagesSupport;
import ilog.views.chart.IlvDefaultStepsDefinition;
import ilog.views.chart.IlvLogarithmicStepsDefinition;
import ilog.views.chart.IlvStepsDefinition;
import ilog.views.util.css.IlvCSSDOMImplementation;

import javax.swing.JFrame;

/**
 * Edits the steps definition of a scale: default steps or logarithmic
 * steps, written as <code>stepsDefinition: @#stepsDefinitionN</code> with
 * its <code>Subobject</code> rule.
 */
public class IlvStepsDefinitionCustomizer extends IlvExtendedCustomizer {

    private static final IlvMessagesSupport messages =
        new IlvMessagesSupport("ilog.views.chart.builder.docview.inspector.axistransformer");

    /**
     * These two instances pair by position with the two labels given in the constructor, so both
     * arrays must keep the same order.
     */
    private static final Object[] models = {
        new IlvDefaultStepsDefinition(), new IlvLogarithmicStepsDefinition() };

    /**
     * Creates the customizer.
     * @param parent the parent of its dialogs
     * @param cssImpl the factory of the rules and declarations
     */
    public IlvStepsDefinitionCustomizer(JFrame parent, IlvCSSDOMImplementation cssImpl) {
        super(parent, cssImpl);
        setModel(models, new String[] {
            messages.getMessage("Builder.Chart.StepsCustomizer.Default"),
            messages.getMessage("Builder.Chart.StepsCustomizer.Logarithmic") });
    }

    protected void checkObject(Object object) throws IllegalArgumentException {
        // Null is accepted; any non-null object that is not a steps definition is rejected.
        if (object != null && !(object instanceof IlvStepsDefinition)) {
            throw new IllegalArgumentException("Not an IlvStepsDefinition.");
        }
    }

    protected SettingPanel createSettingPanel(final Class clazz) {
        return new SettingPanel() {
            public Object createObjectFromTarget() {
                try {
                    // If reflection fails for any reason, null is returned instead of an
                    // exception.
                    return clazz.newInstance();
                } catch (Exception e) {
                    return null;
                }
            }

            public Object createObjectFromGUI() {
                // With no options to read, the GUI result is simply another fresh instance of the
                // class.
                return createObjectFromTarget();
            }

            public String getSettingTitle() {
                return "";
            }

            public boolean hasOptions() {
                return false;
            }
        };
    }

    protected void propertyChange(Object newValue) {
        fireCSSConversion("#stepsDefinition", "stepsDefinition", newValue);
    }
}
