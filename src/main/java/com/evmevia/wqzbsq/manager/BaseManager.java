/*
 * Abstract base that makes every subclass implement clearData.
 */
package com.evmevia.wqzbsq.manager;

/**
 * 各管理器的基类
 */
public abstract class BaseManager {
    public abstract void clearData();
}
