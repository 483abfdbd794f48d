/*
 * Reads a layer's transform properties from a JSON object into a LayerModel. parseLayer walks the
 * object's names, hands each known one to ShapeGroupParser or AnimatableValueParser, and holds the
 * results in local variables. Before the model is built, the isDefault checks turn anchor,
 * position, scale, rotation, end opacity and time stretch into null when each one is missing or
 * static at its resting value. rotationAnimation, opacity and startOpacity are passed on as
 * parsed.
 */
package unnamed;

import android.graphics.PointF;

import java.io.EOFException;

public class LayerParser {

  /**
   * selectName returns a name's index in this list, and that index is the case below: "a" is 0,
   * "rz" is 3, "r" is 4 and "sa" is 9. Reordering the list changes which case handles each key.
   */
  private static final JsonReader.Options LAYER_NAMES = JsonReader.Options.of(
      "a",
      "p",
      "s",
      "rz",
      "r",
      "o",
      "so",
      "eo",
      "sk",
      "sa"
  );

  private static final JsonReader.Options MASK_NAMES = JsonReader.Options.of(
      "k"
  );

  public static LayerModel parseLayer(
      JsonReader reader, LottieComposition composition)
          throws EOFException, JsonException {
    AnchorAnimation anchor = null;
    PathAnimation<PointF, PointF> position = null;
    ScaleAnimation scale = null;
    FloatAnimation rotation = null;
    RotationAnimation rotationAnimation = null;
    FloatAnimation opacity = null;
    FloatAnimation startOpacity = null;
    FloatAnimation endOpacity = null;
    FloatAnimation timeStretch = null;

    // When the next token isn't an object start, names are read from the object the reader is
    // already inside, and closing that object is left to the caller.
    boolean animated = reader.peek() == JsonReader.Token.BEGIN_OBJECT;
    if (animated) {
      reader.beginObject();
    }
    while (reader.hasNext()) {
      switch (reader.selectName(LAYER_NAMES)) {
        case 0:
          // The "a" value is itself an object. Its "k" entry is parsed as the anchor and every
          // other entry is skipped.
          reader.beginObject();
          while (reader.hasNext()) {
            switch (reader.selectName(MASK_NAMES)) {
              case 0:
                anchor = ShapeGroupParser.parseAnchor(reader, composition);
                break;
              default:
                reader.skipName();
                reader.skipValue();
            }
          }
          reader.endObject();
          break;
        case 1:
          position = ShapeGroupParser.parsePosition(reader, composition);
          break;
        case 2:
          scale = AnimatableValueParser.parseScale(reader, composition);
          break;
        case 3:
          // A warning is added for each "rz" key. Its value then overwrites any rotation already
          // read from "r", and an "r" that comes later overwrites it in turn.
          composition.addWarning("Lottie doesn't support 3D layers.");
          // Falls through: the value is parsed as a rotation.
        case 4:
          rotation = AnimatableValueParser.parseFloat(reader, composition, false);
          // An empty keyframe list gets one keyframe built from zeros and the composition's end
          // frame. A first keyframe whose startValue is null is replaced by that same keyframe,
          // and the others are kept.
          if (rotation.getKeyframes().isEmpty()) {
            rotation.getKeyframes().add(new Keyframe<>(composition, 0f, 0f, null, 0f, composition.getEndFrame()));
          } else if (rotation.getKeyframes().get(0).startValue == null) {
            rotation.getKeyframes().set(
                0, new Keyframe<Float>(composition, 0f, 0f, null, 0f, composition.getEndFrame()));
          }
          break;
        case 5:
          rotationAnimation = AnimatableValueParser.parseRotation(reader, composition);
          break;
        case 6:
          opacity = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 7:
          startOpacity = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 8:
          endOpacity = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 9:
          timeStretch = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        // Unknown names are skipped together with their whole value, so extra keys don't stop the
        // parse.
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    if (animated) {
      reader.endObject();
    }
    // Worked case: a static scale of (1, 1) and a static rotation of 0 both reach LayerModel as
    // null. An animated scale is kept even when it starts at (1, 1).
    return new LayerModel(
        isDefaultAnchor(anchor) ? null : anchor,
        isDefaultPosition(position) ? null : position,
        isDefaultScale(scale) ? null : scale,
        isDefaultRotation(rotation) ? null : rotation,
        rotationAnimation,
        opacity,
        startOpacity,
        isDefaultEndOpacity(endOpacity) ? null : endOpacity,
        isDefaultTimeStretch(timeStretch) ? null : timeStretch);
  }

  /**
   * A PathKeyframe position is kept even when static. Any other position counts as default only
   * when it is null or static at (0, 0).
   */
  public static boolean isDefaultPosition(PathAnimation<PointF, PointF> position) {
    //noinspection SimplifiableIfStatement
    if (position == null) {
      return true;
    }
    if (position instanceof PathKeyframe) {
      // This is never default.
      return false;
    }
    if (position.isStatic() && position.getKeyframes().get(0).startValue.equals(0, 0)) {
      // Default if it's not animated and 0, 0;
      return true;
    }

    return false;
  }

  public static boolean isDefaultAnchor(AnchorAnimation anchor) {
    //noinspection SimplifiableIfStatement
    if (anchor == null) {
      return true;
    }
    if (anchor.isStatic() && anchor.getKeyframes().get(0).startValue.equals(0, 0)) {
      // Default if it's not animated and 0, 0;
      return true;
    }
    return false;
  }

  /**
   * The resting scale is (1, 1), unlike the (0, 0) that anchor and position use.
   */
  public static boolean isDefaultScale(ScaleAnimation scale) {
    //noinspection SimplifiableIfStatement
    if (scale == null) {
      return true;
    }
    if (scale.isStatic() && scale.getKeyframes().get(0).startValue.equals(1, 1)) {
      // Default if it's not animated and 1, 1;
      return true;
    }
    return false;
  }

  public static boolean isDefaultRotation(FloatAnimation rotation) {
    //noinspection SimplifiableIfStatement
    if (rotation == null) {
      return true;
    }
    if (rotation.isStatic() &&  rotation.getKeyframes().get(0).startValue == 0f) {
      // Default if it's not animated and 0;
      return true;
    }
    return false;
  }

  /**
   * Same rule as isDefaultRotation: null, or static with a first startValue of exactly 0f, drops
   * the value.
   */
  public static boolean isDefaultTimeStretch(FloatAnimation timeStretch) {
    //noinspection SimplifiableIfStatement
    if (timeStretch == null) {
      return true;
    }
    if (timeStretch.isStatic() && timeStretch.getKeyframes().get(0).startValue == 0f) {
      // Default if it's not animated and 0;
      return true;
    }
    return false;
  }

  public static boolean isDefaultEndOpacity(FloatAnimation endOpacity) {
    //noinspection SimplifiableIfStatement
    if (endOpacity == null) {
      return true;
    }
    if (endOpacity.isStatic() && endOpacity.getKeyframes().get(0).startValue == 0f) {
      // Default if it's not animated and 0;
      return true;
    }
    return false;
  }
}
