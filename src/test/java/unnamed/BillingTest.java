/*
 * Drives the shop canvas's purchase prompts and the activation record kept in the SG_DX record
 * store. Unpaid answers go through the real dialog: confirmAndAnswer presses SOFT1, waits for a
 * PurchaseDialog and confirms it. Paid results are passed straight to onPurchaseResult(true).
 * relock puts back the lock flags and the stored record after each test, since the MIDlet keeps
 * running between tests.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

import main.Mymid;

/** The purchase prompts, the billing stand-in and the activation record. */
public class BillingTest extends GameTestBase
{
  @After
  public void relock() throws Exception
  {
    ShopCanvas.purchaseSucceeded = false;
    ShopCanvas.activated = false;
    Game.locked = true;
    // Record 1 holds the activation flag, and a single 0 byte reads back as false.
    RecordStore store = RecordStore.openRecordStore("SG_DX", false);
    store.setRecord(1, new byte[] { 0 }, 0, 1);
    store.closeRecordStore();
  }

  static boolean storedActivation() throws Exception
  {
    RecordStore store = RecordStore.openRecordStore("SG_DX", false);
    byte[] record = store.getRecord(1);
    store.closeRecordStore();
    // Read as a DataInput boolean, so a nonzero first byte means activated.
    return new DataInputStream(new ByteArrayInputStream(record)).readBoolean();
  }

  /** Confirms the shown prompt, then answers the stand-in's dialog with 确认. */
  static void confirmAndAnswer() throws Exception
  {
    run(() -> Mymid.instance.shop.keyPressed(SOFT1));
    // setCurrent takes effect later on the event thread, so this polls up to 100 times, 20 ms
    // apart.
    for (int i = 0; (i < 100) && !(Display.getDisplay(Mymid.instance).getCurrent() instanceof PurchaseDialog); i++) {
      Thread.sleep(20);
    }
    PurchaseDialog dialog = (PurchaseDialog) Display.getDisplay(Mymid.instance).getCurrent();
    run(() -> dialog.commandAction(new Command("确认", Command.OK, 1), dialog));
    assertShown(Game.instance);
  }

  @Test
  public void eachPromptOpensAndTheStandInAnswersUnpaid() throws Exception
  {
    run(() -> {
      BattleTest.battle();
      walkTo(1, 1);
      press(53, 53);
      frames(1);
    });
    assertShown(Mymid.instance.shop);
    confirmAndAnswer();
    // The unpaid answer keeps the trial lock; stage 1 stays -1 and the hub list returns.
    assertTrue(Game.locked);
    assertEquals(-1, Drawing.stageStates[0][1]);
    assertEquals(-1, Game.state);
    run(() -> {
      Navigator.navigate(3, 0);
      // Key 49, the 1 key, opens another prompt in the stage 0 battle; an unpaid answer leaves the
      // battle running.
      press(49);
    });
    assertShown(Mymid.instance.shop);
    confirmAndAnswer();
    assertEquals(3, Drawing.mode);
    assertNotNull(Battle.enemies[0]);
    run(() -> Navigator.navigate(4, -1));
    // Hub entry 2 opens the shop directly; DOWN and SOFT1 pick an item, and the unpaid answer
    // leaves gold unchanged and hero 5 unrecruited.
    run(() -> HubTest.hub(2));
    assertShown(Mymid.instance.shop);
    run(() -> Mymid.instance.shop.keyPressed(DOWN));
    run(() -> Mymid.instance.shop.keyPressed(SOFT1));
    int gold = Drawing.gold;
    confirmAndAnswer();
    assertEquals(gold, Drawing.gold);
    assertEquals(0, Drawing.heroStats[5][3]);
  }

  @Test
  public void paidAnswersApplyActivationGoldHeroesAndThunder() throws Exception
  {
    run(() -> {
      BattleTest.battle();
      Mymid.instance.shop.open(1, 1, 0);
      Mymid.instance.shop.keyPressed(SOFT1);
      // A paid item 1,1 lifts the lock, opens stage 1 and stores true in the record.
      Mymid.instance.shop.onPurchaseResult(true);
      assertFalse(Game.locked);
      assertEquals(0, Drawing.stageStates[0][1]);
      assertTrue(storedActivation());
      Navigator.navigate(3, 1);
      Mymid.instance.shop.open(1, 2, 0);
      Mymid.instance.shop.keyPressed(SOFT1);
      Mymid.instance.shop.onPurchaseResult(true);
      // A paid item 1,2 in stage 1's battle marks enemy 3 dead; the next frame wins the stage,
      // opening stage 2 and the stage grid, state 0.
      assertTrue(Battle.enemies[3].dead);
      frames(1);
      assertEquals(0, Drawing.stageStates[0][2]);
      assertEquals(0, Game.state);
      Drawing.gold = 5;
      Mymid.instance.shop.open(2, 1, 0);
      Mymid.instance.shop.keyPressed(SOFT1);
      Mymid.instance.shop.onPurchaseResult(true);
      // Item 2,1 adds 30000 to the 5 gold set above.
      assertEquals(30005, Drawing.gold);
      Mymid.instance.shop.open(2, 2, 0);
      Mymid.instance.shop.keyPressed(SOFT1);
      Mymid.instance.shop.onPurchaseResult(true);
      // Item 2,2 recruits all six heroes and sets their column 1 to 30.
      for (int h = 0; h < 6; h++) {
        assertEquals(30, Drawing.heroStats[h][1]);
        assertEquals(1, Drawing.heroStats[h][3]);
      }
    });
    run(() -> Mymid.quit());
    startGame();
    // After a quit and restart the lock stays off, read back from the stored record.
    assertFalse(Game.locked);
  }

  @Test
  public void theActivationRecordIsMadeAtFirstStartAndKeepsTheTrialLock() throws Exception
  {
    run(() -> Mymid.quit());
    // With the store deleted, the first start writes a false record and keeps the lock.
    RecordStore.deleteRecordStore("SG_DX");
    startGame();
    assertFalse(storedActivation());
    assertTrue(Game.locked);
  }
}
