/*
 * Immutable model of a rounded-corners modifier holding a name and an animatable corner radius;
 * each toContent call builds a new RoundedCornersContent bound to the given drawable and layer.
 */
package unnamed;

public class RoundedCorners implements ContentModel {
  public final String name;
  public final AnimatableValue<Float, Float> cornerRadius;

  public RoundedCorners(String name, AnimatableValue<Float, Float> cornerRadius) {
    this.name = name;
    this.cornerRadius = cornerRadius;
  }

  @Override
  public Content toContent(LottieDrawable drawable, LottieComposition composition, BaseLayer layer) {
    return new RoundedCornersContent(drawable, layer, this);
  }

  public AnimatableValue<Float, Float> getCornerRadius() {
    return cornerRadius;
  }

  public String getName() {
    return name;
  }
}
