<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ilog.com/jviews/tlds/jviews-chart-faces.tld" prefix="jvcf" %>
<%@ taglib uri="http://example/jviews-chart-faces-example" prefix="ex" %>
<!DOCTYPE html>
<f:view>
<html>
<head><title>JViews Charts faces example</title>
<style>.ilv-highlighted { fill: orange; }</style>
</head>
<body>
<h:form id="f">
<h1>A chart view</h1>
<p>Drag the chart to pan it; right-click it for its menu.</p>
<ex:chartView id="c1" servlet="faces-chart" width="400" height="300" dataSource="#{demo.dataSource}">
  <ex:panInteractor id="pan" XPanAllowed="#{demo.panX}" YPanAllowed="true" actionName="panAction"/>
  <jvcf:chartContextualMenu id="menu" pickingMode="nearest_item" menuFactory="#{demo.menuFactory}"/>
</ex:chartView>
<p>Pan along x: <h:outputText id="panX" value="#{demo.panX}"/>.
Selected: <h:outputText id="selected" value="#{demo.selected}"/>
(listeners: <h:outputText id="listened" value="#{demo.listened}"/>).</p>
<p>The same data as a pie, in the chart type "pie" styled by pie.css:</p>
<ex:chartView id="c2" servlet="faces-chart" width="300" height="300" dataSource="#{demo.dataSource}" type="pie"
    styleSheet="/pie.css"/>

<h1>A rich web client chart</h1>
<p>Click a bar to pick it; the mouse highlights the bars of a series.</p>
<svg id="rw" width="200" height="100">
  <rect data-dataset="0" data-index="0" x="10" y="40" width="20" height="60" fill="steelblue"/>
  <rect data-dataset="0" data-index="1" x="60" y="20" width="20" height="80" fill="steelblue"/>
  <rect data-dataset="1" data-index="0" x="35" y="60" width="20" height="40" fill="seagreen"/>
  <rect data-dataset="1" data-index="1" x="85" y="30" width="20" height="70" fill="seagreen"/>
</svg>
<jvcf:pickInteractor id="pick" for="rw" onpick="void(0)" actionListener="#{demo.onPick}" action="picked" immediate="true"/>
<jvcf:highlightInteractor id="hl" for="rw" highlightMode="HIGHLIGHT_SERIES" onhighlight="void(0)"
    actionListener="#{demo.onHighlight}" action="#{demo.highlight}"/>
<p>Picked: <h:outputText id="picked" value="#{demo.picked}"/>.
Highlighted: <h:outputText id="highlighted" value="#{demo.highlighted}"/>.</p>

<p><h:commandButton id="post" value="Post" action="#{demo.post}"/>
Posts: <h:outputText id="posts" value="#{demo.posts}"/>.</p>
</h:form>
</body>
</html>
</f:view>
