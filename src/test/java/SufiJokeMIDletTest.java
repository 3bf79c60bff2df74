/*
 * Drives SufiJokeMIDlet through MicroEmulator's headless host and checks its screens, commands and
 * saved settings. The host switches screens on its own thread, so each check of the current screen
 * goes through waitFor, which polls until the condition holds. Commands are not pressed through
 * soft keys: press finds the Command among the screen's own fields by its label and calls the
 * screen's commandAction directly. Saved values are read back by building a new ConfigStore.
 */
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The jobs of SufiJoke, each run on the MIDlet as MicroEmulator's windowless host starts it.
 */
public class SufiJokeMIDletTest {

  /**
   * Replaced by launch on every start; the tests read its screens and state fields directly.
   */
  private SufiJokeMIDlet midlet;

  /**
   * Start the MIDlet in the host, with the given record store kind
   */
  private void launch( String rms ) throws Exception {
    // The JAD is found on the test classpath and passed as a file path; the record store kind is
    // passed on as given, "memory" or "file" in these tests.
    Headless.main( new String[] { "--appclassloader", "system", "--rms", rms, "SufiJokeMIDlet",
      "--propertiesjad", new File( getClass().getResource( "/SufiJoke.jad" ).toURI() ).getPath() } );
    // The cast assumes the host has just made SufiJokeMIDlet its current MIDlet.
    midlet = (SufiJokeMIDlet)MIDletBridge.getCurrentMIDlet();
  }

  /**
   * Start the MIDlet and skip the splash with a key press once it has loaded
   */
  private void start( String rms ) throws Exception {
    launch( rms );
    // A non-null unlockForm is taken as the sign that loading has finished, before any key is
    // sent.
    waitFor( "loaded", () -> midlet.unlockForm != null );
    // The key goes through the host's display access, like a real key press on the splash canvas.
    MIDletBridge.getMIDletAccess( midlet ).getDisplayAccess().keyPressed( Canvas.KEY_NUM5 );
    waitFor( "menu", () -> current() == midlet.menuList );
  }

  private Displayable current() {
    return Display.getDisplay( midlet ).getCurrent();
  }

  /**
   * Wait until the host shows the screen; it sets the current screen in its own thread
   */
  private void shows( Displayable screen ) throws Exception {
    // The screen's toString is used only in the timeout message.
    waitFor( screen.toString(), () -> current() == screen );
  }

  private interface Condition {
    boolean holds() throws Exception;
  }

  private static void waitFor( String what, Condition condition ) throws Exception {
    // The deadline is ten seconds away. The condition is checked before any sleep, so one that
    // already holds returns at once; past the deadline, assertTrue fails the test.
    long end = System.currentTimeMillis() + 10000;
    while ( !condition.holds() ) {
      assertTrue( "timed out waiting for " + what, System.currentTimeMillis() < end );
      Thread.sleep( 20 );
    }
  }

  private static void select( List list, int index ) {
    // Selecting and then sending SELECT_COMMAND acts like the user choosing the item; the cast
    // needs the list to be its own CommandListener.
    list.setSelectedIndex( index, true );
    ( (CommandListener)list ).commandAction( List.SELECT_COMMAND, list );
  }

  /**
   * Press the command with the given label, as the user does on the screen's soft keys
   */
  private static void press( Displayable screen, String label ) throws Exception {
    // Only fields declared on the screen's own class are searched, not inherited ones. The first
    // Command whose label matches exactly is fired; if there is none, an AssertionError is thrown.
    for ( Field field : screen.getClass().getDeclaredFields() ) {
      field.setAccessible( true );
      Object value = field.get( screen );
      if ( value instanceof Command && ( (Command)value ).getLabel().equals( label ) ) {
        ( (CommandListener)screen ).commandAction( (Command)value, screen );
        return;
      }
    }
    throw new AssertionError( "no command " + label + " on " + screen );
  }

  /**
   * Show the form, enter the value in its field and press OK
   */
  private void enter( Form form, String value ) throws Exception {
    // The form must be showing before its first item, taken to be a TextField, is filled and OK is
    // pressed.
    midlet.showScreen( form );
    shows( form );
    ( (TextField)form.get( 0 ) ).setString( value );
    press( form, "OK" );
  }

  private String alertText() throws Exception {
    // Any Alert counts, whatever its title.
    waitFor( "an alert", () -> current() instanceof Alert );
    return ( (Alert)current() ).getString();
  }

  private static String text( Form form, int index ) {
    return ( (StringItem)form.get( index ) ).getText();
  }

  /**
   * Open the story at the index from the contents list and wait until it shows
   */
  private void openStory( int index ) throws Exception {
    // The story text loads after the screen appears, so the wait also needs the title to match and
    // the form to hold two items.
    select( midlet.contentsList, index );
    shows( midlet.text );
    String title = (String)midlet.titles.elementAt( index );
    waitFor( "story " + title, () -> title.equals( midlet.text.getTitle() ) && midlet.text.size() == 2 );
  }

  @Test
  public void startShowsSplashThenMenuAndCreatesTheStore() throws Exception {
    long begin = System.currentTimeMillis();
    launch( "memory" );
    assertTrue( current() instanceof SplashCanvas );
    waitFor( "menu", () -> current() == midlet.menuList );
    // The time from launch to the menu must be at least 2900 ms, so the splash is not skipped on
    // its own.
    assertTrue( System.currentTimeMillis() - begin >= 2900 );

    assertEquals( "Menu Utama", midlet.menuList.getTitle() );
    String[] items = { "Daftar Isi", "Bantuan", "Tentang", "Aplikasi Lainnya", "Keluar" };
    assertEquals( items.length, midlet.menuList.size() );
    for ( int j = 0; j < items.length; j++ ) {
      assertEquals( items[j], midlet.menuList.getString( j ) );
    }
    assertEquals( 94, midlet.titles.size() );
    // Balance must fall between 100 and 999999 and bonus between 0 and 99. A new ConfigStore must
    // read back the same values.
    assertTrue( midlet.state.balance >= 100 && midlet.state.balance <= 999999 );
    assertTrue( midlet.state.bonus >= 0 && midlet.state.bonus < 100 );

    ConfigStore stored = new ConfigStore();
    assertEquals( midlet.state.balance, stored.balance );
    assertEquals( midlet.state.bonus, stored.bonus );
  }

  @Test
  public void contentsAreBehindThePaymentInformation() throws Exception {
    start( "memory" );
    // Pinning bonus to 7 fixes the price text, so it can be matched exactly.
    midlet.state.bonus = 7;
    select( midlet.menuList, 0 );
    shows( midlet.unlockForm );
    assertEquals( "Informasi", current().getTitle() );
    String info = text( midlet.unlockForm, 0 );
    assertTrue( info, info.contains( "Rp 51.107,-" ) );
    assertTrue( info.contains( "(" + midlet.state.balance + ")" ) );

    press( midlet.unlockForm, "OK" );
    shows( midlet.activationForm );
    assertEquals( "Aktifkan", current().getTitle() );
  }

  @Test
  public void activationRefusesEmptyAndWrongCodes() throws Exception {
    start( "memory" );
    enter( midlet.activationForm, "" );
    assertEquals( "Kode salah!", alertText() );
    enter( midlet.activationForm, "12345" );
    assertEquals( "Kode salah!", alertText() );
    // Refused codes must leave the stored license code as "xxx".
    assertEquals( "xxx", new ConfigStore().licenseCode );

    press( midlet.activationForm, "Batal" );
    shows( midlet.menuList );
  }

  @Test
  public void contentsListShowsEveryTitle() throws Exception {
    start( "memory" );
    midlet.showContents();
    ContentsList list = midlet.contentsList;
    shows( list );
    assertEquals( 94, list.size() );
    assertEquals( midlet.titles.elementAt( 93 ), list.getString( 93 ) );
    assertNotNull( list.getImage( 0 ) );
    // Item 93 must use fileIcon itself; item 0 only needs some image.
    assertSame( list.fileIcon, list.getImage( 93 ) );
    assertEquals( 0, list.getSelectedIndex() );

    // Terakhir jumps to the last index and Pertama jumps back to 0.
    press( list, "Terakhir" );
    assertEquals( 93, list.getSelectedIndex() );
    press( list, "Pertama" );
    assertEquals( 0, list.getSelectedIndex() );
    press( list, "Menu Utama" );
    shows( midlet.menuList );
  }

  @Test
  public void selectingATitleShowsItsStory() throws Exception {
    start( "memory" );
    midlet.showContents();
    openStory( 2 );
    // The title item ends in "\n\r", as the story text does.
    assertEquals( "Nasruddin dan Hakim Kota\n\r", text( midlet.text, 0 ) );
    String story = text( midlet.text, 1 );
    assertTrue( story, story.startsWith( "Cerita ke-3. " ) );
    assertTrue( story, story.endsWith( "kisah hakim kota.\n\r" ) );
    assertEquals( 2, midlet.state.currentIndex );

    press( midlet.text, "Tutup" );
    shows( midlet.contentsList );
  }

  @Test
  public void nextAndPreviousWrapAround() throws Exception {
    start( "memory" );
    midlet.showContents();
    // Opening the last story lets both commands cross the ends: Berikutnya goes from 93 to 0, and
    // Sebelumnya from 0 back to 93. Each move must also reach the store.
    openStory( 93 );

    press( midlet.text, "Berikutnya" );
    waitFor( "story 1", () -> midlet.text.size() == 2 && text( midlet.text, 1 ).startsWith( "Cerita ke-1. " ) );
    assertEquals( midlet.titles.elementAt( 0 ), midlet.text.getTitle() );
    assertEquals( 0, midlet.state.currentIndex );
    assertEquals( 0, new ConfigStore().currentIndex );

    press( midlet.text, "Sebelumnya" );
    waitFor( "story 94", () -> midlet.text.size() == 2 && text( midlet.text, 1 ).startsWith( "Cerita ke-94. " ) );
    assertEquals( midlet.titles.elementAt( 93 ), midlet.text.getTitle() );
    assertEquals( 93, new ConfigStore().currentIndex );
  }

  @Test
  public void goToTakesOnlyNumbersOneToNinetyFour() throws Exception {
    start( "memory" );
    midlet.showContents();
    press( midlet.contentsList, "Pindah ke..." );
    shows( midlet.gotoForm );

    // Empty, 0 and 95 are outside 1-94, and "-" is not a number. A valid number counts from 1, so
    // "94" selects index 93.
    String[] wrong = { "", "0", "95", "-" };
    for ( int j = 0; j < wrong.length; j++ ) {
      enter( midlet.gotoForm, wrong[j] );
      assertEquals( "Masukkan Nomor (1-94)", alertText() );
    }
    enter( midlet.gotoForm, "94" );
    shows( midlet.contentsList );
    assertEquals( 93, midlet.contentsList.getSelectedIndex() );
    enter( midlet.gotoForm, "1" );
    shows( midlet.contentsList );
    assertEquals( 0, midlet.contentsList.getSelectedIndex() );

    // A valid entry returns to the contents list, so the form is shown again to test Batal.
    midlet.showScreen( midlet.gotoForm );
    shows( midlet.gotoForm );
    press( midlet.gotoForm, "Batal" );
    shows( midlet.contentsList );
  }

  @Test
  public void helpShowsItsText() throws Exception {
    start( "memory" );
    select( midlet.menuList, 1 );
    shows( midlet.helpForm );
    assertTrue( text( midlet.helpForm, 0 ).startsWith( "Nashruddin Hoja adalah" ) );
    press( midlet.helpForm, "OK" );
    shows( midlet.menuList );
  }

  @Test
  public void aboutShowsSerialAndVersion() throws Exception {
    start( "memory" );
    select( midlet.menuList, 2 );
    String about = alertText();
    assertEquals( "Tentang", current().getTitle() );
    assertTrue( about, about.contains( "Nomor Urut: " + midlet.state.balance ) );
    assertTrue( about, about.contains( "Versi 1.0" ) );
  }

  @Test
  public void otherAppsHandsTheAddressToTheHost() throws Exception {
    start( "memory" );
    final Vector messages = new Vector();
    // The listener records the text of each message the host shows. On the normal host, item 3
    // makes the host report the address.
    Message.addListener( new MessageListener() {
      public void showMessage( int level, String title, String text, Throwable e ) {
        messages.addElement( text );
      }
    } );
    select( midlet.menuList, 3 );
    waitFor( "the address", () -> messages.toString().contains( "http://wap.contohapps.example" ) );

    final MicroEmulator host = MIDletBridge.getMicroEmulator();
    // The proxy stands in for the host. platformRequest throws ConnectionNotFoundException, and
    // every other call goes to the real host. The InvocationTargetException is unwrapped so
    // callers see the host's own exception.
    MIDletBridge.setMicroEmulator( (MicroEmulator)Proxy.newProxyInstance( getClass().getClassLoader(),
      new Class[] { MicroEmulator.class }, new InvocationHandler() {
        public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable {
          if ( method.getName().equals( "platformRequest" ) ) {
            throw new ConnectionNotFoundException( "no GPRS" );
          }
          try {
            return method.invoke( host, args );
          } catch ( InvocationTargetException e ) {
            throw e.getCause();
          }
        }
      } ) );
    try {
      select( midlet.menuList, 3 );
      assertEquals( "Butuh koneksi GPRS untuk akses WAP.", alertText() );
    } finally {
      // The real host is put back even if the assertion fails, so later tests run against it.
      MIDletBridge.setMicroEmulator( host );
    }
  }

  @Test
  public void exitEndsTheMIDlet() throws Exception {
    start( "memory" );
    select( midlet.menuList, 4 );
    // Exit counts as done once the host no longer reports this MIDlet as current.
    waitFor( "exit", () -> MIDletBridge.getCurrentMIDlet() != midlet );
  }

  @Test
  public void settingsOutliveARestart() throws Exception {
    start( "file" );
    // a position and code that differ from any saved by an earlier run
    int position = ( midlet.state.currentIndex + 1 ) % 94;
    midlet.showContents();
    select( midlet.contentsList, position );
    midlet.state.licenseCode = "bukan kode " + position;
    // The code set by hand is saved at once, and the position chosen above is expected to be kept
    // too.
    midlet.state.saveConfig();
    SufiJokeMIDlet before = midlet;
    // Exiting here and starting again with the "file" store gives a new MIDlet that has to read
    // everything back from storage.
    select( midlet.menuList, 4 );

    start( "file" );
    assertNotSame( before, midlet );
    assertEquals( before.state.balance, midlet.state.balance );
    assertEquals( before.state.bonus, midlet.state.bonus );
    assertEquals( "bukan kode " + position, midlet.state.licenseCode );
    midlet.showContents();
    // The restored currentIndex must show up as the selection of the contents list.
    assertEquals( position, midlet.contentsList.getSelectedIndex() );
  }
}
