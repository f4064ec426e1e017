/*
 * Decodes a section whose first byte is 0x74 into Metadata holding AppInfoTable entries.
 * decodeBuffer checks that byte and hands the whole array to parseTable, which walks each entry's
 * descriptor loop. It takes a name string from tag 0x15 descriptors and an ASCII string from tag
 * 0x02 descriptors whose 16-bit field is 0x03. An entry becomes an AppInfoTable of its 8-bit id
 * and the two strings joined, only when both were found.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.metadata.dvbsi.AppInfoTable;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.common.base.Charsets;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class ServiceTableParser extends SectionParser {

  /**
   * Parses the entries of a section; returns null when no entry is found.
   */
  @Nullable
  public static Metadata parseTable(ParsableBitArray data) {
    data.skipBits(12);
    int sectionLength = data.readBits(12);

    // The 12-bit length counts bytes after it, and the last 4 are left out of the loop; with
    // position 3 and length 20 the loop stops at byte 19.
    int limit = data.getBytePosition() + sectionLength - 4;

     data.skipBits(44);
     data.skipBytes(data.readBits(12));
     data.skipBits(16);

    List<AppInfoTable> entryList = new ArrayList<>();

    while (data.getBytePosition() < limit) {
      data.skipBits(48);
      int serviceId = data.readBits(8);
      data.skipBits(4);

      int descriptorsLoopLength = data.readBits(12);
      int endLoopPosition = data.getBytePosition() + descriptorsLoopLength;
      String type = null;
      String serviceName = null;

      while (data.getBytePosition() < endLoopPosition) {
        int descriptorTag = data.readBits(8);
        int descriptorLength = data.readBits(8);
        int nextDescriptor = data.getBytePosition() + descriptorLength;

        if (descriptorTag == 0x02) {
          int serviceTypeId = data.readBits(16);

          data.skipBits(8);

          if (serviceTypeId == 0x03) {
            String providerName;
            while (data.getBytePosition() < nextDescriptor) {
              providerName = data.readBytesAsString(
                  data.readBits(8),
                  Charsets.US_ASCII);
              int serviceNameLength=data.readBits(8);
              for(int i=0;i<serviceNameLength;i++) {
                data.skipBytes(data.readBits(8));
              }
              type=providerName;
            }
          }
        } else if (descriptorTag == 0x15) {
          serviceName=data.readBytesAsString(descriptorLength, Charsets.US_ASCII);
        }
        // setPosition takes bits, so byte offsets are multiplied by 8; jumping to the recorded end
        // skips any bytes a descriptor left unread.
        data.setPosition(nextDescriptor * 8);
      }
      data.setPosition(endLoopPosition * 8);
      // Entries missing either string are dropped.
      if(type !=null && serviceName!=null){
        entryList.add(new AppInfoTable(serviceId, type+serviceName));
      }
    }

    return !entryList.isEmpty() ? new Metadata(entryList) : null;
  }

  @Nullable
  @Override
  public Metadata decodeBuffer(MetadataInputBuffer header, ByteBuffer data) {
    // get() moves the buffer position forward, but ParsableBitArray still reads the whole array from
    // index 0.
    if (data.get() != 0x74) {
      return null;
    }


    // Because the array is read from index 0, parseTable's first 12-bit skip covers the 0x74 byte
    // and the next four bits.
    ParsableBitArray sectionData = new ParsableBitArray(data.array(), data.limit());

    return parseTable(sectionData);
  }
}
