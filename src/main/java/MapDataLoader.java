/*
 * Lazily reads a bundled resource made of two separately scrambled halves, unscrambles both, and
 * accepts the data only if they match byte for byte. Accepted data fills eight ints and up to
 * fifty comma-separated strings in static tables. The first call to getId or getString triggers
 * the load; later calls index the tables.
 */
import java.io.IOException;
import java.io.InputStream;

public final class MapDataLoader {

		private static BlankCanvas loader;
	    private static int[] ids = new int[8];
	    private static String[] strings = new String[50];
	    /**
	     * Non-null means load already ran, even if the halves mismatched and the tables kept their
	     * defaults.
	     */
	    private static InputStream is;

	    private static void load() throws IOException {
	        loader = new BlankCanvas();
	        is = loader.getClass().getResourceAsStream("/map/newdata");
	        // The file holds two differently scrambled copies of the same data
	        byte[] dataA = new byte[is.available() / 2];
	        byte[] dataB = new byte[is.available() / 2];
	        boolean isValid = true;
	        is.read(dataA);
	        is.read(dataB);
	        System.out.println(new StringBuffer().append("in :").append(is.available()).toString());
	        // Copy A: every third byte minus 20, then even-indexed bytes inverted. Copy B: every
	        // fifth byte minus 9, then all bytes inverted.
	        for (int i = 0; i < dataA.length; i += 3) {
	            dataA[i] -= 20;
	        }
	        for (int i = 0; i < dataA.length; i += 2) {
	            dataA[i] ^= 0xffffffff;
	        }
	        for (int i = 0; i < dataB.length; i += 5) {
	            dataB[i] -= 9;
	        }
	        for (int i = 0; i < dataB.length; i++) {
	            dataB[i] ^= 0xffffffff;
	        }
	        for (int i = 0; i < dataA.length; i++) {
	            if (dataA[i] != dataB[i]) {
	                isValid = false;
	                break;
	            }
	        }
	        if (isValid) {
	            System.out.println("Data intact ..");
	            decodeTables(dataA);
	        } else {
	            System.out.println("Data were attacked ..");
	        }
	    }

	    // Eight big-endian ints followed by comma-separated strings
	    private static void decodeTables(byte[] data) {
	        byte[] buffer = new byte[4];
	        for (int i = 0; i < 8; i++) {
	            // Bytes 4i..4i+3 form id i; adding 256 reads a negative byte as unsigned:
	            // 0x01,0xFF gives 511.
	            System.arraycopy(data, i << 2, buffer, 0, 4);
	            int[] table = ids;
	            int slot = i;
	            byte[] lastbuffer = buffer;
	            int rs = 0;
	            for (int j = 0; j < 4; j++) {
	                if (lastbuffer[j] < 0) {
	                    rs = (rs << 8) + 256 + lastbuffer[j];
	                } else {
	                    rs = (rs << 8) + lastbuffer[j];
	                }
	            }
	            table[slot] = rs;
	        }
	        // Each comma closes a piece and the tail becomes the last, so n commas give n+1
	        // strings.
	        String strv = new String(data, 32, data.length - 32);
	        String strt = "";
	        int k = 0;
	        for (int j = 0; j < strv.length(); j++) {
	            if (strv.charAt(j) == ',') {
	                strings[k] = strt;
	                k++;
	                strt = "";
	            } else {
	                strt = new StringBuffer().append(strt).append(strv.charAt(j)).toString();
	            }
	        }
	        strings[k] = strt;
	    }

	    public static String getString(int index) throws IOException {
	        if (is == null) {
	            load();
	        }
	        return strings[index];
	    }

	    public static int getId(int i) throws IOException {
	        if (is == null) {
	            load();
	        }
	        return ids[i];
	    }

}
