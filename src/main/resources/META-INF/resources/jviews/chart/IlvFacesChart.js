/*
 * Client objects of the chart faces components.
 */

/*
 * A chart view: the image of a chart served by the faces chart servlet.
 * A right click shows its popupMenu, if any.
 */
function IlvChartViewProxy(id, servlet, componentId) {
  this.id = id;
  this.servlet = servlet;
  this.componentId = componentId;
  this.popupMenu = null;
  var self = this;
  this.getImage().addEventListener("contextmenu", function (event) {
    if (self.popupMenu) {
      event.preventDefault();
      self.popupMenu.show(self, event);
    }
  }, false);
}

IlvChartViewProxy.prototype.getImage = function () {
  return document.getElementById(this.id);
};

/* Returns the URL of a request for the chart of the view. */
IlvChartViewProxy.prototype.getURL = function (request, params) {
  var image = this.getImage();
  var url = this.servlet + "?request=" + request + "&comp=chart"
    + "&facesComponentId=" + encodeURIComponent(this.componentId)
    + "&width=" + image.width + "&height=" + image.height;
  for (var name in params)
    url += "&" + name + "=" + encodeURIComponent(params[name]);
  return url;
};

/* Reloads the image, after the given server action if any. */
IlvChartViewProxy.prototype.update = function (action) {
  var params = { format: "PNG", time: new Date().getTime() };
  if (action)
    params.action = action;
  this.getImage().src = this.getURL("image", params);
};

/*
 * A contextual menu of a chart view. The server builds the menu with the
 * menu factory, for the data point picked under the mouse.
 */
function IlvFacesChartContextualMenuProxy(formId) {
  this.formId = formId;
  this.menuFactory = null;
  this.pickingMode = null;
  this.element = null;
}

IlvFacesChartContextualMenuProxy.prototype.show = function (view, event) {
  var rect = view.getImage().getBoundingClientRect();
  var params = {
    x: Math.round(event.clientX - rect.left),
    y: Math.round(event.clientY - rect.top)
  };
  if (this.pickingMode)
    params.pickingMode = this.pickingMode;
  if (this.menuFactory)
    params.menufactory = this.menuFactory;
  var self = this;
  var request = new XMLHttpRequest();
  request.open("GET", view.getURL("popupmenurequested", params), true);
  request.onload = function () {
    self.display(view, eval("(" + request.responseText + ")"), event.pageX, event.pageY);
  };
  request.send(null);
};

/* Shows the items of a menu; an item runs its action with the view. */
IlvFacesChartContextualMenuProxy.prototype.display = function (view, menu, x, y) {
  this.hide();
  if (!menu.items.length)
    return;
  var self = this;
  var element = document.createElement("div");
  element.style.cssText = "position:absolute;background:#fff;border:1px solid #888;"
    + "padding:2px;left:" + x + "px;top:" + y + "px";
  for (var i = 0; i < menu.items.length; i++) {
    var item = document.createElement("div");
    item.style.cssText = "padding:2px 8px;cursor:default";
    item.appendChild(document.createTextNode(menu.items[i].label));
    item.onclick = (function (action) {
      return function () {
        self.hide();
        new Function("view", action)(view);
      };
    })(menu.items[i].action);
    element.appendChild(item);
  }
  document.body.appendChild(element);
  this.element = element;
  setTimeout(function () {
    document.addEventListener("click", function hide() {
      document.removeEventListener("click", hide, false);
      self.hide();
    }, false);
  }, 0);
};

IlvFacesChartContextualMenuProxy.prototype.hide = function () {
  if (this.element) {
    this.element.parentNode.removeChild(this.element);
    this.element = null;
  }
};

/*
 * A pan interactor: dragging the image of a view pans the chart with the
 * server action actionName(dx,dy). The allowed directions are kept in the
 * hidden fields id_XPanAllowed and id_YPanAllowed of the form.
 */
function IlvChartPanInteractorProxy(id) {
  this.id = id;
  this.XPanAllowed = true;
  this.YPanAllowed = false;
  this.actionName = "panAction";
  this.cursor = "move";
}

IlvChartPanInteractorProxy.prototype.setXPanAllowed = function (allowed) {
  this.XPanAllowed = allowed;
  this.store("XPanAllowed", allowed);
};

IlvChartPanInteractorProxy.prototype.setYPanAllowed = function (allowed) {
  this.YPanAllowed = allowed;
  this.store("YPanAllowed", allowed);
};

IlvChartPanInteractorProxy.prototype.store = function (name, value) {
  var field = document.getElementById(this.id + "_" + name);
  if (field)
    field.value = String(value);
};

IlvChartPanInteractorProxy.prototype.attach = function (view) {
  var self = this;
  var image = view.getImage();
  var start = null;
  image.style.cursor = this.cursor;
  image.addEventListener("mousedown", function (event) {
    if (event.button === 0) {
      start = { x: event.clientX, y: event.clientY };
      event.preventDefault();
    }
  }, false);
  image.addEventListener("mouseup", function (event) {
    if (start === null)
      return;
    var dx = self.XPanAllowed ? event.clientX - start.x : 0;
    var dy = self.YPanAllowed ? event.clientY - start.y : 0;
    start = null;
    if (dx !== 0 || dy !== 0)
      view.update(self.actionName + "(" + dx + "," + dy + ")");
  }, false);
};
