/* Stand-in for the mini-app engine's page bridge script (the maker's container SDK, a host): the page's
   AlipayJSBridge. A call goes to the engine's chrome client as a prompt (the call as JSON, default value
   "AlipayJSBridge"); the engine answers through AlipayJSBridge._invokeJS(clientId, answer). */
console.log("begin load AlipayJSBridge");
(function () {
    var callbacks = {};
    var next = 0;
    window.AlipayJSBridge = {
        call: function (func, param, callback) {
            var clientId = func + "_" + (++next);
            callbacks[clientId] = callback;
            prompt(JSON.stringify({func: func, param: param || {}, clientId: clientId}), "AlipayJSBridge");
        },
        _invokeJS: function (clientId, answer) {
            var callback = callbacks[clientId];
            delete callbacks[clientId];
            if (callback) {
                callback(answer);
            }
        }
    };
    AlipayJSBridge.startupParams='{startupParams}';
    AlipayJSBridge.bridgeToken = "{bridge_token}";
    window.APVIEWID='{APVIEWID}';
    document.dispatchEvent(new Event("AlipayJSBridgeReady"));
})();
