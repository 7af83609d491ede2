/*
 * Countdown listener pair: onTick receives the remaining milliseconds and onFinish takes no
 * arguments.
 */
package com.evmevia.wqzbsq.interfaces;

public interface ICountDownTimer {
  void onTick(long millisUntilFinished);
  void onFinish();
}
