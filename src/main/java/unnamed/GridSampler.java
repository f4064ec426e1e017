package unnamed;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DefaultGridSampler;
import com.google.zxing.common.PerspectiveTransform;

/**
 * Implementations of this class can, given locations of finder patterns for a QR code in an
 * image, sample the right points in the image to reconstruct the QR code, accounting for
 * perspective distortion. It abstracts the details of which pixels, specifically, are sampled in
 * the QR code image to recover the code's information.
 */
public abstract class GridSampler {

  /**
   * Mutable and shared. Replacing it changes the sampler returned to every getInstance caller.
   */
  public static com.google.zxing.common.GridSampler defaultInstance = new DefaultGridSampler();

  /**
   * @return the current implementation of GridSampler
   */
  public static com.google.zxing.common.GridSampler getInstance() {
    return defaultInstance;
  }

  /**
   * <p>Samples an image for a rectangular matrix of bits of the given dimension. The sampling
   * transformation is determined by the coordinates of 4 points, in the original and transformed
   * image space.</p>
   *
   * @param image image to sample
   * @param dimensionX width of {@link RuleContext} to sample
   * @param dimensionY height of {@link RuleContext} to sample
   * @param p1ToX point 1 preimage X
   * @param p1ToY point 1 preimage Y
   * @param p2ToX point 2 preimage X
   * @param p2ToY point 2 preimage Y
   * @param p3ToX point 3 preimage X
   * @param p3ToY point 3 preimage Y
   * @param p4ToX point 4 preimage X
   * @param p4ToY point 4 preimage Y
   * @param p1FromX point 1 image X
   * @param p1FromY point 1 image Y
   * @param p2FromX point 2 image X
   * @param p2FromY point 2 image Y
   * @param p3FromX point 3 image X
   * @param p3FromY point 3 image Y
   * @param p4FromX point 4 image X
   * @param p4FromY point 4 image Y
   * @return {@link RuleContext} representing a grid of points sampled from the image within a region
   *   defined by the "from" parameters
   * @throws NotFoundException if image can't be sampled, for example, if the transformation defined
   *   by the given points is invalid or results in sampling outside the image boundaries
   */
  public abstract BitMatrix sampleGrid(BitMatrix image,
                                           int dimensionX,
                                           int dimensionY,
                                           float p1ToX, float p1ToY,
                                           float p2ToX, float p2ToY,
                                           float p3ToX, float p3ToY,
                                           float p4ToX, float p4ToY,
                                           float p1FromX, float p1FromY,
                                           float p2FromX, float p2FromY,
                                           float p3FromX, float p3FromY,
                                           float p4FromX, float p4FromY) throws NotFoundException;

  /**
   * Same as above, but the mapping is given as a ready PerspectiveTransform instead of four point
   * pairs.
   */
  public abstract BitMatrix sampleGrid(BitMatrix image,
                                           int dimensionX,
                                           int dimensionY,
                                           PerspectiveTransform transform) throws NotFoundException;

  /**
   * points holds x,y pairs. A coordinate exactly one pixel outside (-1, width or height) is
   * clamped onto the edge; anything further throws NotFoundException. Coordinates are truncated to
   * int first, so -0.5 counts as 0 and passes unchanged. With width 100, (100, 50) becomes (99,
   * 50) and (101, 50) throws.
   */
  public static void checkAndNudgePoints(BitMatrix image,
                                               float[] points) throws NotFoundException {
    int width = image.getWidth();
    int height = image.getHeight();
    // Check and nudge points from start until we see some that are OK:
    boolean nudged = true;
    // The scan stops at the first pair that needed no nudge. Pairs between the two stopping points
    // are neither checked nor clamped.
    for (int offset = 0; offset < points.length && nudged; offset += 2) {
      int x = (int) points[offset];
      int y = (int) points[offset + 1];
      if (x < -1 || x > width || y < -1 || y > height) {
        throw NotFoundException.getNotFoundInstance();
      }
      nudged = false;
      if (x == -1) {
        points[offset] = 0.0f;
        nudged = true;
      } else if (x == width) {
        points[offset] = width - 1;
        nudged = true;
      }
      if (y == -1) {
        points[offset + 1] = 0.0f;
        nudged = true;
      } else if (y == height) {
        points[offset + 1] = height - 1;
        nudged = true;
      }
    }
    // Check and nudge points from end:
    nudged = true;
    // The same check runs from the last pair backwards, since points at both ends are the ones
    // likely to fall just outside.
    for (int offset = points.length - 2; offset >= 0 && nudged; offset -= 2) {
      int x = (int) points[offset];
      int y = (int) points[offset + 1];
      if (x < -1 || x > width || y < -1 || y > height) {
        throw NotFoundException.getNotFoundInstance();
      }
      nudged = false;
      if (x == -1) {
        points[offset] = 0.0f;
        nudged = true;
      } else if (x == width) {
        points[offset] = width - 1;
        nudged = true;
      }
      if (y == -1) {
        points[offset + 1] = 0.0f;
        nudged = true;
      } else if (y == height) {
        points[offset + 1] = height - 1;
        nudged = true;
      }
    }
  }

}
