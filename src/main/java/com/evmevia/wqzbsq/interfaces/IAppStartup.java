/*
 * A single startup hook with no arguments. IAppStartupByContext is the variant that receives a
 * Context.
 */
package com.evmevia.wqzbsq.interfaces;

public interface  IAppStartup{
    void onAppStartup();
}
