/*
 * Checks the two save slots through the hub's save entry and the title's load page, and calls
 * ChestManager's static record and helper methods directly. emptySlots deletes both slot stores
 * first, so a test starts with neither slot written. loadData and saveData take two name parts and
 * a version limit. The store name is dcn, then both parts, then 001, as the test that writes
 * dcnt3001 for "t", "3" shows.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The two save slots, the load screen and ChestManager's helpers. */
public class SaveTest extends GameTestBase
{
  static void emptySlots()
  {
    for (int slot = 0; slot < 2; slot++)
    {
      try {
        // Each slot has its own store; deleting one that was never written throws, and that is
        // ignored.
        RecordStore.deleteRecordStore("dcnsave" + slot + "001");
      } catch (Exception e) {
        // never written
      }
    }
  }

  @Test
  public void savedSlotLoadsBackFromTheTitleAndAnEmptySlotSaysSo() throws Exception
  {
    run(() -> {
      emptySlots();
      newGame(1234);
      // Progress set here must come back from the save: stage states, hero 3, a purchase, the
      // selected stage and the 1234 gold.
      Drawing.stageStates[0][0] = 1;
      Drawing.stageStates[0][1] = 0;
      Drawing.heroStats[3][3] = 1;
      ShopScreen.purchased[2][0] = 1;
      StageSelect.selectedStage = 1;
      press(SOFT2);
      frames(1);
      // Hub entry 4 saves and shows a message; the save lands in slot 1, and slot 0 stays empty at
      // -1.
      HubTest.hub(4);
      assertTrue(Drawing.messageVisible);
      press(SOFT2);
      newGame(0);
      openMenu();
      choose(1);
      assertEquals(2, menuState());
      assertEquals(-1, SaveData.slotData[0][0]);
      assertEquals(1, SaveData.slotData[1][0]);
      assertEquals(1234, SaveData.slotData[1][1]);
      // The slot info counts recruited heroes: hero 0 from the new game plus hero 3, two of six.
      assertEquals("英雄2/6", SaveData.slotInfo[1]);
      // Puts the cursor on slot 0; FIRE on that empty slot shows a message and keeps the load
      // page, menuState 2.
      if (intOf(Game.instance.mainMenu, "saveSlot") == 1) {
        press(UP);
      }
      press(FIRE);
      assertTrue(Drawing.messageVisible);
      assertEquals(2, menuState());
      frames(31);
      // Loading slot 1 goes to the stage grid with each saved value restored, and the grid cursor
      // on stage 1.
      press(DOWN, FIRE);
      assertEquals(4, Drawing.mode);
      assertEquals(0, Game.state);
      assertEquals(1234, Drawing.gold);
      assertEquals(0, Drawing.stageStates[0][1]);
      assertEquals(1, Drawing.heroStats[3][3]);
      assertEquals(1, ShopScreen.purchased[2][0]);
      assertEquals(1, StageSelect.selectedStage);
      assertEquals(1, intOf(Game.instance.stageSelect, "cursorCol"));
    });
  }

  @Test
  public void rightSoftLeavesTheLoadScreen() throws Exception
  {
    run(() -> {
      openMenu();
      choose(1);
      press(SOFT2);
      // SOFT2 returns from the load page to the menu, -1.
      assertEquals(-1, menuState());
    });
  }

  @Test
  public void recordsRoundTripOnlyBelowTheirVersion() throws Exception
  {
    SaveData data = new SaveData();
    data.setVersion(1);
    data.setId(7);
    data.setName("n");
    data.setCode("c");
    data.setKey("k");
    data.setAmount(99);
    data.setInfo("i");
    data.setExtra("e");
    data.setActive(true);
    data.setCount(3);
    data.setTime(123456789L);
    // Saved with limit 2, a version 1 record reads back field for field, including the long time.
    ChestManager.saveData(data, "t", "1", null, null, 2);
    SaveData back = ChestManager.loadData("t", "1", "", "key", 2);
    assertEquals(1, back.getVersion());
    assertEquals(7, back.getId());
    assertEquals("n", back.getName());
    assertEquals("c", back.getCode());
    assertEquals("k", back.getKey());
    assertEquals(99, back.getAmount());
    assertEquals("i", back.getInfo());
    assertEquals("e", back.getExtra());
    assertTrue(back.isActive());
    assertEquals(3, back.getCount());
    assertEquals(123456789L, back.getTime());
    data.setVersion(2);
    // A record whose version is not below the limit loads with its version only: name null and
    // amount 0.
    ChestManager.saveData(data, "t", "1", null, null, 2);
    back = ChestManager.loadData("t", "1", null, null, 2);
    assertEquals(2, back.getVersion());
    assertNull(back.getName());
    assertEquals(0, back.getAmount());
    // A name with no store gives null.
    assertNull(ChestManager.loadData("t", "2", null, null, 2));
  }

  @Test
  public void aRecordThatFailsToReadGivesNull() throws Exception
  {
    RecordStore store = RecordStore.openRecordStore("dcnt3001", true);
    // Six bytes that loadData cannot read make it return null rather than throw.
    store.addRecord(new byte[] { 0, 0, 0, 0, 0, 1 }, 0, 6);
    store.closeRecordStore();
    assertNull(ChestManager.loadData("t", "3", null, null, 1));
  }

  @Test
  public void helpersMeasureTextLoadImagesAndLog() throws Exception
  {
    // measureText sums the font's character widths, so an empty string measures 0.
    assertEquals(0, ChestManager.measureText("", HelpTexts.font));
    assertEquals(HelpTexts.font.charWidth('田') * 2 + HelpTexts.font.charWidth('a'), ChestManager.measureText("田a田", HelpTexts.font));
    // A missing image resource gives null; a present one loads at its size, 22 wide.
    assertNull(ChestManager.loadImage("/img/missing.png"));
    Image image = ChestManager.loadImage("/img/lock.png");
    assertEquals(22, image.getWidth());
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true, "UTF-8"));
    try {
      ChestManager.debugLog("shown");
      // debugLog prints only while HelpTexts.active is true; the finally puts the flag and
      // System.out back for the other tests.
      HelpTexts.active = false;
      ChestManager.debugLog("hidden");
    } finally {
      HelpTexts.active = true;
      System.setOut(out);
    }
    assertEquals("shown", printed.toString("UTF-8").trim());
  }
}
