/*
 * Callback through which native code runs a script in the web view.
 */
package com.ixlaren;

public interface JavascriptSender {

    void sendJavascript(String js);

}
