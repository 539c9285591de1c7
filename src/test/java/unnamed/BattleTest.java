/*
 * Drives battles through the running game on the event thread. battle() starts a trial game and
 * opens the stage 0 battle. Each test then moves the hero with the number keys, runs frames, and
 * reads the battle, chest, effect and progress values that the game keeps in static fields. Chest
 * rolls become repeatable by putting a ScriptedRandom into TextUtil's static rand. realRandom puts
 * a real Random back after each test, because the MIDlet and its statics outlive a single test.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.After;
import org.junit.Test;

import main.Mymid;

/** The battle, its chests, its effects and the shop's bonuses in it. */
public class BattleTest extends GameTestBase
{
  /** Answers nextInt from a script, then n - 1. */
  static class ScriptedRandom extends Random
  {
    /**
     * Values handed out in order by nextInt; once they run out, each call gives n - 1, the top of
     * the asked range.
     */
    int[] script;
    /**
     * Index of the next scripted value; it only grows.
     */
    int next;

    ScriptedRandom(int... script)
    {
      this.script = script;
    }

    public int nextInt(int n)
    {
      return next < script.length ? script[next++] : n - 1;
    }
  }

  @After
  public void realRandom() throws Exception
  {
    set(TextUtil.class, "rand", new Random());
  }

  static Chest[] chests() throws Exception
  {
    return (Chest[]) get(ChestManager.class, "chests");
  }

  /** A new game in the trial, then the battle of stage 0 with its three enemies. */
  static void battle() throws Exception
  {
    newGame(0);
    // Sets the trial lock that the first test's win runs into.
    Game.locked = true;
    Navigator.navigate(3, 0);
  }

  @Test
  public void heroMovesHitsAndKillsPayThenTheTrialWinShowsTheActivationPrompt() throws Exception
  {
    run(() -> {
      battle();
      assertEquals(3, Battle.enemies.length);
      assertEquals(100, Drawing.fallValue);
      // The hero starts on tile column 4, row 9; tiles are 30 pixels, so x / 30 and y / 30 give
      // the tile.
      assertEquals(4, Game.scene.player.x / 30);
      assertEquals(9, Game.scene.player.y / 30);
      walkTo(0, 9);
      // LEFT at column 0 leaves the hero on column 0, so the field's left edge holds.
      press(LEFT);
      assertEquals(0, Game.scene.player.x / 30);
      walkTo(1, 1);
      // 53 is the 5 key; one press leaves enemies 0 and 2 at 30 hp.
      press(53);
      assertEquals(30, Battle.enemies[0].hp);
      assertEquals(30, Battle.enemies[2].hp);
      press(53);
      frames(1);
      // 60 resources and 150 gold match three kills at the base pay of 20 and 50 that
      // RegressionTest shows for one kill.
      assertEquals(60, Battle.resources);
      assertEquals(150, Drawing.gold);
      // Stage 0 is marked won, stage 1 stays -1 under the lock, and the record keeps the fall
      // value of 100.
      assertEquals(1, Drawing.stageStates[0][0]);
      assertEquals(-1, Drawing.stageStates[0][1]);
      assertEquals(100, Drawing.stageRecords[0]);
      assertEquals(60, Drawing.heroStats[0][2]);
      assertEquals(1, StageSelect.selectedStage);
      assertEquals(4, Drawing.mode);
      assertEquals(-1, Game.state);
    });
    // The win hands the display to the shop canvas; SOFT2 there closes the prompt.
    assertShown(Mymid.instance.shop);
    run(() -> Mymid.instance.shop.keyPressed(SOFT2));
  }

  @Test
  public void enemiesMarchAndPastTheLastRowLowerFallValueUntilTheCityFalls() throws Exception
  {
    run(() -> {
      battle();
      // 20 frames bring enemy 0 to row 1; 180 more take enemies past the last row and drop the
      // fall value from 100 to 40.
      frames(20);
      assertEquals(1, Battle.enemies[0].y / 30);
      frames(180);
      assertEquals(40, Drawing.fallValue);
      // Stage 2's battle left alone for 200 frames ends with the city fallen: mode 4, state 0 and
      // a message.
      Navigator.navigate(3, 2);
      frames(200);
      assertEquals(4, Drawing.mode);
      assertEquals(0, Game.state);
      assertTrue(Drawing.messageVisible);
    });
  }

  @Test
  public void trainingBattleWonLeadsToChapterOne() throws Exception
  {
    run(() -> {
      battle();
      // Stage -1 has two enemies; two 5 presses from tile (0, 1) win it, and a frame later story
      // chapter 1 opens.
      Navigator.navigate(3, -1);
      assertEquals(2, Battle.enemies.length);
      walkTo(0, 1);
      press(53, 53);
      frames(1);
      assertEquals(1, Drawing.mode);
      assertEquals(1, intOf(StoryScroll.class, "chapter"));
    });
  }

  @Test
  public void boughtWallsBooksAndFarmingRaiseFallValueAndKillPay() throws Exception
  {
    run(() -> {
      newGame(0);
      // Each pair is a ShopScreen.purchased row and column marked bought before the battle starts.
      int[][] bought = { { 0, 0 }, { 0, 1 }, { 1, 0 }, { 1, 1 }, { 2, 0 }, { 2, 1 }, { 3, 0 }, { 3, 1 }, { 4, 0 }, { 4, 1 } };
      for (int i = 0; i < bought.length; i++) {
        ShopScreen.purchased[bought[i][0]][bought[i][1]] = 1;
      }
      Navigator.navigate(3, 0);
      assertEquals(130, Drawing.fallValue);
      Battle.enemies[0].dead = true;
      frames(1);
      // With no purchases one kill pays 20 resources and 50 gold; the bought items add their
      // bonuses on top, giving 29 and 74.
      assertEquals(20 + 2 + 3 + 4, Battle.resources);
      assertEquals(50 + 2 + 5 + 7 + 10, Drawing.gold);
    });
  }

  @Test
  public void aChestSpawnsAndStandingOnItShowsAndGrantsItsReward() throws Exception
  {
    run(() -> {
      battle();
      ChestManager manager = Game.scene.chests;
      Chest chest = null;
      // Polls up to 100 frames for a chest that the manager activates by itself; within a frame
      // the last active one in the array is kept.
      for (int frame = 0; (frame < 100) && (chest == null); frame++) {
        frames(1);
        for (Chest c : chests()) {
          chest = c.active ? c : chest;
        }
      }
      assertNotNull(chest);
      assertEquals(manager.row, chest.row);
      int gold = Drawing.gold;
      int resources = Battle.resources;
      walkTo(chest.col, chest.row);
      // A frame after the hero stands on the chest, it opens and shows its reward. Four more
      // frames end it and pay lootAmount to gold for kind 0 or to resources for kind 1.
      frames(1);
      assertTrue(Drawing.messageVisible);
      assertTrue(chest.opened);
      frames(4);
      assertFalse(chest.active);
      assertEquals(chest.lootKind == 0 ? gold + chest.lootAmount : gold, Drawing.gold);
      assertEquals(chest.lootKind == 1 ? resources + chest.lootAmount : resources, Battle.resources);
      assertTrue(chest.reward.endsWith("+" + chest.lootAmount));
    });
  }

  @Test
  public void lootRollsFollowTheirBands() throws Exception
  {
    // Each row gives the second and third scripted rolls and the kind and amount they must yield.
    // A second roll of 29 gives kind 0 and 30 gives kind 1. One step of the third roll lowers the
    // amount by 3: 60 to 57, 36 to 33. With a first roll of 0, each chest lands on row 0, column
    // 0.
    int[][] rolls = { { 29, 1, 0, 60 }, { 29, 2, 0, 57 }, { 30, 69, 1, 36 }, { 30, 70, 1, 33 } };
    run(() -> {
      battle();
      for (int i = 0; i < rolls.length; i++)
      {
        set(TextUtil.class, "rand", new ScriptedRandom(0, rolls[i][0], rolls[i][1]));
        Game.scene.chests.spawn();
        Chest chest = chests()[i];
        assertEquals(rolls[i][2], chest.lootKind);
        assertEquals(rolls[i][3], chest.lootAmount);
        assertEquals(0, chest.row);
        assertEquals(0, chest.col);
      }
    });
  }

  @Test
  public void aChestLeftAloneBlinksThenExpiresAndFreesItsSlot() throws Exception
  {
    run(() -> {
      battle();
      set(TextUtil.class, "rand", new ScriptedRandom(0, 0, 99));
      // Spawned directly from the scripted rolls 0, 0 and 99 rather than waiting for the manager.
      Game.scene.chests.spawn();
      Chest chest = chests()[0];
      // After 240 updates the chest blinks but has not expired. 60 more updates expire it, and the
      // next frame frees its slot without a reward message.
      for (int i = 0; i < 240; i++) {
        ChestManager.update();
      }
      assertTrue(chest.blinking);
      assertFalse(chest.expired);
      for (int i = 0; i < 60; i++) {
        ChestManager.update();
      }
      assertTrue(chest.expired);
      frames(1);
      assertFalse(chest.active);
      assertFalse(Drawing.messageVisible);
    });
  }

  @Test
  public void thirtyEffectsDriftAndLoop() throws Exception
  {
    run(() -> {
      battle();
      EffectPool pool = (EffectPool) get(Game.scene, "effects");
      Effect[] effects = (Effect[]) get(pool, "effects");
      // Five effects are running when the battle starts.
      assertTrue(effects[4].active);
      assertFalse(effects[5].active);
      int offset = effects[0].offsetX;
      frames(1);
      // Each frame moves an effect's offsetX by its speed.
      assertEquals(offset + effects[0].speed, effects[0].offsetX);
      // An offsetY of 320, the height of the drawn frame, puts offsetX back to 0 on the next
      // frame.
      effects[0].offsetY = 320;
      frames(1);
      assertEquals(0, effects[0].offsetX);
      for (int i = 0; i < 30; i++) {
        // Thirty spawns leave every slot in the pool active.
        pool.spawn(0, 0, 1);
      }
      for (int i = 0; i < effects.length; i++) {
        assertTrue(effects[i].active);
      }
    });
  }
}
