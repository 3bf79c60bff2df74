/*
 * Central MIDlet holding every screen, the loaded titles and story lines, and the persisted
 * configuration as public fields that the screens read and write directly. startApp shows the
 * splash canvas, which fills these fields; after that the screens navigate through showScreen,
 * showMenu and showContents. Opening a story shows a waiting form, then a new thread runs this
 * object's run method to decompress the story file into contents and display it.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * SufiJoke MIDlet
 */
public class SufiJokeMIDlet extends MIDlet implements Runnable {

  /**
   * started stops startApp from showing the splash again when the MIDlet resumes after a pause.
   */
  private boolean loaded  = false, started = false;
  private SplashCanvas splashCanvas;

  public  ContentsList contentsList;
  public  MenuList menuList;
  public  ConfigStore state;
  public  TextForm text;
  public  GotoForm gotoForm;
  public  ActivationForm activationForm;
  public  HelpForm helpForm;
  public  PaymentInfoForm unlockForm;
  public  Vector titles, contents;
  /**
   * Set by openContent just before the loader thread starts, and read by run.
   */
  private String pageTitle, contentFile;

  /**
   * The constructor for this MIDlet creates the splash screen.
   */

  public SufiJokeMIDlet(  ) {

    super();

    splashCanvas = new SplashCanvas( this );
  }

  /**
   * Implementation of startApp()
   */
  protected void startApp()
  throws MIDletStateChangeException {

    if ( started )
      return;

    // Any startup failure becomes a MIDletStateChangeException, which tells the platform the
    // MIDlet could not start.
    try {
      showScreen( splashCanvas );
      splashCanvas.start();
      started = true;
    } catch ( SecurityException e ) {
      e.printStackTrace();
      System.out.println( "Exception during startApp()" );
      throw new MIDletStateChangeException( "Failed to startup!" );
    } catch ( Exception e ) {
      e.printStackTrace();
      System.out.println( "Exception during startApp()" );
      throw new MIDletStateChangeException( "Failed to startup!" );
    }
  }

  /**
   * Required pauseApp() Implementation.
   */
  public void pauseApp() {
  }

  /**
   * Implementation of destroyApp(). Nothing to clean up.
   *
   * @param unconditional	Force an immediate shutdown.
   *
   */
  public void destroyApp( boolean unconditional ) {
  }

  /**
   * Show the specified Screen.
   */
  public final void showScreen( Displayable display ) {
    Display.getDisplay( this ).setCurrent( display );
  }

  /**
   * Show the Menu list.
   */
  public final void showMenu() {
    // Populates before showing, so the list has entries the first time it appears.
    menuList.populate();
    showScreen( menuList );
  }

  /**
   * Show the contents list.
   */
  public final void showContents() {
    contentsList.populate();
    showScreen( contentsList );
  }

  /**
   * Open and show content.
   */
  public final void openContent( String title, int index, Displayable returnTo ) {

    text.showWaiting();
    // A null returnTo keeps the previous back target.
    if ( returnTo != null ) {
      text.returnTo = returnTo;
    }
    showScreen( text );

    pageTitle = title;
    // Story files are numbered from 1, so list index 0 loads contents1.dat.
    contentFile = "contents" + ( index + 1 ) + ".dat";
    // Loading runs off the UI thread so the waiting text can appear first.
    new Thread( this ).start();
  }

  /**
   * Load the content file and show it
   */
  public void run() {
    try {
      // Reuses the shared contents vector, which the decoder's setup empties first.
      loadCompressed( contentFile, contents, '|' );
      text.showText( pageTitle, contents );
    } catch( Exception e ) { showAlert( pageTitle, AlertType.ERROR, "Cerita tidak dapat dibuka." ); }
  }

  /**
   * Random number in the range 0..max-1
   */
  public static int randomInt( int max ) {
    java.util.Random random = new java.util.Random();
    // Takes the magnitude of a fresh random int and reduces it modulo max; max must be positive.
    return Math.abs( random.nextInt() ) % max;
  }

  /**
   * Derive the activation code from a serial number
   */
  public static String toCode( int str ) {
    try {
      int num = str;
      // Applies two fixed XOR masks to the serial number in turn and writes the result in
      // lowercase hexadecimal without leading zeros.
      int xnum = 0x67a150;
      xnum = num ^ xnum;
      num = xnum;
      xnum = 0x3dd408;
      xnum = num ^ xnum;
      num = xnum;
      return Integer.toHexString( num );
    } catch ( NumberFormatException e ) {
    } catch ( Exception err ) {
    }
    return null;
  }

  /**
   * Load a compressed text file using decompresion
   */
  public final void loadCompressed( String fileName, Vector vector, int eol ) {
    // If the resource is absent the stream is null; the decoder's read then fails and the vector
    // stays empty.
    InputStream stream = getClass().getResourceAsStream( fileName );
    LzwDecoder decoder = new LzwDecoder();
    // setup clears the vector, then decode fills it with one string per eol-separated item.
    decoder.setup( stream, vector, eol );
    decoder.decode();
  }

  /**
   * Load an image
   */
  public static Image loadImage( String fileName ) {

    Image image = null;
    try {
      // Images are looked up at the root as name.png; on failure null is returned and callers draw
      // without the image.
      image = Image.createImage( "/" + fileName + ".png" );
    } catch (IOException e) {
      System.out.println( "Image " + fileName + " could not be loaded." );
    }

    return image;
  }

  /**
   * Show an alert
   */
  public final void showAlert( String title, AlertType alertType, String text ) {

    Alert alert = new Alert( title, text, null, alertType );
    // Alert.FOREVER keeps the alert up until the user dismisses it.
    alert.setTimeout( Alert.FOREVER );

    // Shown with setCurrent alone, so after dismissal the display returns to the screen that was
    // current before.
    showScreen( alert );
  }

}
