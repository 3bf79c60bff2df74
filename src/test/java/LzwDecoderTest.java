import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * LzwDecoder on code streams built by hand.
 */
public class LzwDecoderTest {

  /**
   * Pack 12-bit codes, two in three bytes, an odd last one in two
   */
  private static Vector decode( int[] codes, int eol ) {
    // Seven codes take (7 * 3 + 1) / 2 = 11 bytes: three pairs of three bytes and two bytes for
    // the odd last code.
    byte[] data = new byte[( codes.length * 3 + 1 ) / 2];
    for ( int j = 0, k = 0; j < codes.length; j += 2 ) {
      int next = j + 1 < codes.length ? codes[j + 1] : 0;
      data[k++] = (byte)( codes[j] >> 4 );
      // 'a' followed by 256 packs as 0x06, 0x11, 0x00; with no next code its nibble stays 0.
      data[k++] = (byte)( ( codes[j] & 15 ) << 4 | next >> 8 );
      if ( j + 1 < codes.length )
        data[k++] = (byte)next;
    }
    Vector items = new Vector();
    LzwDecoder decoder = new LzwDecoder();
    decoder.setup( new ByteArrayInputStream( data ), items, eol );
    decoder.decode();
    return items;
  }

  @Test
  public void codeOfTheEntryBeingMadeAndTheDroppedCharacter() {
    // "aaaa|bc|": 256 is read while it is being made ("aa")
    Vector items = decode( new int[] { 'a', 256, 'a', '|', 'b', 'c', '|' }, '|' );
    assertEquals( 2, items.size() );
    assertEquals( "aaa", items.elementAt( 0 ) );
    assertEquals( "b", items.elementAt( 1 ) );
  }

  @Test
  public void earlierEntriesExpandToTheirStrings() {
    // "abab\r\nabab\r\n": 256 is "ab", 258 is "ab\r"
    Vector items = decode( new int[] { 'a', 'b', 256, '\r', '\n', 256, 258, '\n' }, '\n' );
    // Both items leave out the \r before each \n.
    assertEquals( 2, items.size() );
    assertEquals( "abab", items.elementAt( 0 ) );
    assertEquals( "abab", items.elementAt( 1 ) );
  }
}
