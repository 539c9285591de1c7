package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One chest slot of a ChestManager. ChestManager.update opens it or counts its timer down; draw
 * shows it, plays the opening once, grants the loot and frees the slot.
 */
public final class Chest
{
  ChestManager owner;
  int row;
  int col;
  boolean active;
  boolean opened;
  boolean collected;
  boolean blinking;
  boolean expired;
  int timer;
  /** The popup text, such as 金币+45. */
  String reward;
  /** 0 gold, 1 Battle.resources. */
  int lootKind;
  int lootAmount;
  private int openFrame;

  public Chest(ChestManager owner)
  {
    this.owner = owner;
  }

  /** loot is {kind, amount}. */
  public final void place(int row, int col, int[] loot)
  {
    this.row = row;
    this.col = col;
    this.lootKind = loot[0];
    this.lootAmount = loot[1];
    this.reward = (this.lootKind == 0 ? "金币+" : "资源+") + this.lootAmount;
    this.timer = 300;
    this.openFrame = 0;
    this.opened = false;
    this.collected = false;
    this.blinking = false;
    this.expired = false;
    this.active = true;
  }

  public final void draw(Graphics g, int offW, int offH)
  {
    int x = offW + this.col * 30 + 15;
    int y = offH + this.row * 30 + 15;
    if (this.opened)
    {
      this.owner.chestSprite.setFrame(this.openFrame);
      this.owner.chestSprite.draw(g, x, y);
      this.openFrame++;
      if (this.openFrame >= this.owner.chestSprite.getFrameCount())
      {
        if (this.lootKind == 0) {
          Drawing.gold += this.lootAmount;
        } else {
          Battle.resources += this.lootAmount;
        }
        this.active = false;
      }
      return;
    }
    if (this.expired)
    {
      this.active = false;
      return;
    }
    if (!this.blinking || (HelpTexts.frame % 2 == 0)) {
      g.drawImage(this.owner.chestImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
  }
}
