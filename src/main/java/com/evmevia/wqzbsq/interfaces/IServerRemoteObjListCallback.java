/*
 * List-typed variant of IServerRemoteObjCallback. Success delivers a List<T> with the caller's
 * tag.
 */
package com.evmevia.wqzbsq.interfaces;

import java.util.List;

public interface IServerRemoteObjListCallback<T> {
    void onSucess(List<T> result, Object callerTag);
    void onFailure(Object callerTag);
}
