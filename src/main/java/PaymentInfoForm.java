/*
 * Shows a form of payment and activation instructions built from two values in midlet.state, and
 * switches to the midlet's activationForm when OK is pressed. The constructor only sets the title,
 * the OK command and the form itself as listener. showPaymentInfo must be called to fill in the
 * text, and it clears any earlier contents first, so calling it again replaces the text instead of
 * adding to it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Payment information form.
 */
public final class PaymentInfoForm extends Form implements CommandListener {

    /**
     * Compared by identity in commandAction to recognise the OK action.
     */
    private Command okCommand;

    /**
     * Supplies state for the displayed values plus showScreen and activationForm for navigation.
     */
    private SufiJokeMIDlet midlet;

    /**
     * Creates a new payment information form.
     * 
     * @param midlet
     *            <code>SufiJokeMIDlet</code> instance
     * @param prevDisplayable
     *            previous <code>Displayable</code> instance
     */
    public PaymentInfoForm(SufiJokeMIDlet midlet, Displayable prevDisplayable) {
        super("Informasi");
        this.okCommand = new Command("OK", Command.OK, 1);
        this.midlet = midlet;
        // The form handles its own commands, so commandAction below receives the OK presses.
        setCommandListener(this);
        addCommand(okCommand);
    }

    /**
     * Displays payment information.
     */
    public void showPaymentInfo() {
        StringBuffer sb = null;
        StringBuffer sb1;

        // The price is a fixed prefix followed by bonus padded to at least two digits. For
        // example, bonus 5 gives "Rp 51.105,-" and bonus 42 gives "Rp 51.142,-", while a value of
        // 100 or more adds digits, so 123 gives "Rp 51.1123,-".
        sb1 = new StringBuffer();
        sb1.append("Rp 51.1");
        if (midlet.state.bonus < 10)
            sb1.append("0" + String.valueOf(midlet.state.bonus));
        else
            sb1.append(String.valueOf(midlet.state.bonus));
        sb1.append(",-");

        // The text is assembled in one buffer so it can be added to the form as a single string
        // item.
        sb = new StringBuffer();
        sb
                .append("Anda membutuhkan kode langsung dari pembuatnya untuk mengaktifkan software ini. Dapatkan segera! Hanya "
                        + sb1.toString() + ". Bayar sekali untuk selamanya.\n");
        sb.append("\n");

        sb
                .append("Caranya transfer biaya diatas ke pilihan rekening dibawah ini:\n");
        sb.append("\n");
        sb.append("Bank Central Asia - BCA\n");
        sb.append("No Rek: 0000000001\n");
        sb.append("Nama: Budi Santoso S Com\n");
        sb.append("Cabang: KCP Jakarta Pusat\n");
        sb.append("\n");
        sb.append("BANK MANDIRI\n");
        sb.append("No Rek: 000-00-0000000-2\n");
        sb.append("Nama: Budi Santoso S.Kom.\n");
        sb.append("Cabang: Jakarta Kemang\n");
        sb.append("\n");
        sb.append("BNI TAPLUS\n");
        sb.append("No Rek: 0000000003\n");
        sb.append("Nama: Bpk Budi Santoso, S. COM.\n");
        sb.append("Cabang: Menteng\n");
        sb.append("\n");
        sb.append("BRI SIMPEDES\n");
        sb.append("No Rek: 0000-00-000000-00-4\n");
        sb.append("Nama: Budi Santoso S Com\n");
        sb.append("Cabang: 0000 unit Kemang\n");
        sb.append("\n");
        sb.append("CIMB NIAGA\n");
        sb.append("No Rek: 000-00-00000-00-5\n");
        sb.append("Nama: Budi Santoso\n");
        sb.append("Cabang: JKT PUSAT\n");
        sb.append("\n");

        sb.append("\n");
        sb
                .append("Pembayaran dapat dilakukan melalui : ATM / Internet Banking / M-Banking / SMS-Banking / setor langsung ke bank.\n");
        sb.append("\n");
        sb
                .append("Setelah anda transfer biayanya, segera beritahu kami melalui email ke sales@examplesoft.example atau melalui SMS ke 080000000000.\n");
        sb.append("\n");
        // balance is shown as the product number the buyer must quote, printed as stored with no
        // padding.
        sb
                .append("Jangan lupa cantumkan nomor urut produk ini ("
                        + String.valueOf(midlet.state.balance)
                        + "), nama produk, biaya terkirim, bank tujuan serta tanggal dan jam pengiriman berserta nama anda.\n");
        sb.append("\n");
        sb
                .append("Setelah kami terima uang transfer tersebut, kode akan dikirim segera kepada anda.\n");
        sb.append("\n");
        sb
                .append("Untuk keterangan hubungi 080000000000, email support@examplesoft.example atau kunjungi website kami www.examplesoft.example");
        sb.append("\n");

        // Removes items from earlier calls before adding the new text.
        deleteAll();
        append(sb.toString());
    }

    /**
     * Only okCommand is handled; any other command reaching this listener is ignored.
     */
    public void commandAction(Command cmd, Displayable disp) {
        if (cmd == okCommand) {
            midlet.showScreen(midlet.activationForm);
        }
    }
}
