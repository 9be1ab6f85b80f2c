/*
 * Builds an inspector for an image decoration, with a file button for its image and two number
 * fields for its location. It writes CSS declarations itself. The file chooser and the location
 * fields call push, which wraps a property name and a text value in a declaration made by the
 * stored CSS implementation and fires it as a style change. initFromObject records the decoration
 * and fills the widgets. Location edits are pushed only after a decoration has been recorded and
 * while events are firing. The nested handler matches only the exact class IlvImageDecoration.
 */
package ilog.views.chart.builder.docview.inspector;

import ilog.views.builder.gui.IlvDecimalNumberCustomizer;
import ilog.views.chart.builder.docview.IlvChartCustomizerHandler;
import ilog.views.chart.graphic.IlvImageDecoration;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.parser.Declaration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The inspector of an image decoration: its image file and its location in
 * the chart area.
 */
public final class IlvImageDecorationInspector extends IlvChartCustomizer {

    /**
     * Kept because push must create declarations long after the constructor has run.
     */
    private final IlvCSSDOMImplementation cssImplementation;
    /**
     * Null until initFromObject receives an image decoration. pushLocation uses it only as a gate.
     */
    private IlvImageDecoration decoration;
    private JButton imageButton;
    private IlvDecimalNumberCustomizer xCustomizer;
    private IlvDecimalNumberCustomizer yCustomizer;

    /**
     * Creates the inspector.
     * @param frame the parent of the dialogs
     * @param cssImplementation the factory of the rules and declarations
     */
    public IlvImageDecorationInspector(JFrame frame, IlvCSSDOMImplementation cssImplementation) {
        super(frame, cssImplementation);
        this.cssImplementation = cssImplementation;
        addCustomizerPanel("Builder.Chart.Customizer.ImageDecoration", null, createImagePanel());
    }

    private IlvChartCustomizerPanel createImagePanel() {
        IlvChartCustomizerPanel panel = new IlvChartCustomizerPanel(this);
        panel.setLayout(new BorderLayout());
        Container form = IlvInspectorUtil.createForm(getMessage("Builder.Chart.Customizer.Appearance"), 3);

        // The button text shows the chosen file name, or "..." when there is none.
        imageButton = new JButton("...");
        imageButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseImage();
            }
        });
        JLabel imageLabel = new JLabel(getMessagePunct("Builder.Chart.Customizer.ImageDecoration.Image"));
        addLabel("imageURL", imageLabel);
        form.add(imageLabel, "0,0");
        form.add(imageButton, "2,0");

        // One listener serves both fields, so a change to either field pushes the whole x,y pair.
        PropertyChangeListener locationListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                pushLocation();
            }
        };
        xCustomizer = new IlvDecimalNumberCustomizer(null, -9999, 9999, false, 1f, null, null);
        xCustomizer.addPropertyChangeListener("value", locationListener);
        JLabel xLabel = new JLabel(getMessagePunct("Builder.Chart.Customizer.X"));
        // The X and Y labels are both registered under the single property name location, because
        // the two fields together form one value.
        addLabel("location", xLabel);
        form.add(xLabel, "0,2");
        form.add(xCustomizer, "2,2");

        yCustomizer = new IlvDecimalNumberCustomizer(null, -9999, 9999, false, 1f, null, null);
        yCustomizer.addPropertyChangeListener("value", locationListener);
        JLabel yLabel = new JLabel(getMessagePunct("Builder.Chart.Customizer.Y"));
        addLabel("location", yLabel);
        form.add(yLabel, "0,4");
        form.add(yCustomizer, "2,4");

        panel.add(form, BorderLayout.NORTH);
        return panel;
    }

    /**
     * Cancelling the dialog leaves both the style and the button unchanged. On approval, the file
     * becomes a URL through toURI().toURL() and is sent as "url(" + that URL + ")". If the URL is
     * malformed, nothing is pushed and the button shows "...".
     */
    private void chooseImage() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(getTopFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            URL url = chooser.getSelectedFile().toURI().toURL();
            push("imageURL", "url(" + url + ")");
            // The button shows only the file's name, not its full path.
            imageButton.setText(chooser.getSelectedFile().getName());
        } catch (MalformedURLException ex) {
            imageButton.setText("...");
        }
    }

    /**
     * Values are cast to int, which truncates toward zero. For example, x 12.7 and y -3.2 are sent
     * as "12,-3".
     */
    private void pushLocation() {
        if (isFiringEvents() && decoration != null) {
            push("location", (int) xCustomizer.getValue() + "," + (int) yCustomizer.getValue());
        }
    }

    /**
     * Builds one declaration whose source is the property name and whose value is the raw CSS
     * text, and fires it as the event's only declaration.
     */
    private void push(String property, String value) {
        Declaration declaration = cssImplementation.createDeclaration();
        declaration.setSource(property);
        declaration.setValue(value);
        fireStyleChangeEvent(new Declaration[] { declaration }, null, null);
    }

    /**
     * Any other object is ignored, and the previously recorded decoration stays.
     */
    protected void initFromObject(Object object) {
        if (!(object instanceof IlvImageDecoration)) {
            return;
        }
        decoration = (IlvImageDecoration) object;
        URL url = decoration.getImageURL();
        String path = url != null ? url.getPath() : null;
        // Only the part after the last slash is shown, so a path ending in "/img/logo.png" gives
        // "logo.png". A path with no slash is shown whole, since lastIndexOf returns -1 and
        // substring(0) keeps it all. A null URL or null path shows "...".
        imageButton.setText(path != null ? path.substring(path.lastIndexOf('/') + 1) : "...");
        Point location = decoration.getLocation();
        // A null location sets both fields to 0.
        xCustomizer.setValue(location != null ? location.x : 0);
        yCustomizer.setValue(location != null ? location.y : 0);
    }

    public Object createClone(Object object) {
        // The object itself is returned, with no copy made.
        return object;
    }

    /**
     * The customizer handler of the image decorations.
     */
    public static final class CustomizerHandler extends IlvChartCustomizerHandler {

        protected IlvChartCustomizer createCustomizer(JFrame parent,
                                                      IlvCSSDOMImplementation cssImplementation) {
            return new IlvImageDecorationInspector(parent, cssImplementation);
        }

        public boolean match(Object object, Class type) {
            // Only the exact class IlvImageDecoration matches; subclasses are compared with == and
            // fail.
            return type == IlvImageDecoration.class;
        }
    }
}
