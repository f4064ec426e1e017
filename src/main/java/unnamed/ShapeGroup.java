/*
 * Lottie shape-group model that keeps its own name, shape list and hidden flag alongside the
 * library superclass. It turns itself into a ContentGroup for drawing.
 */
package unnamed;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.ContentGroup;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.Arrays;
import java.util.List;

/**
 * A merge shapes container class that can be drawn on a canvas.
 */
public class ShapeGroup extends com.airbnb.lottie.model.content.ShapeGroup implements ContentModel {
    /**
     * These fields shadow the superclass's fields of the same names, and the getters below return
     * these.
     */
    public final String name;
    public final List<ContentModel> shapes;
    public final boolean hidden;

    public ShapeGroup(String name, List<ContentModel> shapes, boolean hidden) {
        super(name, shapes, hidden);
        this.name = name;
        // Stores the caller's list itself, so later changes to that list show through getItems.
        this.shapes = shapes;
        this.hidden = hidden;
    }


    @Override
    public Content toContent(LottieDrawable lottieDrawable, BaseLayer layer) {
        // Builds a new ContentGroup for each drawable and layer pair, with this model as its
        // source.
        return new ContentGroup(lottieDrawable, layer, this);
    }

    public List<ContentModel> getItems() {
        return shapes;
    }

    public String getName() {
        return name;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public String toString() {
        // Prints the name and the shapes but not the hidden flag.
        return "ShapeGroup{" +
                "name='" + name + '\'' +
                " Shapes: " + Arrays.toString(shapes.toArray()) +
                '}';
    }
}
