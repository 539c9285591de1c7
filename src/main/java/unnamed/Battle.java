/*
 * Runs one battle. start lays out the field, the hero and 3 + stage enemies. update, run by Game
 * each frame in mode 3, moves the enemies, pays for kills and ends the battle. keyPressed moves
 * the hero a tile or attacks, and draw paints it all under a status line. start must run before
 * update or draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Mymid;

/**
 * The battle (Drawing.mode 3): a field of 10 rows by 8 columns of 30-pixel tiles, the hero, the
 * enemies marching down, chests and ambient effects. Stage -1 is the training battle.
 */
public final class Battle
{
  public static UnitStats[] enemies;
  public static int resources;
  public UnitStats player = new UnitStats();
  ChestManager chests = new ChestManager();
  private EffectPool effects;
  private int stage;
  private int tick;

  public final void start(int stage)
  {
    this.stage = stage;
    this.tick = 0;
    Drawing.currentLevel = stage;
    Game.grid = new int[10][8];
    for (int r = 0; r < Game.grid.length; r++) {
      for (int c = 0; c < Game.grid[r].length; c++) {
        Game.grid[r][c] = 1;
      }
    }
    // The hero starts centred on column 4 of the bottom row 9, at pixel 135, 285.
    this.player.x = 4 * 30 + 15;
    this.player.y = 9 * 30 + 15;
    // Stage s brings 3 + s enemies, so the training stage -1 has two. Each starts in row 0 with
    // 150 + 60s hp, for example 270 at stage 2.
    enemies = new UnitStats[3 + stage];
    for (int i = 0; i < enemies.length; i++)
    {
      UnitStats enemy = new UnitStats();
      enemy.x = (i % 8) * 30 + 15;
      enemy.y = 15;
      enemy.hp = 150 + stage * 60;
      enemy.killReward = 20 + stage * 5;
      enemy.goldReward = 50 + stage * 10;
      enemies[i] = enemy;
    }
    resources = 0;
    Drawing.fallValue = 100;
    Game.instance.shopScreen.applyWallBonus();
    this.chests.load();
    this.effects = new EffectPool();
    for (int i = 0; i < 5; i++) {
      this.effects.spawn(TextUtil.random(240), TextUtil.random(300), 1 + TextUtil.random(3));
    }
  }

  /** One frame: chests, effects, the enemies' march, payment for the dead, won or lost. */
  public final void update()
  {
    this.tick++;
    // At one frame per 50 ms, a chest appears about every 5 seconds.
    if (this.tick % 100 == 0) {
      this.chests.spawn();
    }
    ChestManager.update();
    this.effects.update();
    boolean left = false;
    for (int i = 0; i < enemies.length; i++)
    {
      UnitStats enemy = enemies[i];
      if (enemy == null) {
        continue;
      }
      // Attack only marks an enemy dead. It is paid for here and its slot cleared, so the reward
      // comes once.
      if (enemy.dead || (enemy.hp <= 0))
      {
        resources += enemy.killReward + Game.instance.shopScreen.computeResourceBonus(enemy);
        Drawing.gold += enemy.goldReward + Game.instance.shopScreen.computeGoldBonus(enemy);
        enemies[i] = null;
        continue;
      }
      // Every 20 frames an enemy drops a row. From y 15 the tenth drop reaches y 315, row 10,
      // which takes it off the field.
      if (this.tick % 20 == 0)
      {
        enemy.y += 30;
        if (enemy.y / 30 >= Game.grid.length)
        {
          // Each escape costs 20, so the fifth escape from 100 loses.
          Drawing.fallValue -= 20;
          enemies[i] = null;
          continue;
        }
      }
      left = true;
    }
    // Loss is checked first, so if the last enemy's escape brings fallValue to 0, the battle is
    // lost, not won.
    if (Drawing.fallValue <= 0) {
      lost();
    } else if (!left) {
      won();
    }
  }

  private void won()
  {
    // The training stage goes to story chapter 1 and records no progress.
    if (this.stage < 0)
    {
      Navigator.navigate(1, 1);
      return;
    }
    // Stage 5, for example, is stageStates[1][1].
    int row = this.stage / 4;
    int col = this.stage % 4;
    Drawing.stageStates[row][col] = 1;
    if (Drawing.fallValue > Drawing.stageRecords[this.stage]) {
      Drawing.stageRecords[this.stage] = Drawing.fallValue;
    }
    int[] hero = Drawing.heroStats[HeroRecruitScreen.selectedIndex];
    // A level 1 hero with 0 exp winning stage 2 gains 120. That spends levelExp[0] = 100 to reach
    // level 2 with 20 left, short of 150.
    hero[2] += 60 + this.stage * 30;
    // The level cap of 30 also keeps the index inside levelExp's 30 entries.
    while ((hero[1] < 30) && (hero[2] >= HeroData.levelExp[hero[1] - 1]))
    {
      hero[2] -= HeroData.levelExp[hero[1] - 1];
      hero[1]++;
    }
    StageSelect.selectedStage = this.stage + 1;
    // The next stage opens only without the trial lock, only up to stage 11, and only from -1, so
    // a cleared stage stays cleared.
    if (!Game.locked && (this.stage < 11) && (Drawing.stageStates[(this.stage + 1) / 4][(this.stage + 1) % 4] == -1)) {
      Drawing.stageStates[(this.stage + 1) / 4][(this.stage + 1) % 4] = 0;
    }
    // Under the trial lock, the billing screen opens over the hub list.
    if (Game.locked)
    {
      Navigator.navigate(4, -1);
      Mymid.instance.shop.open(1, 1, 0);
      Mymid.instance.showScreen((byte) 1);
    }
    else
    {
      Navigator.navigate(4, 0);
    }
  }

  private void lost()
  {
    Navigator.navigate(4, 0);
    Drawing.showMessage(30, true, "城池沦陷", -1);
  }

  public final void keyPressed(int key)
  {
    // A move that would leave the grid is dropped, so the hero stays put.
    int col = this.player.x / 30;
    int row = this.player.y / 30;
    switch (key)
    {
    case -1:
    case 50:
      row--;
      break;
    case -2:
    case 56:
      row++;
      break;
    case -3:
    case 52:
      col--;
      break;
    case -4:
    case 54:
      col++;
      break;
    case -5:
    case 53:
      attack(col, row);
      return;
    case 49:
      Mymid.instance.shop.open(1, 2, 0);
      Mymid.instance.showScreen((byte) 1);
      return;
    default:
      return;
    }
    if ((row >= 0) && (row < Game.grid.length) && (col >= 0) && (col < Game.grid[0].length))
    {
      this.player.x = col * 30 + 15;
      this.player.y = row * 30 + 15;
    }
  }

  /** Hits every enemy on or next to the hero's tile. */
  private void attack(int col, int row)
  {
    int h = HeroRecruitScreen.selectedIndex;
    // Hero 0 at level 1 deals 100 + 20 = 120, so a stage 0 enemy with 150 hp falls to the second
    // hit.
    int damage = HeroData.baseStats[h][1] + Drawing.heroStats[h][1] * 20;
    for (int i = 0; i < enemies.length; i++)
    {
      UnitStats enemy = enemies[i];
      // Every enemy in the 3-by-3 block of tiles around the hero takes full damage.
      if ((enemy != null) && (Math.abs(enemy.x / 30 - col) <= 1) && (Math.abs(enemy.y / 30 - row) <= 1))
      {
        enemy.hp -= damage;
        if (enemy.hp <= 0) {
          enemy.dead = true;
        }
      }
    }
  }

  public final void draw(Graphics g)
  {
    // The 300-pixel field starts at y 20, below the status line, and so fills the 320-pixel
    // screen.
    int top = 20;
    for (int r = 0; r < Game.grid.length; r++)
    {
      for (int c = 0; c < Game.grid[r].length; c++)
      {
        g.setColor(((r + c) % 2 == 0) ? 0x3A5F2A : 0x34552A);
        g.fillRect(c * 30, top + r * 30, 30, 30);
      }
    }
    ChestManager.draw(g, 0, top);
    g.setColor(0xC03030);
    for (int i = 0; i < enemies.length; i++) {
      if (enemies[i] != null) {
        g.fillRect(enemies[i].x - 10, top + enemies[i].y - 10, 20, 20);
      }
    }
    g.setColor(0x3060D0);
    g.fillRect(this.player.x - 10, top + this.player.y - 10, 20, 20);
    this.effects.draw(g, 0, top);
    g.setColor(0xFFFFFF);
    g.setFont(HelpTexts.font);
    g.drawString("金币:" + Drawing.gold + " 资源:" + resources + " 沦陷值:" + Drawing.fallValue, 2, 2, Graphics.TOP | Graphics.LEFT);
    if (Drawing.messageVisible) {
      Drawing.drawMessage(g, 120, 160);
    }
  }
}
