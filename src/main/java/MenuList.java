/*
 * Builds the main menu and dispatches each choice by comparing the selected item's text with fixed
 * labels. Opening the contents first checks the stored license code against the code derived from
 * the serial number, and sends unlicensed users to the payment information form. The other entries
 * show help, show an about alert with the serial number and version, open a web page through the
 * platform, or end the MIDlet.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Main menu
 *
 */
public final class MenuList extends List implements CommandListener {

  private SufiJokeMIDlet midlet;
  /**
   * Labels in display order. commandAction matches selections against these strings, so a label
   * change here changes both the shown text and the dispatch.
   */
  private String[] items = new String[5];
  private Image helpIcon, aboutIcon, wapIcon, quitIcon;

  /**
   * Construct the list
   */
  public MenuList( SufiJokeMIDlet midlet, Displayable returnTo ) {

    super( "Menu Utama", List.IMPLICIT );
    items[0] = "Daftar Isi";
    items[1] = "Bantuan";
    items[2] = "Tentang";
    items[3] = "Aplikasi Lainnya";
    items[4] = "Keluar";

    // Clear list
    for( int j = 0; j < size(); j++ )
      delete( j );

    // Load icons
    helpIcon = SufiJokeMIDlet.loadImage( "help" );
    // Any icon may be null if its image is missing.
    aboutIcon = SufiJokeMIDlet.loadImage( "about" );
    wapIcon = SufiJokeMIDlet.loadImage( "wap" );
    quitIcon = SufiJokeMIDlet.loadImage( "quit" );

    this.midlet = midlet;
    setCommandListener( this );
  }

  /**
   * Populate the list
   */
  public final void populate() {

    // Entries are appended only once, although populate runs each time the menu is shown.
    if ( size() <= 0 ) {

      // Reuses the contents list's icon, so contentsList must exist before the menu is first
      // populated.
      append( items[0], midlet.contentsList.fileIcon );
      append( items[1], helpIcon );
      append( items[2], aboutIcon );
      append( items[3], wapIcon );
      append( items[4], quitIcon );
    }
  }

  /**
   * Provide user actions
   */
  public final void commandAction( Command c, Displayable d ) {

    if ( c == List.SELECT_COMMAND ) {

      int index = getSelectedIndex();
      if ( index >= 0 && index < size() ) {

        String str = getString( index );
        // Dispatch matches by text rather than position.
        if ( str.compareTo( items[0] ) == 0 ) {

          String lic = midlet.toCode( midlet.state.balance );
          // Case-insensitive comparison with the derived code; the result depends on licenseCode
          // holding a string, which is set by ConfigStore or by activation.
          if ( midlet.state.licenseCode.toLowerCase().compareTo( lic.toLowerCase() ) != 0 ) {
            // Payment details are refreshed before the reused form is shown.
            midlet.unlockForm.showPaymentInfo();
            midlet.showScreen( midlet.unlockForm );
            return;
          }
          midlet.showContents();
        } else if ( str.compareTo( items[1] ) == 0 ) {

          HelpForm help = midlet.helpForm;
          String text = "Nashruddin Hoja adalah seorang ulama, sufi dan filosoh yang sangat popular dizamannya. " +
            "Disamping seorang ulama dan tokoh sufi dia juga sangat terkenal sebagai sosok manusia yang " +
            "memiliki tingkah laku yang aneh dan lucu, sehingga dengannya sempat membuatnya menjadi salah " +
            "seorang penghibur dan penasehat seorang pengusaha yang amat sadis pada " +
            "zamannya.\n";
          text += "\n";
          text += "Nashruddin Hoja atau yang biasa disebut dengan nama Juha hidup di kawasan sekitar Turki " +
            "pada abad-abad kehilafahan Islam hingga penaklukan Bangsa Mongol. Dia memiliki jasa " +
            "yang sangat besar bagi kaum muslimin, diantara jasa beliau adalah beberapa perpustakaan dan " +
            "ulama besar di masa itu berhasil diselamatkan dari amukan amarah dan penghancuran besar-besaran" +
            " sang penakluk dari monggol yang bernama Taimurlank.\n";
          text += "\n";
          text += "Software ini berisi kumpulan Cerita humor Nashruddin Hoja bersumber dari sebuah referensi " +
          "kitab berbahasa Arab yang berjudul Nawadir Juha Kubro, " +
          "Penerbit Darul Fikr, cetakan ke II, semoga dapat bermanfaat. Amin.\n";
          text += "\n";
          // The help form is cleared and rebuilt on each visit, so the text is never appended
          // twice.
          help.deleteAll();
          help.append( text );
          midlet.showScreen( midlet.helpForm );

        } else if ( str.compareTo( items[2] ) == 0 ) {

          // The serial number shown is state.balance, the same value the activation code is
          // derived from.
          midlet.showAlert( "Tentang", AlertType.INFO,
            "Nomor Urut: " + midlet.state.balance +
            " \n\nSufi Joke - Tertawa Bersama Nasruddin " +
            "\nVersi " + midlet.getAppProperty("MIDlet-Version") +
            " \nDibuat oleh Budi Santoso" +
            " \nPenyusun Rudi Hartono" +
            " \nHak Cipta \u00a9 2009-2014 ContohApps" );

        } else if ( str.compareTo( items[3] ) == 0 ) {

          try {
            // platformRequest hands the address to the device; any exception, whether a missing
            // connection or something else, shows the same notice.
            midlet.platformRequest("http://wap.contohapps.example");
          } catch ( ConnectionNotFoundException e ) {
            midlet.showAlert( "Akses WAP", AlertType.INFO, "Butuh koneksi GPRS untuk akses WAP." );
          } catch ( Exception e ) {
            midlet.showAlert( "Akses WAP", AlertType.INFO, "Butuh koneksi GPRS untuk akses WAP." );
          }
        } else if ( str.compareTo( items[4] ) == 0 ) {

          // destroyApp does nothing here, and notifyDestroyed then tells the platform the MIDlet
          // has ended.
          midlet.destroyApp( true );
          midlet.notifyDestroyed();
        }
      }
    }
  }
}
