/*
 * Reads EBML-style variable-length unsigned integers from an ExtractorInput. The highest set bit
 * of the first byte gives the total length from 1 to 8. The state field records that the first
 * byte has been consumed. If reading the remaining bytes throws, the next call resumes with the
 * stored length instead of rereading that byte.
 */
package ebml;

import androidx.media3.extractor.ExtractorInput;
import java.io.IOException;

public final class VarintReader {
   // Bit that marks the encoded length, for lengths 1 to 8.
   public static final long[] lengthMasks = new long[]{128L, 64L, 32L, 16L, 8L, 4L, 2L, 1L};
   public final byte[] scratch = new byte[8];
   public int length;
   public int state;

   /**
    * Example: for length 2 and bytes 0x40 0x05, removing mask 64 leaves 0, then 0 << 8 | 5 gives
    * 5; keeping the mask gives 16389.
    */
   public static long decodeValue(int length, boolean removeLengthMask, byte[] bytes) {
      long firstByte = bytes[0] & 255L;
      long value = firstByte;
      if(removeLengthMask) {
         value = firstByte & ~lengthMasks[length - 1];
      }

      for(int index = 1; index < length; ++index) {
         value = value << 8 | (long)(bytes[index] & 255);
      }

      return value;
   }

   // Returns -1 at the end of input and -2 when the varint is longer than allowed.
   public final long readUnsignedVarint(ExtractorInput input, boolean allowEndOfInput, boolean removeLengthMask, int maximumAllowedLength) throws IOException {
      byte[] scratch = this.scratch;
      if(this.state == 0) {
         // A false result occurs only when allowEndOfInput is true and input ends before this
         // byte.
         if(!input.readFully(scratch, 0, 1, allowEndOfInput)) {
            return -1L;
         }

         int firstByte = scratch[0] & 255;
         long[] masks = lengthMasks;
         int index = 0;

         int foundLength = -1;
         // Example: a first byte of 26 fails masks 128, 64 and 32, then matches 16, giving length
         // 4.
         while(index < 8) {
            long mask = masks[index];
            if((mask & firstByte) != 0L) {
               foundLength = index + 1;
               break;
            }

            ++index;
         }

         this.length = foundLength;
         // A first byte of zero matches no mask, so the read fails.
         if(foundLength == -1) {
            throw new IllegalStateException("No valid varint length mask found");
         }

         this.state = 1;
      }

      // State resets first so the next call starts a new varint; the remaining bytes of this one
      // stay unread.
      if(this.length > maximumAllowedLength) {
         this.state = 0;
         return -2L;
      } else {
         if(this.length != 1) {
            input.readFully(scratch, 1, this.length - 1);
         }

         this.state = 0;
         return decodeValue(this.length, removeLengthMask, scratch);
      }
   }
}
