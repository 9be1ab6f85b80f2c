package ilog.views.css.model.chart;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDecoration;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataPoints;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;
import ilog.views.chart.renderer.IlvSingleChartRenderer;
import ilog.views.chart.styling.IlvChartCSSModel;
import ilog.views.chart.styling.IlvDataPointStyle;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.chart.styling.IlvStylingSupport;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleImpl;
import ilog.views.css.model.IlvRuleModel;
import ilog.views.css.model.IlvRuleModelStrategy;
import ilog.views.css.model.IlvRuleUtils;
import ilog.views.css.model.IlvSelector;
import ilog.views.css.model.chart.bean.IlvDataSetStyleFactory;
import ilog.views.css.selector.chart.IlvChartSelectorContext;
import ilog.views.util.collections.internal.IlvIntToObjectMap;
import ilog.views.util.css.model.IlvCSSNode;
import ilog.views.util.css.model.IlvDefaultCSSModel;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.cssbeans.IlvCSSBeans;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.tree.TreePath;

/**
* This class is the CSS model strategy for a chart IlvChart.
*/
public class IlvChartCSSStrategy
    implements IlvRuleModelStrategy
{
    
    /**
     * @param chart the chart that is styled by this strategy.
     */
    public IlvChartCSSStrategy(IlvChart chart) {
        this.chart = chart;
    }
    
    /**
     * Set the chart that is styled by this strategy.
     */
    void setChart(IlvChart chart) {
        this.chart = chart;
    }

    /**
     * @return the chart that is styled by this strategy.
     */
    public IlvChart getChart() {
        return chart;
    }

    /**
     * Get the chart's stylesheet rule.
     * @return the chart's stylesheet rule. whose select string is chart.
     */
    public IlvRule getChartRule() {
        return chartRule;
    }
    
    /**
     * Update the rule cache. Use this method after the rules have been changed.
     * It updates internal variables so that specific getter methods 
     * return correct value.
     * @see #getChartRule()
     */
    public void updateChartRuleCache(IlvRule[] rules) {
        // Reset first so that getChartRule returns null when no rule has the selector string
        // "chart". When several match, the first one wins.
        chartRule = null;
        for (int i = 0; i < rules.length; i++) {
            if("chart".equals(rules[i].getSelectorString())) {
                chartRule = rules[i];
                break;
            }
        }
    }
    
    /**
     * This method returns the rules of the decorations.
     */
    public List<IlvRule> getDecorationRules() {
        if(decorationRules != null)
            return decorationRules;
        // Returns the live list when set, otherwise the immutable shared empty list. Callers must
        // not add to the result.
        return Collections.EMPTY_LIST;
    }
    
    /**
     * Tells if the given rule is a "decoration" rule. 
     * A "decoration" rule is a rule that styles a decoration.
     * @return true if the given rule is a "decoration" rule. 
     */
    public boolean isDecorationRule(IlvRule rule) {
        return decorationRules == null?false:decorationRules.contains(rule);
    }

    /**
     * This method gets the rule that styles the given decoration.
     * The rule returned is a decoration rule and isDecorationRule(rule)
     * will return true.
     * @return the rule that styles the given decoration or null if no rule
     * found. The rule found is a decoration rule.
     */
    public IlvRule getRule(IlvChartDecoration decoration) {
        if(decorationRules == null)
            return null;
        List decorations = chart.getDecorations();
        for(int i = 0; i < decorations.size(); i++) {
            if(decorations.get(i) == decoration) {
                // Rules pair with decorations by index, and decorations are compared by identity.
                // For example, with 3 decorations and 2 rules, the third decoration has no rule
                // and null is returned.
                return i < decorationRules.size()?decorationRules.get(i):null;
            }
        }
        return null;
    }
    
    /**
     * This method gets the decoration currently associated to a given rule.
     * The given rule is a decoration rule and isDecorationRule(rule)
     * will return true.
     * @return the decoration currently styled by the given rule or null if no
     * decoration found. 
     */
    public IlvChartDecoration getDecoration(IlvRule rule) {
        if(decorationRules == null)
            return null;
        for(int i = 0; i < decorationRules.size(); i++) {
            if(decorationRules.get(i) == rule) {
                List decorations = chart.getDecorations();
                // Same positional pairing in reverse. A rule at an index past the last decoration
                // yields null.
                return i < decorations.size()?(IlvChartDecoration)decorations.get(i):null;
            }
        }
        return null;
    }

    /**
     * Clears all decoration rules.
     */
    public void clearDecorationRules() {
        // The list is emptied in place before the field is dropped. A list handed in through
        // setDecorationRules is therefore emptied for its caller too.
        if(decorationRules != null) {
            decorationRules.clear();
        }
        decorationRules = null;
    }

    /**
     * Sets the decoration rules.
     */
    public void setDecorationRules(List<IlvRule> decorationRules) {
        // A null list is accepted and means no decoration rules, but a list containing a null
        // element is rejected. The list is kept as given, not copied.
        if(decorationRules != null) {
            for(IlvRule r: decorationRules) {
                if(r == null)
                    throw new IllegalArgumentException("missing rule for a decoration");
            }
        }
        this.decorationRules = decorationRules;
    }
    
    /**
     * Adds a decoration rule. The rule at a given position is associated
     * with the decoration of the chart at the same position.
     * @param rule the CSS rule that styles a decoration.
     */
    public void addDecorationRule(IlvRule rule) {
        if(rule == null)
            throw new IllegalArgumentException("missing rule for a decoration");
        if(decorationRules == null)
            decorationRules = new ArrayList<IlvRule>();
        decorationRules.add(rule);
    }

    /**
     * This method gets the rule that styles the given interactor.
     * @return the rule that styles the given interactor or null if no rule
     * found.
     */
    public IlvRule getRule(IlvChartInteractor interactor){
        if(interactorRules == null)
            return null;
        IlvChartInteractor[] interactors = chart.getInteractors();
        for(int i = 0; i < interactors.length; i++){
            if(interactors[i] == interactor){
                // Interactors use the same positional pairing as decorations, by identity and
                // index.
                return i < interactorRules.size()?interactorRules.get(i):null;
            }
        }
        return null;
    }
    
    /**
     * This method gets the interactor currently associated 
     * to a given rule.
     * @return the interactor currently styled by the given rule or null if no interactor found.
     */
    public IlvChartInteractor getInteractor(IlvRule rule){
        if(interactorRules == null)
            return null;
        for(int i = 0; i < interactorRules.size() ; i++ ){
            if(interactorRules.get(i) == rule){
                IlvChartInteractor[] interactors = getChart().getInteractors();
                return i < interactors.length?interactors[i]:null;
            }
        }
        return null;
    }
    
    /**
     * Clears all intractor rules.
     */
    public void clearInteractorRules(){
        if(interactorRules != null)
            interactorRules.clear();
        interactorRules = null;        
    }

    /**
     * Sets the interactor rules.
     */
    public void setInteractorRules(List<IlvRule> interactorRules){
        this.interactorRules = interactorRules;
    }
    
    /**
     * @return the css beans to use for the chart model.
     */
    public IlvCSSBeans getCSSBeans() {
        IlvCSSBeans cssBeans = null;
        if(chart == null)
            return null;
        // Styling support is created lazily. getStyleSheets is called only for that side effect
        // before the lookup is retried.
        cssBeans = IlvStylingSupport.get(chart);
        if(cssBeans == null) {
            // force the styling support creation
            chart.getStyleSheets();
            cssBeans = IlvStylingSupport.get(chart);
        }
        return cssBeans;
    }

    /**
     * @return the rules that are displayed in the GUI.
     */
    public IlvRule[] getVisibleRules(IlvRule[] rules) {
        List visibleRules = new ArrayList();
        String[] knownTypes = IlvChartSelectorContext.TYPES;
        for(int i=0; i<rules.length; i++) {
            IlvRule rule = rules[i];
            String ruleType;
            // A rule is shown by type when the type is non-null, not "Subobject", not excluded by
            // isSupportedType, and editable. Shown rules whose type is not in
            // IlvChartSelectorContext.TYPES are flagged as configuration rules, which changes the
            // given rule objects.
            if ((ruleType = rule.getType()) != null
                && !ruleType.equals("Subobject")
                && isSupportedType(ruleType)
                && isEditable(rule)) {
                visibleRules.add(rule);
                // Mark rules with types unknown to the selector context
                // as configuration rules.
                boolean isKnown = false;
                for (int j = 0; j < knownTypes.length; j++) {
                    if (ruleType.equals(knownTypes[j])) {
                        isKnown = true;
                        break;
                    }
                }
                if (!isKnown) {
                    rule.setConfigurationRule(true);
                }
            } else {
                // if id selecting one of the decorations, it should appear too
                String ruleID;
                // A rule that fails the type test, including one of an excluded type, is still
                // shown when its ID names a decoration.
                if ( (ruleID = getRuleID(rule)) != null
                     && isDecorationId(ruleID)
                     && isEditable(rule)) {
                    visibleRules.add(rule);
                    rule.setConfigurationRule(true);
                }
            }
        }
        return (IlvRule[])visibleRules.toArray(new IlvRule[visibleRules.size()]);
    }

    private static boolean isSupportedType(String ruleType) {
        // rule types that are not displayed
        return !"chart3DView".equals(ruleType) 
                && !"chartRenderer".equals(ruleType) 
                && !"axis".equals(ruleType);
    }

    // true if th given id is one of the decoration id
    private boolean isDecorationId(String id) {
        // The ID must start with "deco" and occur in the text of the chart rule's "decorations"
        // declaration. Without a chart rule, nothing counts as a decoration ID.
        if (id.startsWith("deco")) {
            IlvRule rule = getChartRule();
            if (rule == null)
                return false;
            IlvCSSDeclaration declaration =
                rule.getDeclaration("decorations");
            return declaration != null && declaration.getValue().indexOf(id) != -1;
        }
        return false;
    }
    
    /**
     * Tells if the given rule should be displayed in the user interface.
     * This method returns true unless the rule defines an _EDITABLE
     * metadata whose value is not true, for example:
     * <pre>
     * .axis myaxis[x=y] {
     *    _EDITABLE: false;
     * }
     * </pre>
     */
    public boolean isEditable(IlvRule rule) {
        IlvCSSDeclaration[] declarations = rule.getMetadata();
        // Only the first _EDITABLE metadata entry counts. Any value other than exactly "true"
        // (case-sensitive), such as "TRUE" or "no", makes the rule non-editable.
        for (int i = 0; i < declarations.length; i++) {
            IlvCSSDeclaration declaration = declarations[i];
            String property = declaration.getProperty();
            if ("_EDITABLE".equals(property)) {
                String value = declaration.getValue();
                return value.equals("true");
            }
        }
        return true;
    }
    
    /**
     * @return always false.
     */
    public boolean isConfigurationRule(IlvRule rule) {
        // Configuration status is set on the rule itself by getVisibleRules, not derived here.
        return false;
    }

    public Object[] getMatchingObjects(IlvRule rule) {
        if(rule == null) {
            return EMPTY_OBJECTS;
        }
        if(!rule.isEnabled()){
            return EMPTY_OBJECTS;
        }
        
        // handle decorations
        String ruleId;
        if((ruleId = getRuleID(rule)) != null) {
            // Rules with an ID are paired with decorations and interactors by position. The
            // decoration list is checked first, so a rule found in both lists resolves to the
            // decoration.
            IlvChartDecoration decoration = getDecoration(rule);
            if(decoration != null)
                return new Object[] { decoration };            
        
            // handle interactors (behaviors)
            IlvChartInteractor interactor = getInteractor(rule);
            if(interactor != null)
                return new Object[] { interactor };
        }
       
        String ruleType = rule.getType();
        if ("series".equals(ruleType) || "point".equals(ruleType)) {
            List matchingObjects = new LinkedList();
            boolean matchingSeries = "series".equals(ruleType);
            // must handle series selectors manually because
            // the style of a dataset is not found in the CSS model
            Iterator datasets = chart.getDataSetIterator();            
            while(datasets.hasNext()) {
                IlvDataSet ds = (IlvDataSet)datasets.next();
                IlvDataSetStyle style = IlvDataSetStyle.get(getChart(), ds);
                if(style == null)
                    continue;
                if(matchingSeries) {                
                    Object[] matchingSeriesObjects = IlvRuleUtils.getMatchingObjects(rule, getCSSBeans(), style.getCSSModel(), ds);
                    if(matchingSeriesObjects != null && matchingSeriesObjects.length > 0) {    
                        matchingObjects.add(style);
                    }
                } else {
                    //"point"==ruleType
                    IlvDataPoints data = ds.getData(); 
                    if(data != null) {
                        // A single IlvDataSetPoint is reused for every index and only its index
                        // field changes. Only ptStyle is kept, never the point, so sharing it
                        // across iterations is harmless.
                        IlvDataSetPoint point = new IlvDataSetPoint(ds, 0);
                        int size = data.size();
                        for(int i=0; i<size; i++) {
                            // Position i in the data points is mapped back to the data set's own
                            // index. Point styles are keyed by that index, not by i.
                            int index = data.getIndex(i);
                            point.index = index;
                            Object[] ptObjects = IlvRuleUtils.getMatchingObjects(rule, getCSSBeans(), style.getCSSModel(), point);
                            if(ptObjects != null && ptObjects.length > 0) {                                
                                IlvDataPointStyle ptStyle = style.getPointStyle(index);
                                // A matching point with no style yet gets a new IlvDataPointStyle.
                                // It is registered both in the style's point-style map (when one
                                // exists) and as a data set property under the same index, so a
                                // later getPointStyle(index) returns this instance. Calling this
                                // method can therefore add styles to the chart's data sets.
                                if(ptStyle == null) {
                                    ptStyle = new IlvDataPointStyle(ds);
                                    IlvIntToObjectMap map = style.getPointStyles();
                                    if(map != null)
                                        map.put(index, ptStyle);
                                    ds.putProperty(ptStyle, new Integer(index), false);
                                }
                                matchingObjects.add(ptStyle);
                            }
                        }
                        // The points from ds.getData() are released once the loop is done; nothing
                        // after this line reads them.
                        data.dispose();
                    }
                }
            }
            return matchingObjects.toArray(new Object[0]);
        } else {                    
            // default code                    
            IlvStylingSupport support = IlvStylingSupport.get(chart);
            // A new chart CSS model is built on every call. Each result is cast to IlvCSSNode and
            // replaced in place by its bean, so the returned array holds chart objects, not nodes.
            IlvDefaultCSSModel model = new IlvChartCSSModel(support);
            Object[] o = IlvRuleUtils.getMatchingObjects(rule, getCSSBeans(), model, model.getRoot());
            // replace IlvCSSNodes by their bean
            for (int i = 0; i < o.length; i++) {
                o[i] = ((IlvCSSNode)o[i]).getBean();
            }
            return o;
        }
        
    }
    
    public static String getRuleID(IlvRule rule) {
        if(rule == null)
            return null;
        IlvSelector selector = rule.getSelector();
        if(selector != null)
            return selector.getID();
        return null;
    }

    /**
     * Looks for the renderer (if any) that is using the given dataset.
     * 
     */
    public static IlvSingleChartRenderer getSingleRenderer(IlvChart chart, IlvDataSet ds) {
        // Only IlvSingleChartRenderer instances are considered. The first one, in the iteration
        // order of getAllRendererIterator, whose data source holds the data set is returned.
        Iterator renderers = chart.getAllRendererIterator();
        while(renderers.hasNext()) {
            IlvChartRenderer r = (IlvChartRenderer)renderers.next();
            if(r instanceof IlvSingleChartRenderer) {
                if(r.getDataSource().containsDataSet(ds)) {
                    return (IlvSingleChartRenderer)r;
                }
            }
        }
        return null;
    }

    /**
     * Looks for the renderers (if any) that are using the given dataset.
     * 
     */
    public static List<IlvSingleChartRenderer> getSingleRenderers(IlvChart chart, IlvDataSet ds) {
        ArrayList<IlvSingleChartRenderer> result = null;
        Iterator renderers = chart.getAllRendererIterator();
        while(renderers.hasNext()) {
            IlvChartRenderer r = (IlvChartRenderer)renderers.next();
            if(r instanceof IlvSingleChartRenderer) {
                if(r.getDataSource().containsDataSet(ds)) {
                    if(result == null)
                        result = new ArrayList<IlvSingleChartRenderer>();                    
                    result.add((IlvSingleChartRenderer)r);
                }
            }
        }
        // When no renderer matches, the immutable shared empty list is returned; otherwise a new
        // list in renderer iteration order.
        return result == null?Collections.EMPTY_LIST:result;
    }

    public Object makeBeanFromRule(IlvRuleModel ruleModel, IlvRule rule) {
        if(!rule.isEnabled()){
            return null;
        }
        String ruleType = rule.getType();
        // Series and point rules get a fresh style bean that is not tied to any data set, with the
        // rule applied to it. Other rule types return the first existing matching chart object
        // itself, not a copy.
        if("series".equals(ruleType)) {
            return initBeanFromRule(ruleModel, rule, IlvDataSetStyleFactory.createUniversalDataSetStyleBean(getChart(), null));
        } else if("point".equals(ruleType)) {
            return initBeanFromRule(ruleModel, rule, new IlvDataPointStyle(null));          
        } else {
            // select which ever bean matching the rule works
            Object[] matchingObjects = getMatchingObjects(rule);
            if(matchingObjects.length > 0) {
                return matchingObjects[0];
            }
        }
        return null;
    }

    public Object initBeanFromRule(IlvRuleModel ruleModel, IlvRule rule, Object bean) {
        // Exceptions from applying the rule are logged at SEVERE and not rethrown. The bean is
        // then returned as it was passed in.
        try {
            IlvRuleUtils.SingletonCSSModel model = new IlvRuleUtils.SingletonCSSModel(rule);
            bean = IlvRuleUtils.applyCSS(ruleModel.getAllRules(false), model, rule, rule, rule.getPseudoClasses(), bean);
        } catch (Exception e) {
            Logger.getLogger("ilog.views").log(Level.SEVERE, e.getMessage(), e);
        }   
        return bean;
    }

    /**
     * Gets all the rules matched by the given object, including the one that
     * created the object. 
     */
    public IlvRule[] getMatchedRules(IlvRuleModel model, Object selectedObject) {
        // as far as data set styles are concerned, we have to perform the search manually
        IlvRule[] mMatchedRules = null;
        // An IlvDataSetStyle is used directly, while a point style is resolved to its data set's
        // style. Matching is done against the data set, so a point style gets the rules of its
        // whole series. Non-editable rules are dropped in this branch only.
        if ((selectedObject instanceof IlvDataPointStyle)) {
            IlvDataSetStyle dsStyle;
            if (selectedObject instanceof IlvDataSetStyle)
                dsStyle = (IlvDataSetStyle)selectedObject;
            else {
                dsStyle = IlvDataSetStyle.get(getChart(), ((IlvDataPointStyle)selectedObject).getDataSet());
            }
            
            mMatchedRules = IlvRuleUtils.getMatchedRules(dsStyle.getDataSet(), model, dsStyle.getCSSModel(), dsStyle.getDataSet(), null);
            List mlList = new LinkedList(Arrays.asList(mMatchedRules));
            for (Iterator i = mlList.iterator(); i.hasNext(); ) {
                IlvRule r = (IlvRule)i.next();
                if (!(isEditable(r)))
                    i.remove();
            }
            mMatchedRules = (IlvRule[])mlList.toArray(new IlvRule[0]);
        } else if ((selectedObject instanceof IlvChartDecoration)) {
            // Decoration and interactor branches return at once, with at most one rule and without
            // the sort below.
            IlvRule rule = getRule((IlvChartDecoration)selectedObject);
            if ((rule != null))
                return new IlvRule[] { rule };
            return EMPTY_RULES;
        } else if ((selectedObject instanceof IlvChartInteractor)) {
            IlvRule rule = getRule((IlvChartInteractor)selectedObject);
            if ((rule != null))
                return new IlvRule[] { rule };
            return EMPTY_RULES;
        }  else {
            //default code
            IlvStylingSupport support = IlvStylingSupport.get(getChart());
            IlvDefaultCSSModel chartCSSModel = new IlvChartCSSModel(support);
            IlvCSSNode modelNode = findModelObject(chartCSSModel, selectedObject);
            // When the object is not found in a newly built chart CSS model, no rules match.
            if (modelNode != null) {
                mMatchedRules = IlvRuleUtils.getMatchedRules(modelNode, model, chartCSSModel, chartCSSModel.getRoot(), null);
            }
            else mMatchedRules = EMPTY_RULES;
        }
        if ((mMatchedRules != null && mMatchedRules.length > 1)) {
            // Only arrays with more than one rule are sorted. Each element must be an IlvRuleImpl
            // for the cast in the comparator to succeed.
            Arrays.sort(mMatchedRules, new Comparator() {

                public int compare(Object arg0, Object arg1)
                {
                    // in reverse order
                    return -Rule.getComparator().compare(((IlvRuleImpl)arg0).getRule(),((IlvRuleImpl)arg1).getRule());
                }
                
            });
        }
        return mMatchedRules;
    }
    
    /**
     * Finds the node in the given tree that corresponds to the model object.
     */
    public static IlvCSSNode findModelObject(IlvDefaultCSSModel tree, Object modelObject) {
        TreePath path = findPathToModelObject(tree, modelObject);
        if (path != null) {
            return (IlvCSSNode)path.getLastPathComponent();
        }
        return null;
    }

    /**
     * Finds the tree path to the model object.
     */
    public static TreePath findPathToModelObject(IlvDefaultCSSModel tree, Object modelObject) {
        IlvCSSNode n = (IlvCSSNode)tree.getRoot();
        TreePath p = new TreePath(n);
        return findPathFromNode(tree, p, n, modelObject);
    }

    private static TreePath findPathFromNode(IlvDefaultCSSModel model, TreePath p, IlvCSSNode n, Object o) {
        // Depth-first, parent before children, with beans compared by identity. The first match
        // wins, and recursion depth equals the tree depth.
        if (n.getBean() == o)
            return p;
        Object[] children = model.getChildrenAsArray(n);
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                IlvCSSNode c = (IlvCSSNode) children[i];
                TreePath np = findPathFromNode(model, p.pathByAddingChild(c), c, o);
                if (np != null)
                    return np;
            }
        }
        return null;
    }

    
    /**
     * May be null. getCSSBeans checks for that, but the rule and matching methods dereference it
     * directly.
     */
    private IlvChart chart;
    
    private IlvRule chartRule;
    
    // for each decoration, the rule that styles it
    private List<IlvRule> decorationRules;
    
    private List<IlvRule> interactorRules;
    
    /**
     * Zero-length arrays have no elements to change, so one instance is shared by all callers.
     */
    static final Object[] EMPTY_OBJECTS = new Object[0];
    static final IlvRule[] EMPTY_RULES = new IlvRule[0];
    
}
