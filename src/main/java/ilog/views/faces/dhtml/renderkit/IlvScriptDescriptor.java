package ilog.views.faces.dhtml.renderkit;

import ilog.views.faces.IlvFacesUtil;

import java.io.IOException;
import java.util.Map;

import javax.faces.application.Resource;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * The script files that the client objects of a renderer need. They are
 * faces resources of a library: files of the class path under
 * <code>META-INF/resources/<i>library</i>/</code>.
 */
public class IlvScriptDescriptor {

    private String library;
    private String[] scripts;

    /**
     * Creates a descriptor.
     * @param library the resource library of the scripts.
     * @param scripts the resource names of the scripts, in the order they
     * are included.
     */
    protected IlvScriptDescriptor(String library, String[] scripts) {
        this.library = library;
        this.scripts = scripts.clone();
    }

    /**
     * Writes a script element for each script not yet included in the
     * response.
     */
    public void writeIncludes(FacesContext context) throws IOException {
        Map<String, Object> requestMap = context.getExternalContext().getRequestMap();
        ResponseWriter writer = context.getResponseWriter();
        for (int i = 0; i < scripts.length; i++) {
            String key = IlvScriptDescriptor.class.getName() + ":" + library + "/" + scripts[i];
            if (requestMap.containsKey(key)) {
                continue;
            }
            requestMap.put(key, Boolean.TRUE);
            Resource resource =
                context.getApplication().getResourceHandler().createResource(scripts[i], library);
            if (resource == null) {
                IlvFacesUtil.log("No script " + library + "/" + scripts[i]);
                continue;
            }
            writer.startElement("script", null);
            writer.writeAttribute("type", "text/javascript", null);
            writer.writeURIAttribute("src", resource.getRequestPath(), null);
            writer.endElement("script");
            writer.write("\n");
        }
    }
}
