/*
 * Variant of IServerRemoteObjCallback whose success result is a String.
 */
package com.evmevia.wqzbsq.interfaces;

public interface IServerStringCallback {
    void onSucess(String result, Object callerTag);

    void onFailure(Object callerTag);
}
