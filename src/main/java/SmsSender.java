import java.io.IOException;

import javax.microedition.io.Connector;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable
{
   private MessageConnection connection = null;
   private TextMessage msg = null;
   private String NUM = "";
   private String SMS = "";
   private TruBatGioi ninjia;
   private int itemDc;
   private Thread thread; 

   /**
    * Codes 0, 4, 7, 8 and 9 use getId(5) and getString(0). Code 10 uses getId(7) and getString(1),
    * and codes 11 and 12 use getId(5) with getString(2) or getString(3). Any other code keeps NUM
    * and SMS from the previous call, or the empty strings.
    */
   public final void setupSend(TruBatGioi tgCallBack, int i )
   {
      this.ninjia = tgCallBack;
      this.itemDc = i;
      switch(this.itemDc)
      {
         case 0 :
            try {
               this.NUM =MapDataLoader.getId(5)+"";
               this.SMS = MapDataLoader.getString(0)+"";
            } catch (IOException ex) {
               ex.printStackTrace();
            }
         break;
         case 4 :
            try {
               this.NUM =MapDataLoader.getId(5)+"";
               this.SMS = MapDataLoader.getString(0)+"";
            } catch (IOException ex) {
               ex.printStackTrace();
            }
         break;
         case 7 :
            try {
               this.NUM =MapDataLoader.getId(5)+"";
               this.SMS = MapDataLoader.getString(0)+"";
            } catch (IOException ex) {
               ex.printStackTrace();
            }
         break;
         case 8 :
         case 9 :
            try {
               this.NUM =MapDataLoader.getId(5)+"";
               this.SMS = MapDataLoader.getString(0)+"";
            } catch (IOException ex) {
               ex.printStackTrace();
            }
         break;
         case 10 :
            try {
               this.NUM =MapDataLoader.getId(7)+"";
               this.SMS = MapDataLoader.getString(1)+"";
            } catch (IOException ex) {
               ex.printStackTrace();
            }
         break;
         case 11 :
            try {
               this.NUM =MapDataLoader.getId(5)+"";
               this.SMS = MapDataLoader.getString(2)+"";
            } catch (IOException ex) {
               ex.printStackTrace();
            }
        break;
         case 12 :
            try {
               this.NUM =MapDataLoader.getId(5)+"";
               this.SMS = MapDataLoader.getString(3)+"";
            } catch (IOException ex) {
               ex.printStackTrace();
            }
         break;
      }
      
      // The fields are set before the thread starts, so run reads the chosen values; the printing
      // that follows is console output only.
      thread = new Thread(this);
      thread.start();
      System.out.println(SMS);
      try {
      System.out.println(MapDataLoader.getString(0)+"");
      System.out.println(MapDataLoader.getString(1)+"");
      System.out.println(MapDataLoader.getString(2)+"");
      System.out.println(MapDataLoader.getString(3)+"");
      } catch (IOException ex) {
         ex.printStackTrace();
      }

   }

   public final void run()
   {
      try {
         connection = (MessageConnection) Connector.open("sms://" + NUM);
         msg = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
         msg.setPayloadText(SMS);
         connection.send(msg);
         // Runs only when send returns normally; any exception skips it and is printed.
         ninjia.nhanItem(this.itemDc);
      }
      catch( Exception ex ) {
             System.out.println( "error " + ex );
      } finally {
         // Errors from close are discarded, including the one raised when open failed and
         // connection is still null.
         try {
            connection.close();
         } catch( Exception e) {
             }
      }
      thread = null;
      Runtime.getRuntime().gc();
   }
}
