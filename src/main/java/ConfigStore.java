/*
 * Keeps a small set of settings in one record of the device record store and copies them between
 * that record and this object's fields. The constructor fills defaults, then calls loadConfig;
 * when that reports failure it appends a new record holding the current field values and remembers
 * its ID. saveConfig later rewrites that same record by ID, so recordId must be set by loadConfig
 * or the constructor first. Every read and write uses one fixed field order, each method opens and
 * closes the store itself, and caught record store and stream errors are printed, not rethrown.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Persistent storage management for software configuration.
 * This class uses the record store supported by the device.
 */
public final class ConfigStore {

    /**
     * Record store name.
     */
    private String storeName;

    /**
     * ID of the configuration record.
     */
    private int recordId;

    /**
     * Status flag; 0 by default, set to 1 when the configuration is saved.
     */
    private byte status;

    /**
     * Index of the current item in the contents list.
     */
    public int currentIndex;

    /**
     * Persisted with the other fields, always in the slot right after currentIndex.
     */
    private int lastIndex;

    /**
     * Product serial number shown on the payment screen.
     */
    public int balance;

    /**
     * Last two digits of the price shown on the payment screen.
     */
    public int bonus;

    /**
     * Stored last in the record as a length-prefixed modified UTF-8 string; defaults to "xxx" when
     * no record exists yet.
     */
    public String licenseCode;

    /**
     * Creates a new software configuration.
     */
    public ConfigStore() {
        // Defaults are set before loadConfig, so when the store is empty these are exactly the
        // values the new record stores.
        status = 0;
        currentIndex = 0;
        lastIndex = 0;
        balance = 0;
        bonus = 0;
        licenseCode = "xxx";
        // Must be set before loadConfig, because loadConfig and saveConfig open the store by this
        // name.
        storeName = "cssjk10.cfg";

        // loadConfig returns false both for an empty store and for a failed read; either way a
        // fresh record is appended here.
        if (loadConfig() == false) {
            // initialize setting record
            RecordStore rs = null;
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            try {
                rs = RecordStore.openRecordStore(storeName, true);
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
            }
            int recordNum = 0;
            try {
                // getNextRecordID gives the ID the next addRecord will receive, so reading it
                // first lets recordId name the record that saveConfig later replaces.
                recordNum = rs.getNextRecordID();
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
            }
            recordId = recordNum;
            try {
                // Layout is one status byte, four ints, then the license code as a two-byte length
                // plus its bytes; for the default "xxx" that is 1 + 16 + 2 + 3 = 22 bytes.
                // loadConfig and saveConfig use this same order, so any change must be made in all
                // three places.
                dout.writeByte(status);
                dout.writeInt(currentIndex);
                dout.writeInt(lastIndex);
                dout.writeInt(balance);
                dout.writeInt(bonus);
                dout.writeUTF(licenseCode);
                dout.flush();
            } catch (IOException e) {
                System.out.println(e);
                e.printStackTrace();
            }
            byte data[] = bout.toByteArray();
            try {
                rs.addRecord(data, 0, data.length);
                bout.reset();
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
            }
            // close record store
            try {
                // Record store opens are counted, so each method pairs its own open with a close.
                rs.closeRecordStore();
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the configuration.
     * @return <code>true</code> if success
     */
    private boolean loadConfig() {
        RecordStore rs = null;
        RecordEnumeration re = null;
        // Starts true and is cleared by any caught failure, and also when the store holds no
        // records.
        boolean res = true;

        // open record store
        try {
            // With create set to true, a missing store is created empty, which then takes the
            // recordNum of 0 path below.
            rs = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            res = false;
        }

        // check number of records
        int recordNum = 0;
        try {
            recordNum = rs.getNumRecords();
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }

        if (recordNum > 0) {
            // get enumeration
            try {
                // No filter, no comparator and keepUpdated false, so every record is visited once,
                // in an order the platform chooses.
                re = rs.enumerateRecords(null, null, false);
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
                res = false;
            }
            try {
                // Each record overwrites all fields and recordId, so with several records the last
                // one visited wins.
                while (re.hasNextElement()) {
                    int recId = re.nextRecordId();
                    byte rec[] = rs.getRecord(recId);
                    ByteArrayInputStream bin = new ByteArrayInputStream(rec);
                    DataInputStream din = new DataInputStream(bin);
                    try {
                        recordId = recId;
                        status = din.readByte();
                        currentIndex = din.readInt();
                        lastIndex = din.readInt();
                        balance = din.readInt();
                        bonus = din.readInt();
                        licenseCode = din.readUTF();
                    } catch (EOFException e) {
                        System.out.println(e);
                        e.printStackTrace();
                        res = false;
                    }
                }
            } catch (RecordStoreException e) {
                System.out.println(e);
                e.printStackTrace();
                res = false;
            } catch (IOException e) {
                System.out.println(e);
                e.printStackTrace();
                res = false;
            }
        } else {
            // An empty store counts as failure, which makes the constructor write the first
            // record.
            res = false;
        }

        // close record store
        try {
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            res = false;
        }

        return res;
    }

    /**
     * Saves the configuration.
     */
    public final void saveConfig() {
        // recordId names an existing record, so setRecord below replaces it instead of adding
        // another.
        int recordNum = recordId;
        RecordStore rs = null;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);

        // open record store
        try {
            rs = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }

        try {
            // Set before writing, so each saved record carries 1 while the constructor's first
            // record carries 0; loadConfig restores whichever was stored.
            status = (byte) 1;
            dout.writeByte(status);
            dout.writeInt(currentIndex);
            dout.writeInt(lastIndex);
            dout.writeInt(balance);
            dout.writeInt(bonus);
            dout.writeUTF(licenseCode);
            dout.flush();
        } catch (IOException e) {
            System.out.println(e);
            e.printStackTrace();
        }
        byte data[] = bout.toByteArray();
        try {
            // Uses the same byte layout that loadConfig reads back.
            rs.setRecord(recordNum, data, 0, data.length);
            bout.reset();
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }

        // close record store
        try {
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }
}
