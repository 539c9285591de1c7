/*
 * Walks the screens around battles with keys on the game canvas: the story scroll, the hub list
 * and its entries, the stage grid, hero recruiting, the upgrade shop and the in-game menu.
 * Navigator.navigate jumps straight to a mode and state. The tests check where each key leads
 * through Drawing.mode, Game.state and private cursor fields read by reflection. When gold runs
 * short the shop canvas takes the display. Those tests then wait for it with assertShown outside
 * run, and either close it with SOFT2 or answer it unpaid.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import main.Mymid;

/** The story, the hub list and its screens, and the in-game menu. */
public class HubTest extends GameTestBase
{
  /** Picks a hub list entry. */
  static void hub(int item) throws Exception
  {
    // Steps the cursor down one entry per press until it rests on item, then FIRE opens that
    // entry.
    while (intOf(Game.instance, "hubCursor") != item) {
      press(DOWN);
    }
    press(FIRE);
  }

  @Test
  public void storyScrollsAndItsEndLeadsOn() throws Exception
  {
    run(() -> {
      Navigator.navigate(1, 0);
      frames(5);
      // The story scrolls by one per frame, so five frames give 5.
      assertEquals(5, intOf(Game.instance.story, "scrollOffset"));
      // SOFT2 skips to the hub list, mode 4 with state -1; left alone the story reaches the same
      // place within the 5000-frame cap.
      press(SOFT2);
      frames(1);
      assertEquals(4, Drawing.mode);
      assertEquals(-1, Game.state);
      Navigator.navigate(1, 0);
      for (int i = 0; (i < 5000) && (Drawing.mode == 1); i++) {
        frames(1);
      }
      assertEquals(4, Drawing.mode);
      StageSelect.selectedStage = 2;
      // Story state 2 with stage 2 selected, once skipped, starts that stage's battle.
      Navigator.navigate(1, 2);
      press(SOFT2);
      frames(1);
      assertEquals(3, Drawing.mode);
      assertEquals(2, Drawing.currentLevel);
    });
  }

  @Test
  public void hubListOpensEachEntryAndGoesBack() throws Exception
  {
    run(() -> {
      newGame(0);
      press(SOFT2);
      frames(1);
      // Entry 0 opens state 0 and entry 1 state 5; SOFT2 returns to the list at -1.
      hub(0);
      assertEquals(0, Game.state);
      press(SOFT2);
      assertEquals(-1, Game.state);
      hub(1);
      assertEquals(5, Game.state);
      press(SOFT2);
      // Entry 3 shows a message, and entry 5 opens the in-game menu, mode 6.
      hub(3);
      assertTrue(Drawing.messageVisible);
      hub(5);
      assertEquals(6, Drawing.mode);
      press(SOFT2);
      frames(1);
      assertEquals(4, Drawing.mode);
      assertEquals(-1, Game.state);
      // The cursor is still on entry 5 after coming back, so UP lands on 4.
      press(UP);
      assertEquals(4, intOf(Game.instance, "hubCursor"));
      hub(2);
    });
    assertShown(Mymid.instance.shop);
    run(() -> {
      // Closing the shop with SOFT2 returns to the list, and SOFT2 there leaves for the title,
      // mode 0.
      Mymid.instance.shop.keyPressed(SOFT2);
      press(SOFT2);
      assertEquals(0, Drawing.mode);
    });
    assertShown(Game.instance);
  }

  @Test
  public void stageSelectWrapsRefusesLockedStagesAndOpensTheHeroScreen() throws Exception
  {
    run(() -> {
      newGame(0);
      Navigator.navigate(4, 0);
      // From the top-left cell, LEFT and UP wrap to column 3, row 2; that stage is locked, so FIRE
      // only shows a message.
      press(LEFT, UP);
      assertEquals(3, intOf(Game.instance.stageSelect, "cursorCol"));
      assertEquals(2, intOf(Game.instance.stageSelect, "cursorRow"));
      press(FIRE);
      assertTrue(Drawing.messageVisible);
      assertEquals(0, Game.state);
      // RIGHT and DOWN wrap back to stage 0, whose preview is loaded by the next frame; FIRE then
      // opens state 3.
      press(RIGHT, DOWN);
      frames(1);
      assertNotNull(Drawing.stagePreviews[0]);
      press(FIRE);
      assertEquals(3, Game.state);
      assertEquals(0, StageSelect.selectedStage);
      frames(1);
      // SOFT2 steps back one screen per press: state 3 to the grid, then the grid to the list.
      press(SOFT2);
      assertEquals(0, Game.state);
      frames(1);
      press(SOFT2);
      assertEquals(-1, Game.state);
    });
  }

  @Test
  public void heroScreenBrowsesAndRecruitsWithGold() throws Exception
  {
    run(() -> {
      newGame(2500);
      Navigator.navigate(4, 3);
      // LEFT wraps from hero 0 to 5, and two RIGHTs reach hero 1.
      press(LEFT);
      assertEquals(5, HeroRecruitScreen.selectedIndex);
      press(RIGHT, RIGHT);
      frames(1);
      // Two FIREs recruit hero 1 for 2000 of the 2500 gold. Hero 2 is not bought with 500 left;
      // the shop prompt opens instead, and an unpaid answer leaves the gold alone.
      press(FIRE, FIRE);
      assertEquals(1, Drawing.heroStats[1][3]);
      assertEquals(500, Drawing.gold);
      frames(31);
      press(RIGHT, FIRE, FIRE);
      assertEquals(0, Drawing.heroStats[2][3]);
      assertEquals(500, Drawing.gold);
      frames(31);
    });
    assertShown(Mymid.instance.shop);
    BillingTest.confirmAndAnswer();
    assertEquals(500, Drawing.gold);
  }

  @Test
  public void fiveOnARecruitedHeroStartsTheLevel() throws Exception
  {
    run(() -> {
      newGame(0);
      StageSelect.selectedStage = 0;
      Navigator.navigate(4, 3);
      // For stage 0 the first FIRE stays in mode 4 and the second starts level -1; FIRE then SOFT2
      // opens story chapter 1 instead.
      press(FIRE);
      assertEquals(4, Drawing.mode);
      press(FIRE);
      assertEquals(3, Drawing.mode);
      assertEquals(-1, Drawing.currentLevel);
      Navigator.navigate(4, 3);
      press(FIRE, SOFT2);
      assertEquals(1, Drawing.mode);
      assertEquals(1, intOf(StoryScroll.class, "chapter"));
      // Stage 6 leads to story chapter 3, and stage 4 goes straight to battle level 4.
      StageSelect.selectedStage = 6;
      Navigator.navigate(4, 3);
      press(FIRE);
      assertEquals(3, intOf(StoryScroll.class, "chapter"));
      StageSelect.selectedStage = 4;
      Navigator.navigate(4, 3);
      press(FIRE);
      assertEquals(3, Drawing.mode);
      assertEquals(4, Drawing.currentLevel);
    });
  }

  @Test
  public void upgradeShopBuysWithGoldAndScrolls() throws Exception
  {
    run(() -> {
      newGame(600);
      Navigator.navigate(4, 5);
      // Fifteen UPs, plus LEFT when the cursor is in column 1, bring the cursor to item 0, 0.
      for (int i = 0; i < 15; i++) {
        press(UP);
      }
      if (intOf(Game.instance.shopScreen, "selectedCol") == 1) {
        press(LEFT);
      }
      // Two FIREs buy item 0, 0 for 100 gold; a third FIRE on it only shows a message.
      press(FIRE, FIRE);
      assertEquals(1, ShopScreen.purchased[0][0]);
      assertEquals(500, Drawing.gold);
      press(FIRE);
      assertTrue(Drawing.messageVisible);
      frames(31);
      // Four DOWNs scroll the list to index 2 and RIGHT picks column 1. Item 4, 1 is not bought
      // with 500 gold, and the shop prompt opens.
      press(DOWN, DOWN, DOWN, DOWN, RIGHT);
      assertEquals(2, intOf(Game.instance.shopScreen, "scrollIndex"));
      press(FIRE, FIRE);
      assertEquals(0, ShopScreen.purchased[4][1]);
      assertEquals(500, Drawing.gold);
      frames(31);
    });
    assertShown(Mymid.instance.shop);
    run(() -> {
      Mymid.instance.shop.keyPressed(SOFT2);
      press(SOFT2);
      assertEquals(-1, Game.state);
    });
  }

  @Test
  public void inGameMenuTabsHelpVolumeBackAndExit() throws Exception
  {
    run(() -> {
      newGame(0);
      Navigator.navigate(3, 0);
      UnitStats first = Battle.enemies[0];
      // SOFT2 in battle opens the in-game menu, mode 6.
      press(SOFT2);
      assertEquals(6, Drawing.mode);
      KeyHelpScreen menu = Game.instance.keyHelp;
      while (intOf(menu, "selected") != 1) {
        press(RIGHT);
      }
      int start = intOf(menu, "scrollOffset");
      // Held DOWN on tab 1 scrolls 5 per frame, 20 over four frames.
      hold(DOWN, 4);
      assertEquals(start - 20, intOf(menu, "scrollOffset"));
      Gauge.volume = 50;
      // On the next tab FIRE selects the volume, and UP held for five frames lowers it from 50 to
      // 45.
      press(RIGHT, FIRE);
      hold(UP, 5);
      assertEquals(45, Gauge.volume);
      // Two SOFT2s return to the same battle; enemy 0 is the same object, so the battle resumed
      // rather than restarted.
      press(SOFT2, SOFT2);
      frames(1);
      assertEquals(3, Drawing.mode);
      assertSame(first, Battle.enemies[0]);
      // The exit entry, reached with RIGHT and two FIREs, leaves the battle for the stage grid,
      // state 0.
      press(SOFT2, RIGHT, FIRE, FIRE);
      assertEquals(4, Drawing.mode);
      assertEquals(0, Game.state);
    });
  }
}
