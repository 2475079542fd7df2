// Stand-in for AgentWeb's JsInterfaceHolder (the AgentWeb library is not served by any registry).
package com.just.agentweb;

public interface JsInterfaceHolder {
    /** Makes the object's @JavascriptInterface methods callable from the page as window.name. */
    JsInterfaceHolder addJavaObject(String name, Object object);
}
