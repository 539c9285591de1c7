/*
 * Manages a fixed pool of twenty treasure chests placed on the tile grid, plus shared helpers for
 * record-store saves, text width, image loading and debug output. load must run before spawn,
 * update or draw, because those walk the static chest array that load fills. spawn puts loot into
 * a free slot on a tile whose grid value is 1. update checks the player's tile and ticks each
 * chest's timer, and draw renders the active chests. The save helpers keep one record per store,
 * written and read in the same field order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class ChestManager
{
  /**
   * Static, so every ChestManager and the static draw and update share one pool of slots; each
   * Chest is built with a reference to this manager.
   */
  private static Chest[] chests;
  
  Image chestImage;
  
  AnimatedSprite chestSprite;
  
  int row;
  
  int col;
  
  /**
   * Holds the level band chosen for the current spawn, indexed as [kind][lootIndex].
   */
  private int[][] lootTable = new int[0][];
  
  /**
   * Indexed as [level band][kind][lootIndex]: two bands, each with two kinds of ten entries.
   */
  private int[][][] lootTables = { { { 33, 36, 39, 42, 45, 48, 51, 54, 57, 60 }, { 33, 36, 39, 42, 45, 48, 51, 54, 57, 60 } }, { { 33, 36, 39, 42, 45, 48, 51, 54, 57, 60 }, { 33, 36, 39, 42, 45, 48, 51, 54, 57, 60 } } };
  
  /**
   * kind, lootIndex, row and col are scratch values that each spawn overwrites before passing them
   * to Chest.place.
   */
  private int kind;
  
  private int lootIndex;
  
  /**
   * Empties every slot but keeps the array, so load must run again before draw or update touch the
   * slots.
   */
  public final void release()
  {
    for (int i = 0; i < chests.length; i++)
    {
      chests[i] = null;
    }
    this.chestImage = null;
    this.chestSprite = null;
  }
  
  public final void load()
  {
    chests = new Chest[20];
    for (int i = 0; i < chests.length; i++) {
      chests[i] = new Chest(this);
    }
    this.chestImage = loadImage("/bxiang/baoxiang.png");
    this.chestSprite = new AnimatedSprite("/bxiang/b_0.sprite", "/bxiang/b_0.png");
  }
  
  /**
   * Makes up to ten row-major passes over the grid; the first tile that wins its roll gets the
   * chest and ends the call. If no tile wins in ten passes, nothing is placed.
   */
  public final void spawn()
  {
    for (int attempt = 0; attempt < 10; attempt++) {
      for (int r = 0; r < Game.grid.length; r++) {
        for (int c = 0; c < Game.grid[r].length; c++) {
          // Each eligible tile has a 5 in 100 chance on each pass.
          if ((Game.grid[r][c] == 1) && (TextUtil.random(100) < 5))
          {
            this.row = r;
            this.col = c;
            // Uses the first inactive slot, so freed slots are reused from the front.
            for (int slot = 0; slot < chests.length; slot++) {
              if (!chests[slot].active)
              {
                Chest chest = chests[slot];
                int[] loot = new int[2];
                this.kind = 0;
                this.lootIndex = 0;
                // Levels below 12 use band 0; level 12 and above use band 1.
                if (Drawing.currentLevel < 12) {
                  this.lootTable = this.lootTables[0];
                } else {
                  this.lootTable = this.lootTables[1];
                }
                // A roll below 30 gives kind 0 and any other roll gives kind 1.
                if (TextUtil.random(100) < 30) {
                  this.kind = 0;
                } else {
                  this.kind = 1;
                }
                // lower rolls pick the higher, rarer loot entries
                int roll = TextUtil.random(100);
                // Each band's width is its chance out of 100: index 9 takes 2, 8 takes 3, 7 takes
                // 5, 6 takes 6, 5 takes 7, 4 takes 8, 3 takes 9, 2 takes 10, 1 takes 20 and 0
                // takes 30. For example, roll 12 falls in 10 to 15 and gives index 6.
                if (roll < 2) {
                  this.lootIndex = 9;
                } else if (roll < 5) {
                  this.lootIndex = 8;
                } else if (roll < 10) {
                  this.lootIndex = 7;
                } else if (roll < 16) {
                  this.lootIndex = 6;
                } else if (roll < 23) {
                  this.lootIndex = 5;
                } else if (roll < 31) {
                  this.lootIndex = 4;
                } else if (roll < 40) {
                  this.lootIndex = 3;
                } else if (roll < 50) {
                  this.lootIndex = 2;
                } else if (roll < 70) {
                  this.lootIndex = 1;
                } else if (roll < 100) {
                  this.lootIndex = 0;
                }
                loot[0] = this.kind;
                // For example, kind 1 with index 6 gives lootTables[band][1][6], which is 51.
                loot[1] = this.lootTable[this.kind][this.lootIndex];
                chest.place(this.row, this.col, loot);
                return;
              }
            }
            // Every slot is busy, so this returns without trying further passes.
            System.out.println("宝箱满了...");
            return;
          }
        }
      }
    }
  }
  
  public static void draw(Graphics g, int offsetW, int offsetH)
  {
    g.setFont(HelpTexts.font);
    for (int i = 0; i < chests.length; i++) {
      if (chests[i].active) {
        chests[i].draw(g, offsetW, offsetH);
      }
    }
  }
  
  /**
   * A chest is collected at most once, when the player's tile matches its tile; the collected flag
   * stops the message from repeating while the player stays there.
   */
  public static void update()
  {
    for (int i = 0; i < chests.length; i++) {
      if (chests[i].active)
      {
        Chest chest = chests[i];
        if (chest.active) {
          // the player stands on the chest's tile (tiles are 30 pixels)
          if ((Game.scene.player.x / 30 == chest.col) && (Game.scene.player.y / 30 == chest.row))
          {
            if (!chest.collected)
            {
              Drawing.showMessage(20, true, chest.reward, 2);
              chest.opened = true;
              chest.collected = true;
            }
          }
          else
          {
            // The timer only counts down on frames when the player is off the chest's tile.
            // Blinking starts at 60 and the chest expires at 0.
            chest.timer -= 1;
            if (chest.timer <= 60) {
              chest.blinking = true;
            }
            if (chest.timer <= 0) {
              chest.expired = true;
            }
          }
        }
      }
    }
  }
  
  /**
   * Builds the store name from "dcn", fileName, sinfo, action and version, using "00" when action
   * is null or empty. The store is created if absent, with AUTHMODE_ANY and writable set. Any
   * failure is printed and gives null, which callers treat as no store.
   */
  private static RecordStore openStore(String fileName, String sinfo, String action, String keyCode, int version)
  {
    RecordStore store = null;
    try
    {
      if ((action == null) || (action.length() == 0)) {
        action = "00";
      }
      StringBuffer storeName = new StringBuffer();
      storeName.append("dcn").append(fileName).append(sinfo).append(action).append(version);
      store = RecordStore.openRecordStore(storeName.toString(), true, RecordStore.AUTHMODE_ANY, true);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      store = null;
    }
    return store;
  }
  
  /**
   * Reads only record 1. Returns null when the store can't be opened, is empty, or any read fails;
   * the finally block closes the store on every path past opening, the early empty return
   * included.
   */
  public static SaveData loadData(String fileName, String sinfo, String action, String keyCode, int version)
  {
    SaveData data;
    RecordStore store;
    if ((store = openStore(fileName, sinfo, action, keyCode, version)) == null) {
      return null;
    }
    try
    {
      if (store.getNumRecords() == 0) {
        return null;
      }
      byte[] recordBuffer = new byte[store.getRecordSize(1)];
      int recordLength = store.getRecord(1, recordBuffer, 0);
      ByteArrayInputStream bais = new ByteArrayInputStream(recordBuffer, 0, recordLength);
      DataInputStream dis = new DataInputStream(bais);
      data = new SaveData();
      // The version int is always the first four bytes. The remaining fields exist only when the
      // stored version is below the caller's version, which mirrors the condition in saveData.
      int dataVersion = dis.readInt();
      data.setVersion(dataVersion);
      if (dataVersion < version) {
        if (recordBuffer.length > 4)
        {
          // The read order must stay identical to the write order in saveData, or every later
          // field is misread.
          data.setId(dis.readInt());
          data.setName(dis.readUTF());
          
          data.setCode(dis.readUTF());
          data.setKey(dis.readUTF());
          
          data.setAmount(dis.readInt());
          data.setInfo(dis.readUTF());
          data.setExtra(dis.readUTF());
          
          data.setActive(dis.readBoolean());
          data.setCount(dis.readInt());
          
          data.setTime(dis.readLong());
        }
      }
      bais.close();
      dis.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      data = null;
    }
    finally
    {
      try
      {
        store.closeRecordStore();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return data;
  }
  
  /**
   * Serialises the version, then the remaining fields only when data's version is below the
   * caller's version. Errors are printed and swallowed, so the caller is not told when a save
   * fails.
   */
  public static void saveData(SaveData data, String fileName, String sinfo, String action, String keyCode, int version)
  {
    RecordStore store;
    if ((store = openStore(fileName, sinfo, action, keyCode, version)) == null) {
      return;
    }
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      
      DataOutputStream dos = new DataOutputStream(baos);
      dos.writeInt(data.getVersion());
      if (data.getVersion() < version)
      {
        dos.writeInt(data.getId());
        dos.writeUTF(data.getName());
        
        dos.writeUTF(data.getCode());
        dos.writeUTF(data.getKey());
        
        dos.writeInt(data.getAmount());
        dos.writeUTF(data.getInfo());
        dos.writeUTF(data.getExtra());
        
        dos.writeBoolean(data.isActive());
        dos.writeInt(data.getCount());
        
        dos.writeLong(data.getTime());
      }
      byte[] recordBuffer = baos.toByteArray();
      // A new store receives its first record with ID 1, the same ID that loadData and later saves
      // use.
      if (store.getNumRecords() == 0) {
        store.addRecord(recordBuffer, 0, recordBuffer.length);
      } else {
        store.setRecord(1, recordBuffer, 0, recordBuffer.length);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        store.closeRecordStore();
      }
      catch (RecordStoreNotOpenException e)
      {
        e.printStackTrace();
      }
      catch (RecordStoreException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Sums per-character widths, so an empty string gives 0.
   */
  public static int measureText(String text, Font f)
  {
    int x = 0;
    for (int i = 0; i < text.length(); i++) {
      x += f.charWidth(text.charAt(i));
    }
    return x;
  }
  
  /**
   * Returns null after logging when the resource can't be read, so callers get null rather than an
   * exception.
   */
  public static Image loadImage(String file)
  {
    Image img = null;
    try
    {
      img = Image.createImage(file);
    }
    catch (IOException e)
    {
      System.out.println(String.valueOf(file) + "错误,附图失败");
      
      e.printStackTrace();
    }
    return img;
  }
  
  /**
   * Prints only while HelpTexts.active is set.
   */
  public static void debugLog(String text)
  {
    if (HelpTexts.active) {
      System.out.println(text);
    }
  }
}
