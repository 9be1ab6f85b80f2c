/*
 * Interactors of the rich web client chart (needs IlvRWChart.js).
 */

/* Calls onpick(item) when a data point of the chart is clicked. */
function IlvRWChartPickInteractor(chart, onpick) {
  this.chart = chart;
  this.onpick = onpick;
  var self = this;
  chart.svg.addEventListener("click", function (event) {
    var item = chart.getItem(event);
    if (item !== null && self.onpick)
      self.onpick(item);
  }, false);
}

/*
 * Highlights the data point under the mouse, or all the points of its data
 * set, with the class "ilv-highlighted", and calls onhighlight(item, on).
 */
function IlvRWChartHighLightInteractor(chart, mode, onhighlight) {
  this.chart = chart;
  this.mode = mode;
  this.onhighlight = onhighlight;
  var self = this;
  chart.svg.addEventListener("mouseover", function (event) {
    self.highlight(chart.getItem(event), true);
  }, false);
  chart.svg.addEventListener("mouseout", function (event) {
    self.highlight(chart.getItem(event), false);
  }, false);
}

IlvRWChartHighLightInteractor.HIGHLIGHT_POINT = 0;
IlvRWChartHighLightInteractor.HIGHLIGHT_SERIES = 1;

IlvRWChartHighLightInteractor.prototype.highlight = function (item, on) {
  if (item === null)
    return;
  var elements = this.mode === IlvRWChartHighLightInteractor.HIGHLIGHT_SERIES
    ? this.chart.getDataElements(item.dataSet) : [item.element];
  for (var i = 0; i < elements.length; i++) {
    if (on)
      elements[i].classList.add("ilv-highlighted");
    else
      elements[i].classList.remove("ilv-highlighted");
  }
  if (this.onhighlight)
    this.onhighlight(item, on);
};
