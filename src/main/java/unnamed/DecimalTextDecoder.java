/*
 * Decodes an expanded-format bit payload to text by having the general decoder decode all codes,
 * passing a fixed offset of 5.
 */
package unnamed;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

public final class DecimalTextDecoder extends AbstractExpandedDecoder {

  public DecimalTextDecoder(BitArray information){
    super(information);
  }

  @Override
  public String decodeText() throws NotFoundException, FormatException {
    StringBuilder tempBuffer = new StringBuilder();
    return getGeneralDecoder().decodeAllCodes(tempBuffer, 5);
  }
}
