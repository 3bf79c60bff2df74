/*
 * Collects an activation code typed by the user and checks it against the code the MIDlet derives
 * from the stored serial number. A match, ignoring case, is written into the persisted
 * configuration and opens the contents list. An empty or mismatching entry raises an error alert
 * and leaves the form in place, while cancel returns to the screen given at construction.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form for entering the activation code
 *
 */
public final class ActivationForm extends Form implements CommandListener {

  private SufiJokeMIDlet midlet;
  private Command  okCommand     = new Command( "OK",        Command.OK,     1 );
  private Command  cancelCommand = new Command( "Batal",     Command.BACK,   2 );
  private TextField codeField    = new TextField(
    "Masukkan Kode:", "", 25, TextField.ANY );
  private Displayable returnTo;

  /**
   * Construct the form
   */
  public ActivationForm( SufiJokeMIDlet midlet, Displayable returnTo ) {

    super( "Aktifkan" );
    this.midlet = midlet;
    this.returnTo = returnTo;
    setCommandListener( this );
    addCommand( okCommand );
    addCommand( cancelCommand );
    codeField.setString( "" );
    append( codeField );
  }

  /**
   * Provide user actions
   */
  public final void commandAction( Command c, Displayable d ) {

    if ( c == okCommand ) {

      String code = codeField.getString().trim();
      if ( code.length() > 0 ) {
        // The expected code is recomputed from state.balance on each attempt rather than kept in a
        // field.
        String lic = midlet.toCode( midlet.state.balance );
        if ( code.toLowerCase().compareTo( lic.toLowerCase() ) != 0 ) {
          midlet.showAlert( getTitle(), AlertType.ERROR, "Kode salah!" );
          return;
        }
        // Stores the derived code rather than the typed text, so the menu's later case-insensitive
        // check compares like with like.
        midlet.state.licenseCode = lic;
        // Saving before showing the contents keeps the unlock across restarts.
        midlet.state.saveConfig();
        midlet.showContents();
      } else {
        midlet.showAlert( getTitle(), AlertType.ERROR, "Kode salah!" );
      }
      return;

    } else if ( c == cancelCommand ) {

      midlet.showScreen( returnTo );
    }
  }
}
