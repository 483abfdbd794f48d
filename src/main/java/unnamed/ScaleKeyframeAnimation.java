/*
 * Produces the scale for the current keyframe by linear interpolation of x and y between its start
 * and end values, unless a value callback supplies its own value.
 */
package unnamed;

import java.util.List;

public class ScaleKeyframeAnimation extends KeyframeAnimation<ScaleValue> {
  /**
   * One instance is overwritten on each interpolated call to avoid allocation, so a caller that
   * keeps a result must copy it before the next getValue.
   */
  public final ScaleValue reusableValue = new ScaleValue();
  public ScaleKeyframeAnimation(List<Keyframe<ScaleValue>> keyframes) {
    super(keyframes);
  }

  @Override public ScaleValue getValue(Keyframe<ScaleValue> keyframe, float keyframeProgress) {
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    ScaleValue startValue = keyframe.startValue;
    ScaleValue endValue = keyframe.endValue;

    // A non-null callback result takes priority; a null result falls back to interpolation.
    if (valueCallback != null) {
      //noinspection ConstantConditions
      ScaleValue value = valueCallback.getValueInternal(keyframe.startFrame, keyframe.endFrame, startValue, endValue, keyframeProgress,
          getLinearCurrentKeyframeProgress(), getProgress());
      if (value != null) {
        return value;
      }
    }

    // With start scale 1.0, end 2.0 and progress 0.25, each axis becomes 1.0 + 0.25 × (2.0 − 1.0)
    // = 1.25.
    reusableValue.set(
        MiscUtils.lerp(startValue.getScaleX(), endValue.getScaleX(), keyframeProgress),
        MiscUtils.lerp(startValue.getScaleY(), endValue.getScaleY(), keyframeProgress)
    );
    return reusableValue;
  }
}
