/*
 * Holds the player's progress in public fields that other screens read and change, and stores it
 * in the record store named ToiNK as one decimal text record per value. maj opens the store and
 * loads saved values if any records exist, or fills in defaults. It then shows SplashCanvas. Every
 * call to saveGame here follows a close, delete and reopen, and then appends 22 values in a fixed
 * order, so record IDs 1 to 22 match the order loadGame reads. destroyApp saves before exiting,
 * and nhanItem saves at once for three of its item ids.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import Mamun7.GameMidlet;

public class TruBatGioi extends GameMidlet
{
    GameScreen gameScreen;
    Display display;
    /**
     * MainMenuCanvas clears this reference and uses display to switch screens.
     */
    MainMenuCanvas menuCanvas;

    private RecordStore recordStore = null;
    /**
     * Saved as records 1 to 9, in the order declared here.
     */
    public int life, stage, info_health, info_power, info_sword, info_def, info_exp, info_money, info_level;
    public boolean isCont;
    /**
     * Nine item counts, stored as records 10 to 18.
     */
    public int[] n_item = new int[9];
    /**
     * Set to 1 by nhanItem ids 10 to 12 and stored as records 19 to 21.
     */
    public int kich_hoat, kich_hoat1, kich_hoat2;
    /**
     * Record 22; a positive value loads as isCont true.
     */
    public int tiep_tuc;

    public void maj() {
        openRecordStore();
        try {
            // Any record at all counts as a save. An empty or newly created store gets fresh stats
            // with 3 lives and all flags cleared.
            if(this.recordStore.getNumRecords() > 0) {
                loadGame();
            }else{
                khoi_tao();
                life = 3;
                kich_hoat=0;
                kich_hoat1=0;
                kich_hoat2=0;
                // khoi_tao sets isCont true, so it is cleared again here.
                isCont = false;
            }
        } catch (Exception e) {
            // Errors thrown out of loadGame, such as parse failures, are only logged, and the
            // splash screen is still shown.
            logError(e.toString());
        }
        display=Display.getDisplay(this);
        try{
                display.setCurrent(new SplashCanvas(this));
            }catch(Exception e)
            {
                e.printStackTrace();
            }
    }
    public void khoi_tao() {
        {
            isCont = true;
            // Starts with 1 life; MainMenuCanvas raises it to 3 when continuing is not allowed.
            life = 1;
            stage = 1;
            info_exp = 0;
            info_health = 250 ;
            info_level = 1;
            info_money = 500;
            info_power = 60;
            info_sword = 13;
            info_def = 10;
            // Each of the nine item counts starts at 1; the kich_hoat flags and tiep_tuc are not
            // changed.
            for(int i = 0; i < 9; i++){
                n_item[i] = 1;
            }
        }
    }
    public void pauseApp(){
        // Pausing only requests garbage collection; nothing is saved.
        Runtime.getRuntime().gc();
    }

    public void destroyApp(boolean unconditional) {
        // Deleting discards the old records. Reopening with create set to true makes an empty
        // store, so saveGame's appends get IDs starting at 1.
        closeRecordStore();
        deleteRecordStore();
        openRecordStore();
        saveGame();
        closeRecordStore();
        if(gameScreen!=null)
        {
            gameScreen=null;
        }
        if(menuCanvas!=null)
        {
            menuCanvas=null;
        }
        if(display!=null)
        {
            display=null;
        }
        Runtime.getRuntime().gc();
        notifyDestroyed();
    }

    private void openRecordStore(){
        try {
            // The true argument creates the store if it is absent. On failure recordStore keeps
            // its previous value and only a log line is written.
            recordStore = RecordStore.openRecordStore("ToiNK", true);
        } catch (RecordStoreException e) {
            logError(e.toString());
        }
    }

    private static void logError(String message) {
        System.err.println("Msg: " + message);
    }

    private void loadGame() {
        int num, pos_;
        float p;
        try {
            // getRecord copies into this 50-byte buffer and returns the byte count, which limits
            // each String to that record's bytes.
            byte[] buf2 = new byte[50];
            num = 1;
            pos_ = recordStore.getRecord(num, buf2, 0);
            // Values are parsed as float and truncated to int, so "250" gives 250 and "2.7" would
            // give 2.
            p = Float.parseFloat(new String(buf2, 0, pos_));
            life = (int)p;  
            num++;
            pos_ = recordStore.getRecord(num, buf2, 0);
            p = Float.parseFloat(new String(buf2, 0, pos_));
            stage = (int)p;
            num++;
            pos_ = recordStore.getRecord(num, buf2, 0);
            p = Float.parseFloat(new String(buf2, 0, pos_));
            info_health = (int)p;
            num++;
            pos_ = recordStore.getRecord(num, buf2, 0);
            p = Float.parseFloat(new String(buf2, 0, pos_));
            info_power = (int)p;
            num++;
            pos_ = recordStore.getRecord(num, buf2, 0);
            p = Float.parseFloat(new String(buf2, 0, pos_));
            info_sword = (int)p;
            num++;
            pos_ = recordStore.getRecord(num, buf2, 0);
            p = Float.parseFloat(new String(buf2, 0, pos_));
            info_def = (int)p;
            num++;
            pos_ = recordStore.getRecord(num, buf2, 0);
            p = Float.parseFloat(new String(buf2, 0, pos_));
            info_exp = (int)p;
            num++;
            pos_ = recordStore.getRecord(num, buf2, 0);
            p = Float.parseFloat(new String(buf2, 0, pos_));
            info_money = (int)p;
            num++;
            pos_ = recordStore.getRecord(num, buf2, 0);
            p = Float.parseFloat(new String(buf2, 0, pos_));
            info_level = (int)p;
            // Records 10 to 18 fill n_item[0] to n_item[8]; num carries on from 9.
            for(int i = 0; i < 9; i++) {
                num++;
                pos_= recordStore.getRecord(num, buf2, 0);
                p = Float.parseFloat(new String(buf2, 0, pos_));
                n_item[i] = (int)p;
            }
            num++;
            pos_ = recordStore.getRecord(num, buf2, 0);
            p = Float.parseFloat(new String(buf2, 0, pos_));
            kich_hoat = (int)p;
            num++;
            pos_ = recordStore.getRecord(num, buf2, 0);
            p = Float.parseFloat(new String(buf2, 0, pos_));
            kich_hoat1 = (int)p;
            num++;
            pos_ = recordStore.getRecord(num, buf2, 0);
            p = Float.parseFloat(new String(buf2, 0, pos_));
            kich_hoat2 = (int)p;
            
            num++;
            pos_ = recordStore.getRecord(num, buf2, 0);
            p = Float.parseFloat(new String(buf2, 0, pos_));
            tiep_tuc = (int)p;

            // Record 22 decides whether the game can continue: 0 or a negative value means it
            // cannot.
            if(tiep_tuc <= 0){
                isCont = false;
            }else{
                isCont = true;
            }
        }
        catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (InvalidRecordIDException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
    private void closeRecordStore() {
        try {
            recordStore.closeRecordStore();
        } catch (Exception e) {
            logError(e.toString());
        }
    }
    public void writeRecord(String str){
        // The strings written are digits with an optional minus sign, so loadGame's new String
        // reads them back the same way.
        byte[] rec = str.getBytes();
        try   {
            recordStore.addRecord( rec, 0, rec.length );
        }
        catch (Exception e){
            logError(e.toString());
        }
    }
    private void deleteRecordStore() {
        try {
            RecordStore.deleteRecordStore("ToiNK");
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    private void saveGame() {
        // The write order must match loadGame's read order exactly, because each value is found
        // only by its record ID.
        writeRecord(life + "");
        writeRecord(stage + "");
        writeRecord(info_health + "");
        writeRecord(info_power + "");
        writeRecord(info_sword + "");
        writeRecord(info_def + "");
        writeRecord(info_exp + "");
        writeRecord(info_money + "");
        writeRecord(info_level + "");
        for(int i = 0; i < 9; i++){
            writeRecord(n_item[i] + "");
        }
        writeRecord(kich_hoat + "");
        writeRecord(kich_hoat1 + "");
        writeRecord(kich_hoat2 + "");
        // tiep_tuc becomes 1 when isCont is true; otherwise its current value is written
        // unchanged.
        if(isCont){
            tiep_tuc = 1;
        }
        writeRecord(tiep_tuc + "");
    }
    public void nhanItem(int id){
        // Ids 0 and 4 add ten of that item, 7 adds 10000 money, and 8 and 9 add lives. These
        // changes are stored only at the next save, and any other id does nothing.
        switch(id){
            case 0:
                n_item[0] += 10;
                break;
            case 4:
                n_item[4] += 10;
                break;
            case 7:
                info_money += 10000;
                break;
            case 8:
                life += 3;
                break;
            case 9:
                life += 4;
                break;
            case 10:
                // Ids 10 to 12 set a flag and rebuild the store at once, so the flag and all
                // current progress are saved together.
                kich_hoat = 1;
                closeRecordStore();
                deleteRecordStore();
                openRecordStore();
                saveGame();
                break;
            case 11:
                kich_hoat1 = 1;
                closeRecordStore();
                deleteRecordStore();
                openRecordStore();
                saveGame();
                break;
            case 12:
                kich_hoat2 = 1;
                closeRecordStore();
                deleteRecordStore();
                openRecordStore();
                saveGame();
                break;
        }
    }
}
