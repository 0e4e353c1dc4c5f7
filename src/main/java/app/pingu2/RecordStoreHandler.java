package app.pingu2;

import javax.microedition.rms.RecordStore;

/**
 * <p>Abstract class to handle RecordStore operations - holds a reference to
 *      a named RecordStore and provides open() and close() methods for it.
 *      Subclasses load or initialise their data when it is opened. </p>
 *
 * @see javax.microedition.rms.RecordStore
 *
 */
abstract class RecordStoreHandler {

    /** The name of the attached RecordStore */
    private String storeName;
    private RecordStore rms;


    /**
     * Constructor method.
     *
     * @param storeName The name of the attached RecordStore
     */
    RecordStoreHandler(String storeName) {

        this.storeName = storeName;

    }


    /**
     * Open the attached RecordStore, creating it if necessary, and call
     * onStoreHasRecords() or onStoreEmpty() depending on its contents.
     *
     * @exception Exception if the store cannot be opened or handled; the
     *                      message names the store
     */
    public void open() throws Exception {

        try {

            // Passing true creates the store when it is absent, so a first run ends in
            // onStoreEmpty().
            rms = RecordStore.openRecordStore(storeName, true);

            if (rms.getNumRecords() > 0) {

                this.onStoreHasRecords();

            } else {

                this.onStoreEmpty();

            }

        } catch (Exception e) {

            // Any failure, including one from the subclass callbacks, is rewrapped as
            // "name::open::cause". The original exception type is lost.
            throw new Exception(storeName + "::open::" + e);

        }

    }


    /**
     * Close the attached RecordStore, if it was opened.
     *
     * @exception Exception if the store cannot be closed
     */
    public void close() throws Exception {

        // This is a no-op unless openRecordStore succeeded on this instance.
        if (rms != null) {

            try {

                rms.closeRecordStore();

            } catch (Exception e) {

                throw new Exception(storeName + "::close::" + e);

            }

        }

    }


    /**
     * Return a reference to the RecordStore attached to this object.
     *
     * @return The attached RecordStore, or null if it was never opened
     */
    public RecordStore getStore() {

        return rms;

    }


    /**
     * Return the name of the attached record store.
     */
    public String getName() {

        return storeName;

    }


    /**
     * Called from open() when the store already holds at least one record.
     */
    abstract void onStoreHasRecords() throws Exception;


    /**
     * Called from open() when the store has no records, including when it was just created.
     */
    abstract void onStoreEmpty() throws Exception;


    /**
     * This class never calls onSave; subclasses decide when to save.
     */
    abstract void onSave() throws Exception;

}
