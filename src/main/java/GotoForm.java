/*
 * Asks for a story number, moves the contents list highlight to it, and returns to the list
 * without opening the story. Empty, unparsable or out-of-range input (outside 1 to 94) raises an
 * error alert and keeps the form shown.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form for jumping to an item by number
 *
 */
public final class GotoForm extends Form implements CommandListener {

  private SufiJokeMIDlet midlet;
  private Command  okCommand     = new Command( "OK",        Command.OK,     1 );

  private Command  cancelCommand = new Command( "Batal",     Command.BACK,   2 );
  /**
   * Numeric input limited to four digits; the accepted range is checked separately in
   * commandAction.
   */
  private TextField numberField = new TextField(
    "Masukkan Nomor (1-94):", "", 4, TextField.NUMERIC );
  private Displayable returnTo;

  /**
   * Construct the form
   */
  public GotoForm( SufiJokeMIDlet midlet, Displayable returnTo ) {

    super( "Pindah ke..." );
    this.midlet = midlet;
    this.returnTo = returnTo;
    setCommandListener( this );
    addCommand( okCommand );
    addCommand( cancelCommand );
    numberField.setString( "" );
    append( numberField );
  }

  /**
   * Provide user actions
   */
  public final void commandAction( Command c, Displayable d ) {

    if ( c == okCommand ) {

      int i;
      String text = numberField.getString().trim();
      if ( text.length() > 0 ) {
        try {
          i = Integer.parseInt( text );
        } catch ( NumberFormatException e ) {
          // Unparsable text becomes 0, so it is rejected the same way as an out-of-range number.
          i = 0;
        }
        if ( i > 0 && i <= 94 ) {
          // Converts the one-based number to the list's zero-based index, so entering 1 selects
          // index 0. currentIndex is not updated here.
          midlet.contentsList.setSelectedIndex( i - 1, true );
          midlet.showScreen( returnTo );
          return;
        }
        midlet.showAlert( getTitle(), AlertType.ERROR, "Masukkan Nomor (1-94)" );
      } else {
        midlet.showAlert( getTitle(), AlertType.ERROR, "Masukkan Nomor (1-94)" );
      }
      return;

    } else if ( c == cancelCommand ) {

      midlet.showScreen( returnTo );
    }
  }
}
