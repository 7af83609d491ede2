package com.evmevia.wqzbsq.bean;

import java.io.Serializable;

/**
 * 实体基类：VO 与消息都继承它，可放入 Intent 传递
 */
public class Entity implements Serializable {
}
