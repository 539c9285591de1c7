/*
 * Checks three behaviours through the running game: which of two chests opens when the hero stands
 * on one, that the in-game menu opens again after leaving a battle, and that a new game drops shop
 * bonuses from kill pay. TextUtil's rand is restored after each test, since otherwise the scripted
 * one would stay in the static.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.After;
import org.junit.Test;

/** Cases that once gave wrong results: chest pickup, leaving a battle, stale shop bonuses. */
public class RegressionTest extends GameTestBase
{
  @After
  public void realRandom() throws Exception
  {
    set(TextUtil.class, "rand", new Random());
  }

  @Test
  public void standingOnTheOlderOfTwoChestsOpensThatOne() throws Exception
  {
    run(() -> {
      BattleTest.battle();
      set(TextUtil.class, "rand", new BattleTest.ScriptedRandom(0, 0, 99, 99, 0, 0, 99));
      // The scripted rolls put the first chest at column 0, row 0 and the second at column 1.
      Game.scene.chests.spawn();
      Game.scene.chests.spawn();
      Chest[] chests = BattleTest.chests();
      assertEquals(1, chests[1].col);
      walkTo(0, 0);
      ChestManager.update();
      assertTrue(chests[0].opened);
      assertFalse(chests[1].opened);
    });
  }

  @Test
  public void theInGameMenuOpensOnItsTabsAfterAnExit() throws Exception
  {
    run(() -> {
      BattleTest.battle();
      press(SOFT2);
      while (intOf(Game.instance.keyHelp, "selected") != 3) {
        press(RIGHT);
      }
      // Tab 3 with two FIREs leaves for mode 4; in the next battle SOFT2 and FIRE still reach the
      // menu, mode 6.
      press(FIRE, FIRE);
      assertEquals(4, Drawing.mode);
      Navigator.navigate(3, 0);
      press(SOFT2, FIRE);
      assertEquals(6, Drawing.mode);
    });
  }

  @Test
  public void killsPayNoBonusOfAPurchaseThatANewGameReset() throws Exception
  {
    run(() -> {
      newGame(0);
      ShopScreen.purchased[1][1] = 1;
      ShopScreen.purchased[3][0] = 1;
      Navigator.navigate(3, 0);
      Battle.enemies[0].dead = true;
      frames(1);
      // Purchases 1,1 and 3,0 add 2 resources and 2 gold to the base 20 and 50; battle() starts a
      // new game, which clears them.
      assertEquals(22, Battle.resources);
      assertEquals(52, Drawing.gold);
      BattleTest.battle();
      Battle.enemies[0].dead = true;
      frames(1);
      assertEquals(20, Battle.resources);
      assertEquals(50, Drawing.gold);
    });
  }
}
