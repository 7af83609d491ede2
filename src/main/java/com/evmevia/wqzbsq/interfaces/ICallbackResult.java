/*
 * Callback that receives one untyped result, so implementers must cast it.
 */
package com.evmevia.wqzbsq.interfaces;

/**
 * 异步执行的回调接口
 */
public interface ICallbackResult {

    public void OnBackResult(Object result);

}
