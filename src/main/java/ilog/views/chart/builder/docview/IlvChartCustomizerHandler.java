package ilog.views.chart.builder.docview;

import ilog.views.builder.docview.IlvBuilderDocument;
import ilog.views.chart.builder.docview.inspector.IlvChartCustomizer;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleModelImpl;
import ilog.views.util.css.IlvCSSDOMImplementation;

import java.awt.Component;

import javax.swing.JFrame;

/**
 * The customizer handler of a chart inspector. It creates the inspector the
 * first time, then binds it to the document and to the rule of the edited
 * object (the first of its matched rules) before setting the object.
 */
public abstract class IlvChartCustomizerHandler extends IlvBuilderDocument.CustomizerHandler {

    private IlvChartCustomizer customizer;

    /**
     * Creates the inspector.
     * @param topFrame the parent of its dialogs
     * @param cssImplementation the factory of the rules and declarations
     */
    protected abstract IlvChartCustomizer createCustomizer(JFrame topFrame,
                                                           IlvCSSDOMImplementation cssImplementation);

    /**
     * Returns the inspector of an object of a chart document.
     */
    public Component getCustomizer(IlvBuilderDocument document, Object object, JFrame topFrame) {
        IlvChartDocument chartDocument = (IlvChartDocument) document;
        if (customizer == null) {
            customizer = createCustomizer(topFrame,
                                          ((IlvRuleModelImpl) chartDocument.getCSS()).getDOMImplementation());
        }
        IlvRule[] rules = chartDocument.getMatchedRules(object);
        customizer.setDocument(chartDocument);
        customizer.setEventTarget((rules != null && rules.length > 0) ? rules[0] : null);
        customizer.setObject(object);
        return customizer;
    }
}
