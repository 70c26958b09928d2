package com.baidu.appsearch.distribute.interpolator;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class CubicBezierInterpolator implements Interpolator {

  private final PointF controlPoint1 = new PointF();
  private final PointF controlPoint2 = new PointF();

  // sample index where the last lookup stopped; the next lookup resumes from here
  private int cachedIndex = 0;

  public CubicBezierInterpolator(float x0, float y0, float x1, float y1) {
    this.controlPoint1.x = x0;
    this.controlPoint1.y = y0;
    this.controlPoint2.x = x1;
    this.controlPoint2.y = y1;
  }

  @Override
  public float getInterpolation(float input) {
    // If no sample reaches the input, t ends at the last sample, 4095/4096, and the output is
    // taken there.
    float t = input;
    // The scan starts at cachedIndex, or at 0 when the input lies before the cached sample. The
    // cache also goes back to 0 once the output passes 0.999.
    if (cachedIndex > 0
        && cubicBezier((cachedIndex - 1) / 4096.0F, 0, controlPoint1.x, controlPoint2.x, 1) >= input) {
      cachedIndex = 0;
    }
    for (int i = cachedIndex; i < 4096; ++i) {
      t = i * 1.0F / 4096.0F;
      if (cubicBezier(t, 0, controlPoint1.x, controlPoint2.x, 1) >= input) {
        cachedIndex = i;
        break;
      }
    }
    double output = cubicBezier(t, 0, controlPoint1.y, controlPoint2.y, 1);
    if (output > 0.999) {
      output = 1;
      cachedIndex = 0;
    }
    return (float) output;
  }

  /**
   * This is the Bernstein form of a cubic Bezier. Callers pass 0 and 1 as the fixed end points.
   */
  public double cubicBezier(double t, double y0, double y1, double y2, double y3) {
    return (1 - t) * (1 - t) * (1 - t) * y0 + (1 - t) * (1 - t) * 3 * t * y1
        + (1 - t) * 3 * (t * t) * y2 + t * t * t * y3;
  }
}
