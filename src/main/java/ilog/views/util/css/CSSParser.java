/*
 * Parses style sheet text into Rule objects made by the DOM implementation, with one cursor, pos,
 * that the scanning methods advance over text. parseStyleSheet loops over rules: scan reads the
 * selector up to '{', setSelector splits it into SimpleSelector steps through parseStep and
 * parseAttribute, then parseDeclarations reads property/value pairs up to '}'. parseSelectorRule
 * instead takes the whole text as one selector. Quotes, brackets, parentheses and comments are
 * stepped over so that their characters never end a token. Each syntax problem becomes an
 * IlvStylingException with a line number and, when known, the document location.
 */
package ilog.views.util.css;

import ilog.views.util.css.parser.AttributeSelector;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.css.parser.SimpleSelector;
import ilog.views.util.styling.IlvStylingException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The parser of the style sheet dialect: rules made of a selector (type,
 * <code>#id</code>, <code>.class</code>, <code>[attr='v']</code> and
 * <code>:pseudo</code> conditions, descendant steps) and declarations
 * <code>property: value;</code>; comments <code>/* ... *&#47;</code>.
 */
final class CSSParser {

    private final IlvCSSDOMImplementation dom;
    private final String text;
    private final IlvCSSDocument document;
    /**
     * Read position in text, shared by all scanning methods; nothing resets it, so a second
     * parseStyleSheet call on the same object starts where the first stopped.
     */
    private int pos;

    CSSParser(IlvCSSDOMImplementation dom, String text,
              IlvCSSDocument document) {
        this.dom = dom;
        this.text = text;
        this.document = document;
    }

    Rule[] parseStyleSheet() throws IlvStylingException {
        List rules = new ArrayList();
        skipBlanks();
        while (pos < text.length()) {
            int start = pos;
            // With selector set, a '}' before the '{' is reported; if no '{' follows, scan stops
            // at the end and the next check throws with the rule start as position.
            String selector = scan("{", true).trim();
            if (pos >= text.length())
                throw error("'{' expected", start);
            // Skips the '{' so parseDeclarations starts inside the block.
            pos++;
            Rule rule = dom.createRule();
            setSelector(rule, selector, start);
            rule.setDeclarations(parseDeclarations());
            rules.add(rule);
            skipBlanks();
        }
        return (Rule[]) rules.toArray(new Rule[rules.size()]);
    }

    Rule parseSelectorRule() throws IlvStylingException {
        Rule rule = dom.createRule();
        setSelector(rule, text.trim(), 0);
        return rule;
    }

    private Declaration[] parseDeclarations() throws IlvStylingException {
        List declarations = new ArrayList();
        // Example: "color: red;; width:2 }" gives two declarations; the extra ';' is skipped and
        // the loop ends after consuming '}'.
        for (;;) {
            skipBlanks();
            if (pos >= text.length())
                throw error("'}' expected", pos);
            if (text.charAt(pos) == '}') {
                pos++;
                break;
            }
            if (text.charAt(pos) == ';') {
                pos++;
                continue;
            }
            int start = pos;
            String property = scan(":;}", false).trim();
            // A property scan that stopped on ';' or '}' means the name had no ':', which is an
            // error.
            if (pos >= text.length() || text.charAt(pos) != ':'
                || property.length() == 0)
                throw error("property name and ':' expected", start);
            pos++;
            // The value may be empty; when it stops on '}', the brace is left for the next
            // iteration, which closes the block.
            String value = scan(";}", false).trim();
            if (pos < text.length() && text.charAt(pos) == ';')
                pos++;
            Declaration d = dom.createDeclaration();
            d.setSource(property);
            d.setValue(resolveURL(value));
            declarations.add(d);
        }
        return (Declaration[])
            declarations.toArray(new Declaration[declarations.size()]);
    }

    // Makes a url(...) value absolute, against the document location.
    private String resolveURL(String value) {
        if (document == null || document.getLocation() == null
            || !value.startsWith("url(") || !value.endsWith(")"))
            return value;
        // Drops "url(" and ")", then, if the first character is a quote, the first and last
        // characters; the rest is resolved against the document location, and a malformed result
        // leaves the value unchanged.
        String spec = value.substring(4, value.length() - 1).trim();
        if (spec.length() > 1
            && (spec.charAt(0) == '"' || spec.charAt(0) == '\''))
            spec = spec.substring(1, spec.length() - 1);
        try {
            return "url(" + new URL(document.getLocation(), spec) + ")";
        } catch (MalformedURLException e) {
            return value;
        }
    }

    // Reads up to one of the stop characters, outside quotes, brackets and
    // parentheses; comments become spaces.
    private String scan(String stops, boolean selector)
        throws IlvStylingException {
        StringBuffer sb = new StringBuffer();
        int depth = 0;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '/' && text.startsWith("/*", pos)) {
                skipComment();
                sb.append(' ');
                continue;
            }
            // Stop characters count only at depth 0, so a ';' inside url(...) or a '{' inside
            // [...] does not end the token.
            if (depth == 0 && stops.indexOf(c) >= 0)
                break;
            // Quoted strings are copied whole, quotes included, so stop characters inside them are
            // ignored.
            if (c == '"' || c == '\'') {
                int end = endOfString(pos);
                sb.append(text, pos, end);
                pos = end;
                continue;
            }
            // A closing bracket lowers depth only when it is above zero, so an unmatched ')' is
            // kept as text; in selector mode any unquoted '}' is an error at every depth.
            if (c == '(' || c == '[')
                depth++;
            else if ((c == ')' || c == ']') && depth > 0)
                depth--;
            else if (selector && c == '}')
                throw error("unexpected '}'", pos);
            sb.append(c);
            pos++;
        }
        return sb.toString();
    }

    private int endOfString(int start) throws IlvStylingException {
        char q = text.charAt(start);
        int i = start + 1;
        while (i < text.length()) {
            char c = text.charAt(i);
            // A backslash skips the next character, so an escaped quote does not end the string;
            // if the text ends first, the error points at the opening quote.
            if (c == '\\')
                i += 2;
            else if (c == q)
                return i + 1;
            else
                i++;
        }
        throw error("unterminated string", start);
    }

    private void skipComment() throws IlvStylingException {
        int end = text.indexOf("*/", pos + 2);
        if (end < 0)
            throw error("unterminated comment", pos);
        pos = end + 2;
    }

    private void skipBlanks() throws IlvStylingException {
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (Character.isWhitespace(c))
                pos++;
            else if (c == '/' && text.startsWith("/*", pos))
                skipComment();
            else
                break;
        }
    }

    private void setSelector(Rule rule, String selector, int offset)
        throws IlvStylingException {
        List steps = new ArrayList();
        List pseudos = new ArrayList();
        int i = 0;
        int n = selector.length();
        while (i < n) {
            while (i < n && Character.isWhitespace(selector.charAt(i)))
                i++;
            if (i >= n)
                break;
            SimpleSelector step = new SimpleSelector();
            step.setPreviousTransition(0);
            // A step runs until whitespace, so spaces separate descendant steps; the pseudo
            // classes of all steps are also gathered for the rule.
            i = parseStep(selector, i, step, pseudos, offset);
            steps.add(step);
        }
        if (steps.isEmpty())
            throw error("selector expected", offset);
        rule.setSelector((SimpleSelector[])
                         steps.toArray(new SimpleSelector[steps.size()]));
        rule.setPseudos((String[]) pseudos.toArray(new String[pseudos.size()]));
    }

    private int parseStep(String s, int i, SimpleSelector step, List allPseudos,
                          int offset) throws IlvStylingException {
        int n = s.length();
        List classes = new ArrayList();
        List attributes = new ArrayList();
        List pseudos = new ArrayList();
        // '*' gives a step with no type, as does a step that starts with '#', '.', ':' or '['.
        if (s.charAt(i) == '*') {
            i++;
        } else if (isIdentChar(s.charAt(i))) {
            int end = endOfIdent(s, i);
            step.setType(s.substring(i, end));
            i = end;
        }
        // Example: "node#n1.red:hover[kind='x']" gives type node, id n1, classes [red], pseudo
        // classes [hover] and one attribute condition; a second '#' replaces the first id.
        while (i < n && !Character.isWhitespace(s.charAt(i))) {
            char c = s.charAt(i);
            if (c == '#' || c == '.' || c == ':') {
                int end = endOfIdent(s, i + 1);
                if (end == i + 1)
                    throw error("name expected after '" + c + "'", offset);
                String name = s.substring(i + 1, end);
                if (c == '#')
                    step.setID(name);
                else if (c == '.')
                    classes.add(name);
                else
                    pseudos.add(name);
                i = end;
            } else if (c == '[') {
                i = parseAttribute(s, i + 1, attributes, offset);
            } else {
                // Errors inside a selector carry the offset of the whole rule, so the line is that
                // of the rule start.
                throw error("unsupported selector '" + s + "'", offset);
            }
        }
        step.setCSSclasses((String[]) classes.toArray(new String[classes.size()]));
        step.setAttributes((AttributeSelector[])
            attributes.toArray(new AttributeSelector[attributes.size()]));
        step.setPseudoClasses((String[]) pseudos.toArray(new String[pseudos.size()]));
        allPseudos.addAll(pseudos);
        return i;
    }

    private int parseAttribute(String s, int i, List attributes, int offset)
        throws IlvStylingException {
        int n = s.length();
        int end = endOfIdent(s, i);
        if (end == i)
            throw error("attribute name expected", offset);
        String name = s.substring(i, end);
        i = end;
        // parseAttribute skips spaces itself, so "[kind = 'a b']" stays one step; only ' ' is
        // skipped, not tabs, and '=' is the only operator.
        while (i < n && s.charAt(i) == ' ')
            i++;
        if (i >= n || s.charAt(i) != '=')
            throw error("'=' expected in attribute condition", offset);
        i++;
        while (i < n && s.charAt(i) == ' ')
            i++;
        StringBuffer value = new StringBuffer();
        // In a quoted value a backslash makes the next character literal; an unquoted value ends
        // at ']' or a space.
        if (i < n && (s.charAt(i) == '"' || s.charAt(i) == '\'')) {
            char q = s.charAt(i++);
            while (i < n && s.charAt(i) != q) {
                if (s.charAt(i) == '\\' && i + 1 < n)
                    i++;
                value.append(s.charAt(i++));
            }
            if (i >= n)
                throw error("unterminated string", offset);
            i++;
        } else {
            while (i < n && s.charAt(i) != ']' && s.charAt(i) != ' ')
                value.append(s.charAt(i++));
        }
        while (i < n && s.charAt(i) == ' ')
            i++;
        if (i >= n || s.charAt(i) != ']')
            throw error("']' expected", offset);
        attributes.add(new AttributeSelector(name, value.toString()));
        // Returns the index just past ']' so parseStep resumes there.
        return i + 1;
    }

    private static boolean isIdentChar(char c) {
        // Characters above 127 count, so non-ASCII names are accepted.
        return Character.isLetterOrDigit(c) || c == '-' || c == '_'
            || c > 127;
    }

    private static int endOfIdent(String s, int i) {
        while (i < s.length() && isIdentChar(s.charAt(i)))
            i++;
        return i;
    }

    private IlvStylingException error(String message, int at) {
        int line = 1;
        for (int i = 0; i < at && i < text.length(); i++)
            if (text.charAt(i) == '\n')
                line++;
        String where = " at line " + line;
        if (document != null && document.getLocation() != null)
            where += " of " + document.getLocation();
        return new IlvStylingException("CSS syntax error: " + message + where);
    }
}
