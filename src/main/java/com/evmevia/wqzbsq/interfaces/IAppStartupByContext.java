/*
 * The same startup hook as IAppStartup, except the implementer receives a Context.
 */
package com.evmevia.wqzbsq.interfaces;

import android.content.Context;

public interface IAppStartupByContext {
    void onAppStartup(Context context);
}
