/*
 * Declares one no-argument Callback method for implementers to supply.
 */
package com.belravia.activity.inter;

public interface JSBridge {

    void Callback();

}
