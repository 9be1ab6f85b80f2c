package ilog.views.util.css;

import ilog.views.util.css.parser.AttributeSelector;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.css.parser.SimpleSelector;
import ilog.views.util.styling.IlvCSSIOException;
import ilog.views.util.styling.IlvStylingException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The CSS engine: it reads style sheets into rules and finds the rules that
 * match an object of a CSS model, in cascade order.
 */
public class IlvCSSEngine {

    private final IlvCSSDOMImplementation dom;
    private Rule[] rules = new Rule[0];

    /**
     * Creates an engine without rules.
     * @param dom the factory of the rules it reads
     */
    public IlvCSSEngine(IlvCSSDOMImplementation dom) {
        this.dom = dom;
    }

    /**
     * Returns the factory of the rules.
     * @return the factory
     */
    public IlvCSSDOMImplementation getDOMImplementation() {
        return dom;
    }

    /**
     * Reads style sheets; their rules replace the current ones.
     * @param styleSheets the style sheets, each one CSS text, a URL or a
     * file name; <code>null</code> entries are skipped
     * @throws IlvStylingException if a style sheet cannot be read or parsed;
     * the rules are then unchanged
     */
    public void setStyleSheets(String[] styleSheets)
        throws IlvStylingException {
        List all = new ArrayList();
        if (styleSheets != null) {
            for (int i = 0; i < styleSheets.length; i++)
                if (styleSheets[i] != null)
                    all.addAll(Arrays.asList(parse(styleSheets[i])));
        }
        this.rules = (Rule[]) all.toArray(new Rule[all.size()]);
    }

    /**
     * Returns the rules.
     * @param sorted <code>true</code> for cascade order (increasing
     * priority), <code>false</code> for the order of the style sheets
     * @return a copy of the rules
     */
    public Rule[] getRules(boolean sorted) {
        Rule[] copy = rules.clone();
        if (sorted)
            Arrays.sort(copy, Rule.getComparator());
        return copy;
    }

    /**
     * Replaces the rules, for example by edited ones.
     * @param rules the rules
     */
    public void setRules(Rule[] rules) {
        this.rules = rules != null ? rules.clone() : new Rule[0];
    }

    /**
     * Returns the rules that match an object, in cascade order.
     * @param model the CSS model
     * @param root the root of the model: ancestors are looked for up to it;
     * <code>null</code> for no limit
     * @param node the object
     * @param pseudoClasses the active pseudo-classes, or <code>null</code>
     * @return the matching rules, by increasing priority
     */
    public Rule[] getMatchingRules(IlvCSSModel model, Object root, Object node,
                                   String[] pseudoClasses) {
        List matching = new ArrayList();
        for (int i = 0; i < rules.length; i++)
            if (isMatching(rules[i], model, root, node, pseudoClasses))
                matching.add(rules[i]);
        Rule[] result = (Rule[]) matching.toArray(new Rule[matching.size()]);
        Arrays.sort(result, Rule.getComparator());
        return result;
    }

    /**
     * Tells whether a rule matches an object: its last simple selector
     * matches the object, and each earlier one an ancestor of the object
     * matched by the next one.
     * @param rule the rule
     * @param model the CSS model; descendant selectors need an
     * {@link IlvCSSModel.Tree}
     * @param root the root of the model, or <code>null</code> for no limit
     * @param node the object
     * @param pseudoClasses the active pseudo-classes, or <code>null</code>
     * @return <code>true</code> if the rule matches
     */
    public static boolean isMatching(Rule rule, IlvCSSModel model, Object root,
                                     Object node, String[] pseudoClasses) {
        SimpleSelector[] steps = rule.getSelector();
        int i = steps.length - 1;
        if (i < 0 || !isMatching(steps[i], model, node, pseudoClasses))
            return false;
        Object current = node;
        for (i--; i >= 0; i--) {
            boolean found = false;
            while (!found) {
                if (current == root || !(model instanceof IlvCSSModel.Tree))
                    return false;
                current = ((IlvCSSModel.Tree) model).getParent(current);
                if (current == null)
                    return false;
                found = isMatching(steps[i], model, current, pseudoClasses);
            }
        }
        return true;
    }

    private static boolean isMatching(SimpleSelector step, IlvCSSModel model,
                                      Object node, String[] pseudoClasses) {
        String type = step.getType();
        if (type != null && !"*".equals(type)
            && !type.equals(model.getType(node)))
            return false;
        if (step.getID() != null && !step.getID().equals(model.getID(node)))
            return false;
        String[] classes = step.getCSSclasses();
        if (classes.length > 0) {
            String nodeClasses = model.getCSSclasses(node);
            if (nodeClasses == null)
                return false;
            List names = new ArrayList();
            StringTokenizer st = new StringTokenizer(nodeClasses);
            while (st.hasMoreTokens())
                names.add(st.nextToken());
            for (int i = 0; i < classes.length; i++)
                if (!names.contains(classes[i]))
                    return false;
        }
        AttributeSelector[] attributes = step.getAttributes();
        for (int i = 0; i < attributes.length; i++) {
            String value = model.getValue(node, attributes[i].getName());
            if (value == null || !value.equals(attributes[i].getValue()))
                return false;
        }
        String[] pseudos = step.getPseudoClasses();
        for (int i = 0; i < pseudos.length; i++) {
            if (pseudoClasses == null
                || !Arrays.asList(pseudoClasses).contains(pseudos[i]))
                return false;
        }
        return true;
    }

    // Parses one style sheet: CSS text, a URL or a file name.
    private Rule[] parse(String styleSheet) throws IlvStylingException {
        URL url = toURL(styleSheet);
        if (url == null)
            return dom.parseStyleSheet(styleSheet,
                                       new IlvCSSDocument(null, styleSheet));
        String text;
        try {
            text = read(url);
        } catch (IOException e) {
            throw new IlvCSSIOException(url, e);
        }
        return dom.parseStyleSheet(text, new IlvCSSDocument(url, text));
    }

    private static URL toURL(String styleSheet) {
        String s = styleSheet.trim();
        if (s.length() == 0 || s.indexOf('{') >= 0 || s.indexOf('\n') >= 0)
            return null;
        int colon = s.indexOf(':');
        if (colon > 1) {
            try {
                return new URL(s);
            } catch (MalformedURLException e) {
                // a file name
            }
        }
        try {
            return new File(s).toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    private static String read(URL url) throws IOException {
        InputStream in = url.openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
