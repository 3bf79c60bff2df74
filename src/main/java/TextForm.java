/*
 * Displays one story and switches its commands between two states. While loading, only cancel is
 * offered; once the text arrives, close, next and previous replace it. The back commands return to
 * returnTo, which openContent sets, and next and previous ask the contents list to move and load
 * the neighbouring story.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Represents the content of a item
 *
 */
public final class TextForm extends Form implements CommandListener {

  private SufiJokeMIDlet  midlet;
  private Command closeCommand  = new Command( "Tutup",        Command.BACK,   1 );
  private Command cancelCommand = new Command( "Batal",        Command.BACK,   1 );
  private Command nextCommand   = new Command( "Berikutnya",   Command.SCREEN, 2 );
  private Command prevCommand   = new Command( "Sebelumnya",  Command.SCREEN, 3 );
  /**
   * Public so openContent can redirect where close and cancel lead.
   */
  public  Displayable returnTo;
  /**
   * 1 means loading with only cancel attached; 2 means text shown with close, next and previous
   * attached.
   */
  private char state = 0;

  /**
   * Construct the form
   */
  TextForm( SufiJokeMIDlet midlet, Displayable returnTo ) {

    super( null );
    this.midlet = midlet;
    this.returnTo = returnTo;
    setCommandListener( this );
    state = 1;
    addCommand( cancelCommand );
  }

  /**
   * Show a waiting message while the content loads
   */
  public final void showWaiting() {

    deleteAll();

    // Swaps commands only when leaving the text state, so repeated waits do not add cancel twice.
    if ( state == 2 ) {
      removeCommand( closeCommand );
      removeCommand( nextCommand );
      removeCommand( prevCommand );

      state = 1;
      addCommand( cancelCommand );

    }
    append( "Tunggu sebentar..." );
  }

  /**
   * Show text
   */
  public final void showText( String title, Vector text ) {

    deleteAll();
    setTitle( title );

    // Add info box
    StringBuffer info = new StringBuffer();
    info.append( title );
    info.append( '\n' );
    // Each line ends with a newline followed by a carriage return.
    info.append( '\r' );
    append( info.toString() );

    // All story lines go into one string item rather than one item each.
    appendLines( text );

    // Runs on the loader thread started by SufiJokeMIDlet.openContent.
    removeCommand( cancelCommand );

    state = 2;
    addCommand( closeCommand );
    addCommand( nextCommand );
    addCommand( prevCommand );
  }

  /**
   * Append lines of text
   */
  private void appendLines( Vector text ) {

    StringBuffer buffer = new StringBuffer();
    for ( int j = 0; j < text.size(); j++ ) {
      buffer.append( (String)text.elementAt( j ));
      buffer.append( '\n' );
      buffer.append( '\r' );
    }
    append( buffer.toString() );
  }

  /**
   * Provide user actions
   */
  public final void commandAction( Command c, Displayable d ) {

    if ( c == closeCommand ) {

      midlet.showScreen( returnTo );
      return;

    } else if ( c == cancelCommand ) {

      midlet.showScreen( returnTo );
      return;

    } else if ( c == nextCommand ) {

      // nextItem saves the new index and opens that story, which passes through showWaiting again.
      midlet.contentsList.nextItem();
      return;

    } else if ( c == prevCommand ) {

      midlet.contentsList.previousItem();
      return;

    }
  }
}
