package ebml;

import java.io.IOException;

import androidx.media3.extractor.ExtractorInput;

import parsing.ElementParser;

import java.util.ArrayDeque;

/**
 * Holds an 8-byte scratch buffer and a reader chosen by mode. Mode 1 gets an ElementParser; any
 * other mode gets a VarintReader.
 */
public final class EbmlReader {
   public int state;
   public int elementId;
   public long contentSize;
   public Object processor;
   public final byte[] scratch;
   public final ArrayDeque elementStack;
   public final Object elementReader;

   // Mode 1 uses an ElementParser; every other mode uses a VarintReader.
   public EbmlReader(int mode) {
      switch(mode) {
         case 1:
            scratch = new byte[8];
            elementStack = new ArrayDeque<>();
            elementReader = new ElementParser();
            return;
         default:
            scratch = new byte[8];
            elementStack = new ArrayDeque<>();
            elementReader = new VarintReader();
            return;
      }
   }

   // Reads length bytes and combines them big-endian into an unsigned value.
   public long readUnsignedInteger(com.google.android.exoplayer2.extractor.ExtractorInput input, int length) throws IOException {
      byte[] scratch = this.scratch;
      int index = 0;
      input.readFully(scratch, 0, length);
      long value = 0L;

      for(; index < length; ++index) {
         // Masking with 0xff stops sign extension, so bytes 0x01 0x02 give 258. A length above 8
         // overruns scratch, and a length of 8 with a high first bit comes out negative.
         value = value << 8 | scratch[index] & 0xff;
      }

      return value;
   }

   // Reads length bytes and combines them big-endian into an unsigned value.
   public long readUnsignedInteger(ExtractorInput input, int length) throws IOException {
      byte[] scratch = this.scratch;
      int index = 0;
      input.readFully(scratch, 0, length);
      long value = 0L;

      for(; index < length; ++index) {
         value = value << 8 | scratch[index] & 0xff;
      }

      return value;
   }
}
