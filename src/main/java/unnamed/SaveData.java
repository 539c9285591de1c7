/*
 * Keeps one save record as plain fields and uses it for two save slots. save packs the live tables
 * into digit strings and hands the record to ChestManager.saveData under "save" and the slot
 * number. refresh reads both slots into slotData and slotInfo for display. load writes a slot's
 * strings back into the live tables.
 */
package unnamed;

/**
 * The record that ChestManager.saveData and loadData write and read, and the two save slots
 * built on it.
 */
public final class SaveData
{
  /** Per slot {stage, gold}; [0] == -1 marks an empty slot. */
  public static int[][] slotData = { { -1, 0 }, { -1, 0 } };
  public static String[] slotInfo = new String[2];

  private int version;
  private int id;
  private String name;
  private String code;
  private String key;
  private int amount;
  private String info;
  private String extra;
  private boolean active;
  private int count;
  private long time;

  /** Writes gold, the selected stage, stage states, hero stats and purchases to slot. */
  public final void save(int slot)
  {
    SaveData data = new SaveData();
    data.setVersion(0);
    data.setId(slot);
    data.setName("save");
    data.setActive(true);
    data.setAmount(Drawing.gold);
    // count carries the selected stage and amount the gold; refresh and load read them back under
    // the same names.
    data.setCount(StageSelect.selectedStage);
    data.setCode(encode(Drawing.stageStates));
    data.setKey(encode(Drawing.heroStats));
    data.setExtra(encode(ShopScreen.purchased));
    // Each recruited hero has heroStats[i][3] at 1, so with two recruited the info reads 英雄2/6.
    int heroes = 0;
    for (int i = 0; i < Drawing.heroStats.length; i++) {
      heroes += Drawing.heroStats[i][3];
    }
    data.setInfo("英雄" + heroes + "/" + Drawing.heroStats.length);
    data.setTime(System.currentTimeMillis());
    ChestManager.saveData(data, "save", "" + slot, null, null, 1);
  }

  /** Reads both slots into slotData and slotInfo. */
  public final void refresh()
  {
    for (int slot = 0; slot < slotData.length; slot++)
    {
      SaveData data = ChestManager.loadData("save", "" + slot, null, null, 1);
      // A missing or inactive record marks the slot empty: stage -1 and no info.
      if ((data == null) || !data.isActive())
      {
        slotData[slot][0] = -1;
        slotInfo[slot] = null;
      }
      else
      {
        slotData[slot][0] = data.getCount();
        slotData[slot][1] = data.getAmount();
        slotInfo[slot] = data.getInfo();
      }
    }
  }

  /** Puts the game back as slot holds it. */
  public final void load(int slot)
  {
    SaveData data = ChestManager.loadData("save", "" + slot, null, null, 1);
    // An empty slot leaves the current game unchanged.
    if ((data == null) || !data.isActive()) {
      return;
    }
    Drawing.gold = data.getAmount();
    StageSelect.selectedStage = data.getCount();
    // decode fills the existing arrays in place, so each must keep the shape it had when saved.
    // The stage table takes 12 characters and the hero table 24.
    decode(data.getCode(), Drawing.stageStates);
    decode(data.getKey(), Drawing.heroStats);
    decode(data.getExtra(), ShopScreen.purchased);
  }

  /** One char per value, '0' + value. */
  private static String encode(int[][] values)
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < values.length; i++) {
      for (int j = 0; j < values[i].length; j++) {
        // Each value v becomes the char '0' + v, row by row. A locked stage, -1, becomes '/' and
        // level 12 becomes '<'. decode subtracts '0' to get them back.
        buffer.append((char) ('0' + values[i][j]));
      }
    }
    return buffer.toString();
  }

  private static void decode(String text, int[][] values)
  {
    // k walks the string once across all cells, so text needs at least one char per cell.
    int k = 0;
    for (int i = 0; i < values.length; i++) {
      for (int j = 0; j < values[i].length; j++) {
        values[i][j] = text.charAt(k++) - '0';
      }
    }
  }

  public int getVersion() { return this.version; }
  public void setVersion(int version) { this.version = version; }
  public int getId() { return this.id; }
  public void setId(int id) { this.id = id; }
  public String getName() { return this.name; }
  public void setName(String name) { this.name = name; }
  public String getCode() { return this.code; }
  public void setCode(String code) { this.code = code; }
  public String getKey() { return this.key; }
  public void setKey(String key) { this.key = key; }
  public int getAmount() { return this.amount; }
  public void setAmount(int amount) { this.amount = amount; }
  public String getInfo() { return this.info; }
  public void setInfo(String info) { this.info = info; }
  public String getExtra() { return this.extra; }
  public void setExtra(String extra) { this.extra = extra; }
  public boolean isActive() { return this.active; }
  public void setActive(boolean active) { this.active = active; }
  public int getCount() { return this.count; }
  public void setCount(int count) { this.count = count; }
  public long getTime() { return this.time; }
  public void setTime(long time) { this.time = time; }
}
