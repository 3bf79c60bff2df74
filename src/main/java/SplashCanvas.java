/*
 * Shows a full-screen title image sized to the display while a background thread drives repaints.
 * The first paint after half a second does the application's startup work: it loads the title
 * list, loads or creates the persisted configuration, and builds every screen the MIDlet uses.
 * Once that work is done, a key press, a touch or three seconds of display stops the loop, and the
 * thread then shows the main menu.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen
 *
 */
public final class SplashCanvas
  extends Canvas
  implements Runnable {

  private Image titleImage = null;
  private Thread thread;
  private SufiJokeMIDlet midlet;
  /**
   * elapsed is written by the loop thread and read in paint; totalElapsed adds up the milliseconds
   * between frames.
   */
  private long startTime, elapsed, totalElapsed;
  /**
   * initialized gates stopping, so the splash cannot be dismissed before the screens exist.
   */
  private boolean initialized, stopped;

  public SplashCanvas( final SufiJokeMIDlet midlet ) {

    this.midlet = midlet;
    initialized = stopped = false;
    totalElapsed = 0;
    titleImage = null;
    thread = null;
  }

  /**
   * Adjust to sizeChanged
   */
  protected final void sizeChanged( final int w, final int h ) {
      // Requests full screen again whenever the display size changes.
      setFullScreenMode( true );
  }

  /**
   * Start thread
   */
  public final synchronized void start() {

    // A second call while the thread exists does nothing.
    if ( thread == null ) {

      setFullScreenMode( true );

      // Picks the first image whose nominal size fits. A 240x320 portrait screen fails the first
      // two tests on width and gets title3.
      if (getWidth() >= 360 && getHeight() >= 640) {
        titleImage = midlet.loadImage( "title5"); // 360x640
      } else if (getWidth() >= 320 && getHeight() >= 240) {
        titleImage = midlet.loadImage( "title4"); // 320x240
      } else if (getWidth() >= 240 && getHeight() >= 320) {
        titleImage = midlet.loadImage( "title3"); // 240x320
      } else if (getWidth() >= 176 && getHeight() >= 208) {
        titleImage = midlet.loadImage( "title2"); // 176x208
      } else {
        titleImage = midlet.loadImage( "title1");
      }

      totalElapsed = 0;
      initialized = false;
      stopped = false;
      thread = new Thread( this );
      thread.start();
    }
  }

  /**
   * Clear thread
   */
  private synchronized void clearThread() {

    thread = null;
  }

  /**
   * Paint method
   */
  protected final void paint(Graphics gfx) {
      int x, y, width, height;
      // Adds the time since the previous frame, so the thresholds below are in milliseconds of
      // display time.
      totalElapsed += elapsed;

      // Setup runs once, on the first frame after 500 ms.
      if( totalElapsed > 500 && !initialized ) {

      midlet.contents = new Vector();
      midlet.titles   = new Vector();
      midlet.loadCompressed( "titles.dat", midlet.titles, '\n' );

      midlet.state = new ConfigStore();
      // A zero balance means no serial number is stored yet. A new one from 100 to 999999 is
      // drawn, along with a bonus from 0 to 99, and saved at once.
      if ( midlet.state.balance == 0 ) {
        midlet.state.balance = 100 + midlet.randomInt( 999900 );
        midlet.state.bonus = midlet.randomInt( 100 );
        midlet.state.saveConfig();
      }

      // Create objects
      midlet.contentsList    = new ContentsList( midlet, null );
      // The forms below take contentsList, menuList or activationForm as their return screen, so
      // those are built before them.
      midlet.menuList        = new MenuList( midlet, null );
      midlet.text            = new TextForm( midlet, midlet.contentsList );
      midlet.gotoForm        = new GotoForm( midlet, midlet.contentsList );
      midlet.activationForm  = new ActivationForm( midlet, midlet.menuList );
      midlet.helpForm        = new HelpForm( midlet, midlet.menuList );
      midlet.unlockForm      = new PaymentInfoForm( midlet, midlet.activationForm );
      initialized = true;

    } else if ( totalElapsed > 3000 ) {
      // After three seconds the splash ends on its own, but only if setup has finished.
      skipSplash();
    }

    if ( titleImage != null ) {

      gfx.setColor( 57, 57, 57 );
      gfx.fillRect(0, 0, getWidth(), getHeight());
      // Centers the image; on a screen smaller than the image, x or y goes negative and the edges
      // are cut off.
      x = (getWidth() - titleImage.getWidth()) / 2;
      y = (getHeight() - titleImage.getHeight()) / 2;
      width = titleImage.getWidth();
      height = titleImage.getHeight();
      gfx.setClip( x, y, width, height );
      gfx.drawImage( titleImage, x, y, Graphics.TOP | Graphics.LEFT );
      gfx.setClip(0, 0, getWidth(), getHeight());
    } else {
      gfx.setColor(0, 0, 0);
      gfx.fillRect(0, 0, getWidth(), getHeight());
    }
  }

  /**
   * Main thread
   */
  public final void run() {

    try {

      long sleepTime = 20;
      startTime = System.currentTimeMillis();

      while (!stopped) {

        long t = System.currentTimeMillis();
        elapsed = t - startTime;

        // Repaints only after the clock has advanced at least one millisecond.
        if (elapsed != 0) {
          startTime = t;
          repaint(0, 0, getWidth(), getHeight());
          serviceRepaints();
          // Sleeps for whatever remains of the 20 ms frame budget.
          if (elapsed < sleepTime) {
            synchronized (this) {
              wait(sleepTime - elapsed);
            }
          } else if (thread != null) {
            Thread.yield();
          }
        }
      }

    } catch ( InterruptedException err) {
    }

    // Clears the thread reference, then replaces the splash with the main menu.
    clearThread();
    midlet.showMenu();
  }

  /**
   * Stop when a key is pressed
   */
  protected final void keyPressed( int keyCode ) {
    skipSplash();
  }
  protected final void pointerPressed( int x, int y ) {
    skipSplash();
  }
  /**
   * Ignored until the setup in paint has finished.
   */
  private void skipSplash() {

    if ( initialized )
      stopped = true;
  }
}
