/*
 * Shows help text filled in by the main menu; its only command returns to the main menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Help screen
 *
 */
public final class HelpForm extends Form implements CommandListener {

  private SufiJokeMIDlet midlet;
  private Command  okCommand = new Command( "OK", Command.OK, 1 );

  /**
   * Construct the form
   */
  public HelpForm( SufiJokeMIDlet midlet, Displayable returnTo ) {

    super( "Bantuan" );
    this.midlet = midlet;
    setCommandListener( this );
    // The form starts empty; MenuList clears and refills it each time before showing it.
    addCommand( okCommand );
  }

  /**
   * Provide user actions
   */
  public final void commandAction( Command c, Displayable d ) {

    if ( c == okCommand ) {

      midlet.showMenu();
    }
  }
}
