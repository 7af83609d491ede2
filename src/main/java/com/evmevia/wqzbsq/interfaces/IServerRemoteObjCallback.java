/*
 * Outcome callback for a remote call. callerTag lets one implementer tell its requests apart.
 */
package com.evmevia.wqzbsq.interfaces;

public interface IServerRemoteObjCallback {
    void onSucess(Object result, Object callerTag);
    void onFailure(Object callerTag);
}
