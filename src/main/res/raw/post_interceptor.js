(function () {
  var bridge = window.interception;
  if (!bridge || window.__intercepted) return;
  window.__intercepted = true;
  document.addEventListener('click', function (e) {
    var a = e.target.closest ? e.target.closest('a') : null;
    if (a) bridge.customLinkClick(a.href);
  }, true);
  var open = XMLHttpRequest.prototype.open;
  XMLHttpRequest.prototype.open = function (method) {
    bridge.customAjax(method);
    return open.apply(this, arguments);
  };
  document.addEventListener('submit', function (e) {
    var f = e.target, data = {};
    for (var i = 0; i < f.elements.length; i++) {
      if (f.elements[i].name) data[f.elements[i].name] = f.elements[i].value;
    }
    bridge.customSubmit(f.action, JSON.stringify(data), f.method, f.enctype);
  }, true);
})();
