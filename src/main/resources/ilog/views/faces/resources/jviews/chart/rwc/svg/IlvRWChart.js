/*
 * Rich web client chart: wraps the SVG element of a chart. The elements
 * that draw data points carry the attributes "data-dataset" (the identifier
 * of the data set) and "data-index" (the index of the point).
 */
function IlvRWChart(svg) {
  this.svg = svg;
}

/* Returns the data point element at or above the given node, or null. */
IlvRWChart.prototype.findDataElement = function (node) {
  while (node && node !== this.svg) {
    if (node.getAttribute && node.getAttribute("data-dataset") !== null)
      return node;
    node = node.parentNode;
  }
  return null;
};

/* Returns the data point elements of the data set with the given id. */
IlvRWChart.prototype.getDataElements = function (dataSetId) {
  var all = this.svg.getElementsByTagName("*");
  var result = [];
  for (var i = 0; i < all.length; i++)
    if (all[i].getAttribute("data-dataset") === String(dataSetId))
      result.push(all[i]);
  return result;
};

/*
 * Returns the data point under a DOM event as
 * {dataSet: id, index: number, element: element}, or null.
 */
IlvRWChart.prototype.getItem = function (event) {
  var element = this.findDataElement(event.target);
  if (element === null)
    return null;
  return {
    dataSet: element.getAttribute("data-dataset"),
    index: parseInt(element.getAttribute("data-index"), 10),
    element: element
  };
};
