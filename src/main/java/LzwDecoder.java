import java.io.InputStream;
import java.util.Vector;

/**
 * Java Language Lempel-Ziv-Welch decompressor
 */
public final class LzwDecoder {

  private int[] stack;
  private Pair[] dictionary;
  /**
   * pendingNibble holds the low four bits of a shared middle byte. highNibble says whether the
   * next code starts with them.
   */
  private int  pendingNibble, stackTop, terminator;
  private boolean highNibble;
  private InputStream input;
  private Vector output;

  /**
   * Characters of the item being built
   */
  private StringBuffer buffer = new StringBuffer();

  /**
   * Set the input stream, the output vector and the item separator
   */
  public final void setup( InputStream inputStream, Vector outputVector, int eol ) {

    input  = inputStream;
    output = outputVector;
    output.removeAllElements();
    terminator = eol;
  }

  /**
   * Append a decoded character to the current item
   */
  private void emit( final int code ) {

    // Codes below 256 are single characters, so the cast keeps the byte value.
    char ch = (char)code;

    // Start a new item
    if ( ch == terminator ) {

      // The character just before each separator is removed, and the collected text becomes one
      // element of output.
      int len = buffer.length();
      if ( len > 0 ) {
        buffer.setLength( len - 1 );
        output.addElement( buffer.toString() );
        buffer.setLength( 0 );
      }

    } else {

        buffer.append( ch );
    }
  }

  /**
   * Expand value of last input code
   *
   * @param code       The last read code
   */
  private void expand( int code ) {

    // Follows prefix links from the end of the string back to its first character. The stack
    // therefore holds the string reversed, and stack[stackTop] ends up as its first character.
    stackTop = -1;
    for ( ; code >= 256; code = dictionary[code].first )
      stack[++stackTop] = dictionary[code].second;
    stack[++stackTop] = code;

    // Reverse stack to get string
    for ( int k = stackTop; k >= 0; k-- )
      emit( stack[k] );
  }

  /**
   * Read 12-bit codes from compressed stream
   *
   * @return  The next code in a fixed-size code stream
   */
  private int readCode() {

    // Two 12-bit codes are packed into three bytes; the low nibble of
    // the second byte is kept for the following code.
    try {

      int code, tmp = input.read();

      if ( tmp == -1 )
        return -1;

      // Example: bytes AB CD EF give the codes ABC and DEF, with D carried over between the two
      // reads.
      if ( highNibble )
        code = ( pendingNibble << 8 ) + tmp;
      else {
        int next = input.read();
        code = ( tmp << 4 ) + ( next >> 4 );
        pendingNibble = next & 0x0F;
      }
      highNibble = !highNibble;
      return code;

    } catch ( Exception e ) {

      return -1;
    }
  }

  /**
   * Decode the compressed input
   */
  public final void decode() {

    int code, bits = 8, lastCode, nextCode;

    if ( buffer.length() > 0 )
      buffer.setLength( 0 );


    // Codes 0..255 stand for single bytes, so the first dictionary entry is 256.
    nextCode = 1 << bits;
    stack = new int[1 << 12];
    dictionary = new Pair[1 << 12];

    // An empty stream leaves output empty.
    if ( (code = readCode()) < 0 )
      return;

    lastCode = code;
    // Seeds stack[stackTop] with the first character, needed if the next code is the one being
    // defined.
    stack[0] = lastCode;
    emit( stack[0] );
    stackTop = 0;

    int maxTabSize = 4096;

    while ( (code = readCode()) >= 0 ) {

      // The code is not in the table yet. Its entry (previous string plus that string's first
      // character) must be added before it can be expanded.
      if ( code >= nextCode ) {

        dictionary[nextCode++] = new Pair( lastCode, stack[stackTop] );
        expand( code );

      } else {

        expand( code );
        // Codes are 12 bits, so the table stops growing at 4096 entries.
        if ( nextCode < maxTabSize )
          dictionary[nextCode++] = new Pair( lastCode, stack[stackTop] );

      }
      lastCode = code;
    }
  }
}
