/*
 * Merges the paths of the drawable contents that come before it in its list into a single path,
 * using the merge mode from a MergePaths model. absorbSiblings must run first: it removes those
 * earlier contents from the list and keeps them in pathContents, nearest first. getPath then
 * rebuilds mergedPath from them on each call. The three Path fields are reused between calls and
 * reset before each use.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Path;
import android.os.Build;

import com.airbnb.lottie.model.content.MergePaths;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Combines the paths of the contents before it into one path, as set by the merge mode.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class MergePathsContent implements DrawableContent, GreedyContent {
    public final Path opResult = new Path();
    public final Path combinedPath = new Path();
    public final Path mergedPath = new Path();
    public final String name;
    public final MergePaths mergePaths;
    public final List<DrawableContent> pathContents = new ArrayList<>();

    public MergePathsContent(MergePaths mergePaths) {
        // Path.op, used by every mode except MERGE, exists only from KitKat on, so construction
        // fails on earlier releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            throw new IllegalStateException("Merge paths are not supported pre-KitKat.");
        }
        this.name = mergePaths.getName();
        this.mergePaths = mergePaths;
    }

    @Override
    public void link(List<Node> childFiles, List<Node> mustBeAfter) {
        for (int i = 0; i < pathContents.size(); i++) {
            pathContents.get(i).link(childFiles, mustBeAfter);
        }
    }

    @Override
    public void absorbSiblings(ListIterator<Node> listIterator) {
        // Walks backwards until the iterator has passed this content, so that only nodes placed
        // before it are taken.
        while (listIterator.hasPrevious() && listIterator.previous() != this) {
            // Skip back to this content
        }
        while (listIterator.hasPrevious()) {
            Node previous = listIterator.previous();
            if (previous instanceof DrawableContent) {
                // Contents are added while walking backwards, so index 0 is the content directly
                // before this one and higher indices lie further back; nodes that are not drawable
                // stay in the list.
                pathContents.add((DrawableContent) previous);
                listIterator.remove();
            }
        }
    }

    @Override
    public Path getPath() {
        mergedPath.reset();
        // A hidden merge returns an empty path, so nothing is drawn.
        if (mergePaths.isHidden()) {
            return mergedPath;
        }
        switch (mergePaths.getMode()) {
            case MERGE:
                // MERGE only appends the paths, with no boolean operation between them.
                mergeAll();
                break;
            case ADD:
                applyOp(Path.Op.UNION);
                break;
            case SUBTRACT:
                // REVERSE_DIFFERENCE subtracts the first operand from the second, so opResult (the
                // nearest content) is cut out of combinedPath (all further contents).
                applyOp(Path.Op.REVERSE_DIFFERENCE);
                break;
            case INTERSECT:
                applyOp(Path.Op.INTERSECT);
                break;
            case EXCLUDE_INTERSECTIONS:
                applyOp(Path.Op.XOR);
                break;
            default:
                break;
        }
        return mergedPath;
    }

    public final void mergeAll() {
        for (int i = 0; i < pathContents.size(); i++) {
            mergedPath.addPath(pathContents.get(i).getPath());
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void applyOp(Path.Op op) {
        // Contents from index 1 upward go into combinedPath and index 0 into opResult; index 0 is
        // read unconditionally, so at least one absorbed content is needed.
        combinedPath.reset();
        opResult.reset();

        // using path ops post KitKat
        for (int i = pathContents.size() - 1; i >= 1; i--) {
            DrawableContent content = pathContents.get(i);
            if (content instanceof CompositionLayerDrawer) {
                // Combining shapes loses the transform of the shape so get the individual
                // paths from the list and append them to a path.
                CompositionLayerDrawer pathGroup = (CompositionLayerDrawer) content;
                List<DrawableContent> paths = pathGroup.getContents();
                for (int j = paths.size() - 1; j >= 0; j--) {
                    Path path = paths.get(j).getPath();
                    path.transform(pathGroup.getTransformMatrix());
                    combinedPath.addPath(path);
                }
            } else {
                combinedPath.addPath(content.getPath());
            }
        }

        DrawableContent content = pathContents.get(0);
        if (content instanceof CompositionLayerDrawer) {
            CompositionLayerDrawer pathGroup = (CompositionLayerDrawer) content;
            List<DrawableContent> paths = pathGroup.getContents();
            for (int i = 0; i < paths.size(); i++) {
                Path path = paths.get(i).getPath();
                path.transform(pathGroup.getTransformMatrix());
                opResult.addPath(path);
            }
        } else {
            opResult.set(content.getPath());
        }
        // Writes the result into mergedPath: the nearest content combined with all the others by
        // the chosen op, e.g. INTERSECT keeps only the area that the nearest shape shares with the
        // rest.
        mergedPath.op(opResult, combinedPath, op);
    }
}
