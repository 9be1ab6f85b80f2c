package ilog.views.chart.builder.docview.inspector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A tab of an inspector.
 */
public class IlvChartCustomizerPanel extends JPanel {

    private final IlvChartCustomizer customizer;

    /**
     * Creates a tab of an inspector.
     * @param customizer the inspector
     */
    public IlvChartCustomizerPanel(IlvChartCustomizer customizer) {
        this.customizer = customizer;
        setOpaque(false);
    }

    /**
     * Returns the parent frame of the dialogs of the inspector.
     */
    public JFrame getTopFrame() {
        return customizer.getTopFrame();
    }

    /**
     * Shows an object edited in this tab; by default, does nothing.
     */
    public void setObject(Object object) {
    }
}
