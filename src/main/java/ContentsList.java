/*
 * Lists every loaded title with a shared icon and keeps the selected position in the persisted
 * configuration, so reading resumes where it stopped. Selecting an entry saves the new index and
 * asks the MIDlet to load and show that story, and so do nextItem and previousItem when the reader
 * calls them. The first, last and goto commands only move the highlight.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Represents the list of content titles.
 *
 */
public final class ContentsList extends List implements CommandListener {

  private Command menuCommand   = new Command( "Menu Utama",   Command.BACK,   1 );
  private Command firstCommand  = new Command( "Pertama",      Command.SCREEN, 2 );
  private Command lastCommand   = new Command( "Terakhir",     Command.SCREEN, 3 );
  private Command gotoCommand   = new Command( "Pindah ke...", Command.SCREEN, 4 );
  private SufiJokeMIDlet midlet;
  /**
   * Public so the main menu can reuse the same icon for its contents entry; null if the image
   * could not be loaded.
   */
  public  Image fileIcon;

  /**
   * Construct the list
   */
  public ContentsList( SufiJokeMIDlet midlet, Displayable returnTo ) {

    super("Daftar Isi", List.IMPLICIT );

    // Clear list
    for( int j = 0; j < size(); j++ )
      delete( j );

    // Load icon
    fileIcon = midlet.loadImage( "file" );

    this.midlet = midlet;

    setCommandListener( this );
    addCommand( menuCommand );
    addCommand( firstCommand );
    addCommand( lastCommand );
    addCommand( gotoCommand );
  }

  /**
   * Populate the list
   */
  public final void populate() {

    // Titles are appended only on the first call, so later visits just restore the selection.
    if ( size() <= 0 ) {

      for( int j = 0; j < midlet.titles.size(); j++ ) {
        append( (String)midlet.titles.elementAt( j ), fileIcon );
      }
    }

    // Relies on the saved currentIndex being within the title count.
    setSelectedIndex( midlet.state.currentIndex, true );
  }

  /**
   * Show next item
   */
  public final void nextItem() {

    int index = midlet.state.currentIndex + 1;
    // Wraps around: with 94 items, stepping forward from index 93 returns to 0.
    if ( index >= size() )
      index = 0;

    midlet.state.currentIndex = index;
    midlet.state.saveConfig();

    setSelectedIndex( midlet.state.currentIndex, true );

    // The item's text becomes the story title, and index picks the content file, so index 0 loads
    // contents1.dat.
    midlet.openContent( getString( index ), index, this );
  }

  /**
   * Show prev item
   */
  public final void previousItem() {

    int index = midlet.state.currentIndex - 1;
    // Wraps backward, so stepping back from index 0 goes to the last entry.
    if ( index < 0 )
      index = size() - 1;

    midlet.state.currentIndex = index;
    midlet.state.saveConfig();

    setSelectedIndex( midlet.state.currentIndex, true );

    midlet.openContent( getString( index ), index, this );
  }

  /**
   * Provide user actions
   */
  public final void commandAction( Command c, Displayable d ) {

    if ( c == List.SELECT_COMMAND ) {

      int index = getSelectedIndex();
      // getSelectedIndex gives -1 on an empty list, which this guard rejects.
      if ( index >= 0 && index < size() ) {
        midlet.state.currentIndex = index;
        midlet.state.saveConfig();

        // Read file
        midlet.openContent( getString( index ), index, this );
      }
      return;

    } else if ( c == menuCommand ) {

      midlet.showMenu();

    } else if ( c == firstCommand ) {

      // Only moves the highlight; nothing is opened or saved until the user selects.
      setSelectedIndex( 0, true );

    } else if ( c == lastCommand ) {

      setSelectedIndex( size() - 1 , true );

    } else if ( c == gotoCommand ) {

      midlet.showScreen( midlet.gotoForm );
    }
  }

}
