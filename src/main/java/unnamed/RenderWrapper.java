package unnamed;

/**
 * The renderer of an interaction ad view, which a loader may wrap (BaseAdLoader.wrapRender).
 */
public interface RenderWrapper {
}
