/*
 * Immutable model of a Lottie shape fill: its fill rule, optional animated colour and opacity, and
 * enabled and hidden flags. toContent turns it into a FillContent that draws on a layer. Colour
 * and opacity may be null when the model has none.
 */
package unnamed;

import android.graphics.Path;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.animatable.AnimatableColorValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

public class ShapeFill implements ContentModel {
  public final String name;
  public final boolean fillEnabled;
  /**
   * Path fill rule, such as winding or even-odd, used when filling the shape.
   */
  public final Path.FillType fillType;
  @Nullable public final AnimatableColorValue color;
  @Nullable public final IntegerKeyframeAnimation opacity;
  public final boolean hidden;

  public ShapeFill(
      String name, boolean fillEnabled, Path.FillType fillType,
      @Nullable AnimatableColorValue color, @Nullable IntegerKeyframeAnimation opacity,
      boolean hidden) {
    this.name = name;
    this.fillEnabled = fillEnabled;
    this.fillType = fillType;
    this.color = color;
    this.opacity = opacity;
    this.hidden = hidden;
  }

  @Override
  public Content toContent(LottieDrawable drawable, BaseLayer layer) {
    // Each call makes a new FillContent bound to the given drawable and layer, which reads this
    // model's values.
    return new FillContent(drawable, layer, this);
  }

  @Nullable
  public AnimatableColorValue getColor() {
    return color;
  }

  public Path.FillType getFillType() {
    return fillType;
  }

  public String getName() {
    return name;
  }

  @Nullable
  public IntegerKeyframeAnimation getOpacity() {
    return opacity;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Override
  public String toString() {
    return "ShapeFill{" + "color=, fillEnabled=" + fillEnabled + '}';
  }
}
